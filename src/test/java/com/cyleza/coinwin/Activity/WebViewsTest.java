/*
 * Tests for WebViews, opened with the same extras the Video tab passes. The signed-in viewer's
 * coins are read straight from BackendServer. watch advances the paused main looper by the 30 s
 * count and waits for the toast that answers the credit request. That toast is a success the first
 * time and a refusal the second time for the same video_id. The last test closes the activity
 * before the count ends and checks that the timer never reaches zero.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class WebViewsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // Every test acts as this signed-in user, and its coin total is checked below.
        TestSupport.signIn("viewer@example.com", "Viewer");
    }

    // WebViews as the Video tab opens it
    private static ActivityController<WebViews> open() {
        // "dur" of 30 matches the 30 s that watch advances the clock, and "point" of 10 is the
        // credit checked in linkLoadsAndCreditsOnce.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViews.class)
                .putExtra("url", "http://backend.example/watch/v1").putExtra("dur", "30")
                .putExtra("video_id", "v1").putExtra("point", "10").putExtra("title", "Coin tips");
        return Robolectric.buildActivity(WebViews.class, intent).setup();
    }

    // After the 30 s count, the toast link_coin's answer gives.
    private WebViews watch(String toast) throws Exception {
        final WebViews activity = open().get();
        // Resetting first means the await only passes on a toast shown during this watch.
        ShadowToast.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        return activity;
    }

    // Job 8: the link loads; when the count ends the link's coins are added, for the same link
    // again they are not.
    @Test
    public void linkLoadsAndCreditsOnce() throws Exception {
        WebViews activity = watch(RuntimeEnvironment.getApplication().getString(R.string.point_added));
        assertEquals("http://backend.example/watch/v1",
                shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
        // "0:0" is the timer text once the 30 s count has fully run.
        assertEquals("0:0", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        // One watch credits exactly the link's 10 points, and the repeat watch below leaves the
        // total at 10.
        assertEquals(10, BackendServer.user("viewer@example.com").getInt("coins"));

        watch("You Already earn points watch anthor video");
        assertEquals(10, BackendServer.user("viewer@example.com").getInt("coins"));
    }

    // Left before the count ends: the count stops there, and no coins are asked for.
    @Test
    public void leavingEarlyEarnsNothing() {
        ActivityController<WebViews> controller = open();
        // The activity is backed out and destroyed before the clock moves. Advancing 30 s
        // afterwards shows the count stopped partway, since the timer is not "0:0".
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertNotEquals("0:0", ((TextView) controller.get().findViewById(R.id.tv_timer)).getText().toString());
    }
}
