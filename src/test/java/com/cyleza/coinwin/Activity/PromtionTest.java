/*
 * Tests the Promtion screen. The claim button opens a channel link at once, then after a delay
 * stores "Yes" under "YT" and finishes. Back warns the first time; the second back calls
 * System.exit, which a temporary security manager turns into an exception so the test process
 * survives.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyleza.coinwin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromtionTest {

    @Test
    public void claimOpensTheChannelStoresYtAndCloses() {
        Promtion screen = Robolectric.buildActivity(Promtion.class).setup().get();
        screen.findViewById(R.id.btn).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://www.youtube.com/c/ExampleChannel", open.getDataString());
        // The screen must not finish at once; storing and finishing come only after main-looper
        // time has passed.
        assertFalse(screen.isFinishing());

        // 2500 ms of looper time is enough for the delayed step to store the flag and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals("Yes", screen.getSharedPreferences("YT", Context.MODE_PRIVATE).getString("YT", null));
        assertTrue(screen.isFinishing());
    }

    // the second back leaves through System.exit: a security manager turns that exit into an exception
    @Test
    @SuppressWarnings("removal")
    public void backWarnsThenTwiceLeaves() {
        Promtion screen = Robolectric.buildActivity(Promtion.class).setup().get();
        screen.onBackPressed();
        assertEquals("Claim Bonus before exit", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());

        // The empty checkPermission allows everything, including removing this manager later; only
        // exit is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // Throwing here stops System.exit, so the status it was called with appears in the
                // exception message.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            assertThrows(SecurityException.class, screen::onBackPressed);
        } finally {
            // Removed in finally so later tests run without the manager even if the assertion
            // fails.
            System.setSecurityManager(null);
        }
        // Finishing must already have been requested before the exit call threw.
        assertTrue(screen.isFinishing());
    }
}
