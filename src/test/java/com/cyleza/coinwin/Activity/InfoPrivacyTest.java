/*
 * Checks the info and Privacy screens against the loaded settings. shownHtml builds a screen and
 * returns the HTML last passed to its WebView through loadDataWithBaseURL. The second test clears
 * the sign-in and swaps in a settings object before building six screens. Each of them must start
 * SplashScreen and finish.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.cyleza.coinwin.Utils.SessionManager;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InfoPrivacyTest {

    private static String shownHtml(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        WebView web = activity.findViewById(R.id.webview01);
        // Only the data of the most recent loadDataWithBaseURL call is returned, so an earlier
        // load on the same WebView is not seen.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void showTheSettingsHtml() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        // The expected HTML comes from the shared settings object that loadSettings fills.
        assertEquals(AppConstants.Defaults.sharedHelper.getInfoHtml(), shownHtml(info.class));
        assertEquals(AppConstants.Defaults.sharedHelper.getPrivacyPolicy(), shownHtml(Privacy.class));
    }

    // (nor a signed-in user: the screens that read one stop there)
    @Test
    public void withoutSettingsLeadToSplashScreen() {
        FirebaseAuth.reset();
        // The shared settings object is replaced before any screen is built, so each screen reads
        // this one.
        AppConstants.Defaults.sharedHelper = new SessionManager("", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "");
        for (Class<? extends Activity> screen : new Class[]{info.class, Privacy.class, Invite.class,
                OfferDetailsActivity.class, Paytm.class, PaytmHistory.class}) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Each screen in the array must both start SplashScreen and finish; one that fails
            // stops the loop.
            assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
        // Reset once all six screens have passed.
        AppConstants.Defaults.sharedHelper = null;
    }
}
