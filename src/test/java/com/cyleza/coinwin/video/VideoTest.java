/*
 * Opens Home's Video tab for a newly registered user. registerUser seeds a count of 5 for both the
 * admob and the start video. Setup waits until the VideoFragment has an adapter and has read its
 * admob count as 5. The tests then cover three cases: a real touch on a row, a backend that can't
 * be reached, and the two reward buttons. The last test lowers the day counts in the database
 * through key, the user's database key, and waits for the fragment's fields to follow.
 */
package com.cyleza.coinwin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.Home;
import com.cyleza.coinwin.Activity.WebViews;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private Home home;
    private VideoFragment video;
    private RecyclerView list;
    private String key;

    // Home's Video tab, signed in with 5 videos of each kind left today.
    @Before
    public void openTab() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        // key is the last six characters of the uid, the same key the user's database paths are
        // built on.
        key = TestSupport.registerUser("viewer@example.com", "Viewer", "9000000002", 0);
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_code", 0).edit().putString("value", "en").commit();
        home = Robolectric.buildActivity(Home.class).setup().get();
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        // Runs the fragment transaction started by the tab selection, so the VideoFragment is
        // among the manager's fragments.
        TestSupport.idle();
        // If no VideoFragment was added, video stays null and the next line throws.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof VideoFragment) video = (VideoFragment) f;
        }
        list = video.getView().findViewById(R.id.offers_list);
        // Both must hold: the adapter shows the video list has come from the backend, and the
        // count of 5 shows the database read is done. Waiting on only one would race the other.
        TestSupport.await(() -> list.getAdapter() != null && video.admobVideoLeft == 5);
        // Moving the paused clock on 100 ms runs delayed posts such as the layout, so the list has
        // child rows to read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    // Job 7: the videos listed; a finger on a row opens WebViews with its link, and the row leaves
    // the list.
    @Test
    public void rowOpensWebViews() throws Exception {
        View row = list.getChildAt(0);
        assertEquals("Coin tips", text(row, R.id.title));
        assertEquals("Watch 30 s", text(row, R.id.sub_title));
        assertEquals("10", text(row, R.id.amount));
        // The row's top-left corner in window coordinates, from which the centre point is worked
        // out so the touch lands inside the row.
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        View window = home.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A down at the row's centre and an up 50 ms later at the same point are sent to the decor
        // view, so the events take the normal touch path from the window to the row.
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the row posted in response to the touch, including the activity start checked
        // next.
        TestSupport.idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViews.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://backend.example/watch/v1", intent.getStringExtra("url"));
        assertEquals("30", intent.getStringExtra("dur"));
        assertEquals("v1", intent.getStringExtra("video_id"));
        assertEquals("10", intent.getStringExtra("point"));
        assertEquals("Coin tips", intent.getStringExtra("title"));
        assertEquals(1, list.getAdapter().getItemCount());
    }

    // No list to be had: the placeholder goes, nothing is asked again.
    @Test
    public void unreachableBackendIsAskedOnce() throws Exception {
        // Both requests after this point are answered 503. Selecting the Video tab again leads to
        // a new request for the list.
        BackendServer.setDown(true);
        ((BottomNavigationView) home.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
        TestSupport.idle();
        // The fragment is looked up again in contentContainer, as the reselection may have put a
        // different fragment there than the one held in video.
        View shimmer = home.getSupportFragmentManager().findFragmentById(R.id.contentContainer).getView().findViewById(R.id.shimmer_view_container);
        // askedOnce waits for the shimmer to hide, then gives the app 300 ms more and checks the
        // backend refused exactly one request.
        TestSupport.askedOnce(() -> shimmer.getVisibility() == View.GONE);
    }

    // The reward buttons: with videos left an ad is asked for and, as none fills, the dialog
    // closes; with none left today only the toast shows.
    @Test
    public void rewardButtonsFollowTheDayCounters() throws Exception {
        View root = video.getView();
        // With counts of 5, each click shows the progress dialog at once; once the main looper
        // runs, no ad fills and the dialog closes.
        for (int button : new int[]{R.id.admob, R.id.start}) {
            root.findViewById(button).performClick();
            assertTrue(video.progressDialog.isShowing());
            TestSupport.idle();
            assertFalse(video.progressDialog.isShowing());
        }
        // No toast has shown so far, because the "no more video" toast only appears once the
        // counts reach zero.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        Map<String, Object> none = new HashMap<>();
        none.put("users/" + key + "/completedtaskinfo/video/admob", "0");
        none.put("users/" + key + "/completedtaskinfo/video/start", "0");
        // The counts are stored as the strings "0", like the "5" that registration seeded. await
        // then waits until the fragment's fields have picked up the new values from the database.
        FirebaseDatabase.getInstance().getReference().updateChildren(none);
        TestSupport.await(() -> video.admobVideoLeft == 0 && video.startVideoLeft == 0);
        for (int button : new int[]{R.id.admob, R.id.start}) {
            // Clearing the toasts ensures the assert reads this button's toast and not the one
            // from the previous pass.
            ShadowToast.reset();
            root.findViewById(button).performClick();
            assertEquals("No more video remain today !", ShadowToast.getTextOfLatestToast());
            // With nothing left, the progress dialog is never shown.
            assertFalse(video.progressDialog.isShowing());
        }
    }
}
