/*
 * Checks that PermissionActivity hands its request to Dexter. It builds the activity and takes the
 * started DexterActivity intent from the application. It then builds DexterActivity with that
 * intent and reads which permissions it asked for.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.karumi.dexter.DexterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void asksForTheTwoStoragePermissions() {
        Robolectric.buildActivity(PermissionActivity.class).setup();
        // The Dexter intent is read from the application's record rather than from the activity.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());

        Activity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        // assertArrayEquals is order-sensitive, so READ must be requested before WRITE.
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"}, shadowOf(dexter).getLastRequestedPermission().requestedPermissions);
    }
}
