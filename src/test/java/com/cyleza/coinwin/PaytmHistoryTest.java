/*
 * Tests for PaytmHistory, which lists a user's history entries as rows of title, points, and date
 * with time. The first test writes two entries into the backend's history array before the
 * activity opens, so its first load returns them. The second test leaves the history empty and
 * expects the empty-state layout with no adapter set.
 */
package com.cyleza.coinwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.PaytmHistory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PaytmHistoryTest {
    private static final String EMAIL = "history@example.com";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        TestSupport.registerUser(EMAIL, "History", "9000000004", 0);
    }

    /**
     * Reads the text of the TextView with the given id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Job 17: the user's credits and redeems from user_rewads_point, one row each.
    @Test
    public void listsCreditsAndRedeems() throws Exception {
        // Each triple is title, points and activity_type. The points stay strings, and a redeem is
        // stored as a negative value.
        for (String[] row : new String[][]{{"Daily check-in", "10", "Check-in"}, {"Paytm 9000000004", "-500", "Redeem"}}) {
            BackendServer.user(EMAIL).getJSONArray("history").put(new JSONObject().put("video_id", "")
                    .put("video_title", row[0]).put("video_thumbnail", "").put("user_id", EMAIL)
                    .put("activity_type", row[2]).put("points", row[1]).put("date", "2026-12-16").put("time", "10:00:00"));
        }
        PaytmHistory activity = Robolectric.setupActivity(PaytmHistory.class);
        RecyclerView list = activity.findViewById(R.id.recyclerView_user_rm_fragment);
        TestSupport.await(() -> list.getAdapter() != null);
        // The RecyclerView must be measured and laid out before getChildCount reports the bound
        // rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getChildCount());
        assertEquals("Daily check-in", text(list.getChildAt(0), R.id.history_title));
        assertEquals("-500", text(list.getChildAt(1), R.id.history_points));
        // Date and time are shown joined by one space.
        assertEquals("2026-12-16 10:00:00", text(list.getChildAt(1), R.id.history_date));
        assertEquals(View.GONE, activity.findViewById(R.id.layout_cart_empty).getVisibility());
    }

    @Test
    public void noHistoryShowsTheEmptyState() throws Exception {
        PaytmHistory activity = Robolectric.setupActivity(PaytmHistory.class);
        View spinner = activity.findViewById(R.id.spin_kit);
        // The spinner hiding marks the end of the load, whichever way it went.
        TestSupport.await(() -> spinner.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_cart_empty).getVisibility());
        // With no entries, no adapter is ever attached.
        assertNull(((RecyclerView) activity.findViewById(R.id.recyclerView_user_rm_fragment)).getAdapter());
    }
}
