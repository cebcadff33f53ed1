/*
 * Tests for Payment, which lists the payout methods from the loaded settings and opens Paytm with
 * the chosen row's details as extras. Each test starts the servers, settings and an 800-coin user
 * itself, since there is no setUp. The second test makes the backend unreachable and checks that
 * the loading placeholder is hidden.
 */
package com.cyleza.coinwin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.Payment;
import com.cyleza.coinwin.Activity.Paytm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    // Job 14: the pay_list methods as rows; a row opens Paytm with that method's details.
    @Test
    public void rowOpensPaytmWithItsMethod() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        TestSupport.registerUser("pay@example.com", "Pay", "9000000001", 800);
        Payment activity = Robolectric.setupActivity(Payment.class);
        RecyclerView list = activity.findViewById(R.id.offers_list);
        // The adapter is attached only after the list has loaded, so waiting for it means the rows
        // exist.
        TestSupport.await(() -> list.getAdapter() != null);
        // A RecyclerView has no child views until it is measured and laid out. A fixed 480 by 800
        // size is enough for both rows to be bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        // Index 1 is the second method. The first is the Paytm method used in PaytmTest.
        View row = list.getChildAt(1);
        assertEquals("PayPal", ((TextView) row.findViewById(R.id.method_name)).getText().toString());
        assertEquals("PayPal transfer", ((TextView) row.findViewById(R.id.method_sub)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Paytm.class.getName(), next.getComponent().getClassName());
        assertEquals("PayPal", next.getStringExtra("method"));
        assertEquals("PayPal transfer", next.getStringExtra("sub"));
        assertEquals("http://backend.example/img/paypal.png", next.getStringExtra("img"));
        // "point" carries the method's minimum coins, 1000 for PayPal. Paytm uses it for its
        // minimum check.
        assertEquals("1000", next.getStringExtra("point"));
        assertEquals("PayPal email", next.getStringExtra("hint"));
    }

    // No list to be had: the placeholder goes, nothing is asked again.
    @Test
    public void unreachableBackendIsAskedOnce() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        TestSupport.registerUser("pay@example.com", "Pay", "9000000001", 800);
        // With the backend down, the list load fails. askedOnce is given the hidden placeholder as
        // its condition.
        BackendServer.setDown(true);
        Payment activity = Robolectric.setupActivity(Payment.class);
        TestSupport.askedOnce(() -> activity.findViewById(R.id.shimmer_view_container).getVisibility() == View.GONE);
    }
}
