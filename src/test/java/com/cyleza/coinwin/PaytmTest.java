/*
 * Tests for Paytm, opened as PaymentAdapter opens it for the Paytm method, whose minimum is 500,
 * for a user with 800 coins. setUp waits until the balance shows 800, so each test starts from a
 * loaded screen. redeem types an amount and taps transfer. Empty and under-minimum amounts are
 * refused on the screen. The backend deducts a valid redeem and refuses one above the balance, and
 * the screen closes only on success.
 */
package com.cyleza.coinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.Paytm;
import com.cyleza.coinwin.Activity.ReferRedeem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaytmTest {
    private static final String EMAIL = "paytm@example.com";
    private Paytm activity;

    // Paytm as PaymentAdapter opens it for the seeded Paytm method (minimum 500), user with 800 coins.
    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        TestSupport.registerUser(EMAIL, "Paytm", "9000000002", 800);
        // "point" of 500 is the minimum the transfer button checks against, and "hint" becomes the
        // number field's hint.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Paytm.class)
                .putExtra("method", "Paytm").putExtra("sub", "Paytm wallet cash")
                .putExtra("img", "http://backend.example/img/paytm.png")
                .putExtra("point", "500").putExtra("hint", "Paytm number");
        activity = Robolectric.buildActivity(Paytm.class, intent).setup().get();
        TextView coins = activity.findViewById(R.id.tv_finalbalance);
        // The balance text shows 800 only after the user's coins arrive from the backend.
        TestSupport.await(() -> coins.getText().toString().equals("800"));
    }

    private void redeem(String amount) {
        ((EditText) activity.findViewById(R.id.et_withdraw_amount)).setText(amount);
        activity.findViewById(R.id.transferBtn).performClick();
    }

    // Job 15: coins and the user's figures shown; a redeem at the minimum is sent, then back.
    @Test
    public void redeemsAtTheMinimum() throws Exception {
        assertEquals("Paytm wallet cash", ((TextView) activity.findViewById(R.id.hed1)).getText().toString());
        assertEquals("Paytm number", ((EditText) activity.findViewById(R.id.number)).getHint().toString());
        assertEquals("9000000002", ((TextView) activity.findViewById(R.id.tv_paytmnumber)).getText().toString());
        // This label reads 10, which is separate from the method's 500 minimum that the transfer
        // check uses.
        assertEquals("Minimum withdraw amount : ₹ 10",
                ((TextView) activity.findViewById(R.id.tv_minimumWithdrawAmount)).getText().toString());

        redeem("500");
        TestSupport.await(() -> activity.isFinishing());
        assertEquals("Redeem request sent", ShadowToast.getTextOfLatestToast());
        // 800 coins minus the 500 redeemed leaves 300.
        assertEquals(300, BackendServer.user(EMAIL).getInt("coins"));
    }

    // Checked before any request: an empty amount, then one under the method's minimum.
    @Test
    public void emptyAndUnderMinimumAreNotSent() {
        redeem("");
        // An empty amount puts the error on the field itself instead of showing a message.
        assertEquals("Please enter coins!", ((EditText) activity.findViewById(R.id.et_withdraw_amount)).getError().toString());
        redeem("499");
        TestSupport.idle();
        // The under-minimum message is not a field error, so shows searches the window's views for
        // it.
        assertTrue(ReferRedeemTest.shows(activity, "Minimum withdraw coins 500"));
    }

    // The backend refuses a redeem above the user's coins: its message, and the screen stays.
    @Test
    public void refusedRedeemStays() throws Exception {
        // 900 is above the user's 800, which passes the 500 minimum check, so the refusal comes
        // from the backend.
        redeem("900");
        TestSupport.await(() -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals(800, BackendServer.user(EMAIL).getInt("coins"));
    }

    @Test
    public void referButtonOpensReferRedeem() {
        activity.findViewById(R.id.transfer).performClick();
        assertEquals(ReferRedeem.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
