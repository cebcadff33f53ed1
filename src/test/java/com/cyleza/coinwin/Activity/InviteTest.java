/*
 * Registers a user and opens Invite, expecting its refer code to be the user's key. The test taps
 * the code to copy it, then checks the clipboard and the toast. It then taps share and checks the
 * plain-text send intent.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    @Test
    public void showsCopiesAndSharesTheReferCode() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        String key = TestSupport.registerUser("invite@example.com", "Inviter", "9000000003", 0);

        Invite invite = Robolectric.buildActivity(Invite.class).setup().get();
        TextView code = invite.findViewById(R.id.refercode_tv);
        assertEquals(key, code.getText().toString());

        code.performClick();
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first item of the primary clip must hold the key, copied by the tap on the code.
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(invite.getString(R.string.copy), ShadowToast.getTextOfLatestToast());

        invite.findViewById(R.id.shareBtn).performClick();
        // The share intent is read from the application's record of started activities.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        // With share URL U and key K, the text must end with "U?refer=K".
        String url = AppConstants.Defaults.sharedHelper.getShareUrl() + "?refer=" + key;
        // The text is passed as the assertion message so a failure shows the actual share text.
        assertTrue(text, text.endsWith(url) && text.contains("My Refer Code- " + key));
    }
}
