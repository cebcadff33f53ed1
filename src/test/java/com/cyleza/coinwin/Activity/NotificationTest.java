/*
 * Checks the Notification screen's list. In the first test, App is initialized and two OneSignal
 * pushes are delivered before the screen opens. The second test opens the screen with no pushes.
 * open() lays out the RecyclerView so its rows exist for reading.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.App;
import com.onesignal.OneSignal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private static RecyclerView open() {
        Notification screen = Robolectric.buildActivity(Notification.class).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.recyclerView_notification);
        // Without measure and layout the RecyclerView creates no rows, and
        // findViewHolderForAdapterPosition would return null.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        return recycler;
    }

    @Test
    public void listsReceivedPushesInOrder() {
        App.getInstance().initialize();
        // Delivered in this order; the list must show them in the same order, first delivered at
        // position 0.
        OneSignal.deliver("Coin Win", "Spin again today");
        OneSignal.deliver("Coin Win", "New offers");

        RecyclerView recycler = open();
        assertEquals(2, recycler.getAdapter().getItemCount());
        for (int i = 0; i < 2; i++) {
            TextView type = recycler.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.type);
            // Only the message text is checked, not the shared title passed to deliver.
            assertEquals(i == 0 ? "Spin again today" : "New offers", type.getText().toString());
        }
    }

    @Test
    public void nothingReceivedSaysSo() {
        RecyclerView recycler = open();
        // With nothing received the adapter still holds one row, the placeholder message, so the
        // count is 1, not 0.
        assertEquals(1, recycler.getAdapter().getItemCount());
        assertEquals("No Any Notification", ((TextView) recycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.type)).getText().toString());
    }
}
