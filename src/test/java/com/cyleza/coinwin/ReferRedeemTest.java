/*
 * Tests for ReferRedeem, which redeems the referral coins stored as a string under
 * users/<key>/referc in Firebase, with a 5000 minimum. A valid transfer lowers referc and writes
 * one entry under the user's paytmhistory and one under paytm/<key>. Under-minimum and
 * over-balance amounts are refused with a message and write nothing. The static shows helper finds
 * a message anywhere in an activity's views, and PaytmTest reuses it.
 */
package com.cyleza.coinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.ReferRedeem;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReferRedeemTest {
    private String key;
    private ReferRedeem activity;

    // A user with 6000 referral coins.
    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        // registerUser returns the Firebase key that the paths below are built from.
        key = TestSupport.registerUser("refer@example.com", "Refer", "9000000003", 0);
        // referc is stored as the string "6000", matching the string comparisons in the tests.
        FirebaseDatabase.getInstance().getReference("users/" + key).updateChildren(Collections.<String, Object>singletonMap("referc", "6000"));
        activity = Robolectric.setupActivity(ReferRedeem.class);
        // Lets the activity's initial reads finish before a test taps transfer.
        TestSupport.idle();
    }

    // Whether a TextView under the activity's window shows the text (snackbars included).
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search that needs an exact text match on some TextView in the tree. It also
     * finds snackbar text, since that lives under the decor view.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }



    private void transfer(String amount) {
        ((EditText) activity.findViewById(R.id.et_withdraw_amount)).setText(amount);
        activity.findViewById(R.id.transferBtn).performClick();
        // Idling after the click lets the Firebase writes finish before the tests read them back.
        TestSupport.idle();
    }

    // Job 16: 5000 referral coins redeemed: referc goes down, the history and paytm entries written.
    @Test
    public void redeemsReferralCoins() {
        transfer("5000");
        assertTrue(shows(activity, "Transfer request sent!!!"));
        // 6000 minus the 5000 transferred leaves "1000".
        assertEquals("1000", TestSupport.read("users/" + key + "/referc").toString());
        // Both nodes are maps keyed by generated child keys, so the single entry is taken through
        // values().
        Map<String, Map<String, Object>> history = (Map) TestSupport.read("users/" + key + "/paytmhistory");
        assertEquals(1, history.size());
        assertEquals("5000", history.values().iterator().next().get("amount"));
        Map<String, Map<String, Object>> paytm = (Map) TestSupport.read("paytm/" + key);
        assertEquals(1, paytm.size());
        Map<String, Object> entry = paytm.values().iterator().next();
        assertEquals("5000", entry.get("amount"));
        assertEquals("Refer", entry.get("type"));
        assertEquals("9000000003", entry.get("number"));
    }

    // Under the 5000 minimum, and above the referral coins: refused, nothing written.
    @Test
    public void underMinimumOrAboveReferCoinsIsRefused() {
        // 4999 is one below the 5000 minimum, and 6001 is one above the 6000 referral coins.
        transfer("4999");
        assertTrue(shows(activity, "Minimum withdraw coins 5000"));
        transfer("6001");
        assertTrue(shows(activity, "You've insufficient balance!!!"));
        // Still the original string, and no paytm node exists, so neither refused transfer wrote
        // anything.
        assertEquals("6000", TestSupport.read("users/" + key + "/referc"));
        assertNull(TestSupport.read("paytm/" + key));
    }
}
