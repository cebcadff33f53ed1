/*
 * Toggles the active network on the NoInternet screen and taps retry in each state. Offline must
 * give a toast and keep the screen. Online must start Home.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyleza.coinwin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NoInternetTest {

    @Test
    public void retryWarnsOfflineAndGoesHomeOnline() {
        NoInternet screen = Robolectric.buildActivity(NoInternet.class).setup().get();
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network present at start is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();

        // A null active network is the offline case.
        shadowOf(cm).setActiveNetworkInfo(null);
        screen.findViewById(R.id.retryFAB).performClick();
        assertEquals("Please connect to internet and try again!", ShadowToast.getTextOfLatestToast());
        // Offline retry must neither start an activity nor finish the screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        shadowOf(cm).setActiveNetworkInfo(online);
        screen.findViewById(R.id.retryFAB).performClick();
        // With the saved network restored, the same button leads to Home.
        assertEquals(Home.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
