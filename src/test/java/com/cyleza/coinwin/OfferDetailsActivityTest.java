/*
 * Tests for OfferDetailsActivity, built from the extras an offer list passes, with a user who
 * starts at 100 coins. Tapping complete starts an ACTION_VIEW intent for a tracking link built
 * according to the "partner" extra, and asks the backend to credit the offer's amount. The tests
 * check the credited coins and history row, the link each partner produces, and that an installed
 * offer app gets an open button that launches it.
 */
package com.cyleza.coinwin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.OfferDetailsActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailsActivityTest {
    private static final String EMAIL = "offer@example.com";
    private static final String PKG = "com.example.cashapp";

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        TestSupport.registerUser(EMAIL, "Offer", "9000000005", 100);
    }

    /**
     * Wraps the backend read's checked exception in an AssertionError so this can be used inside
     * await lambdas.
     */
    private static int coins() {
        try {
            return BackendServer.user(EMAIL).getInt("coins");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static OfferDetailsActivity open(String partner, String link) {
        // "amount" of 50 is what completing credits. An empty bg_image_url leaves no image to
        // load.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDetailsActivity.class)
                .putExtra("offerid", "of1").putExtra("app_name", "Cash App").putExtra("package_id", PKG)
                .putExtra("amount", "50").putExtra("bg_image_url", "").putExtra("link", link)
                .putExtra("partner", partner).putExtra("description", "Install and open");
        return Robolectric.buildActivity(OfferDetailsActivity.class, intent).setup().get();
    }

    // Opens the offer, taps complete; returns the link the browser was asked to view, once the
    // credit is answered (its toast), so that no credit lands after the next test's reset.
    private static String complete(String partner, String link) throws InterruptedException {
        OfferDetailsActivity activity = open(partner, link);
        // The count is taken before the click so the await waits for a toast that comes after it.
        int toasts = ShadowToast.shownToastCount();
        activity.findViewById(R.id.complete_button).performClick();
        // The browser intent is already queued right after the click, before the credit answer
        // arrives.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        TestSupport.await(() -> ShadowToast.shownToastCount() > toasts);
        return view.getDataString();
    }

    // Job 18: the offer from its extras; complete credits it once and opens its tracking link.
    @Test
    public void completeCreditsTheOfferAndOpensItsLink() throws Exception {
        OfferDetailsActivity activity = open("ogads", "http://offers.example/go?o=1");
        assertEquals("Cash App", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Install and open", ((TextView) activity.findViewById(R.id.des)).getText().toString());
        // The open button is hidden because PKG is not installed in this test.
        assertEquals(View.GONE, activity.findViewById(R.id.button).getVisibility());
        activity.findViewById(R.id.complete_button).performClick();
        // For ogads the user's email is appended as aff_sub5 after an "&", since the link already
        // has a query.
        assertEquals("http://offers.example/go?o=1&aff_sub5=" + EMAIL, shadowOf(activity).getNextStartedActivity().getDataString());
        // The starting 100 coins plus the offer's 50 gives 150.
        TestSupport.await(() -> coins() == 150);
        JSONObject row = BackendServer.user(EMAIL).getJSONArray("history").getJSONObject(0);
        assertEquals("of1", row.getString("video_id"));
        assertEquals("Cash App Offer Credit", row.getString("video_title"));
        // A single row proves that one tap credits the offer once.
        assertEquals(1, BackendServer.user(EMAIL).getJSONArray("history").length());
    }

    // The tracking link for the other partners.
    @Test
    public void trackingLinkFollowsThePartner() throws Exception {
        // offertoro replaces [USER_ID] with the email, none leaves the link as given, and ptn
        // appends "ptn" followed by the email.
        assertEquals("http://offers.example/go?u=" + EMAIL, complete("offertoro", "http://offers.example/go?u=[USER_ID]"));
        assertEquals("http://offers.example/go?o=3", complete("none", "http://offers.example/go?o=3"));
        assertEquals("http://offers.example/go?sub=ptn" + EMAIL, complete("ptn", "http://offers.example/go?sub="));
    }

    // An installed offer app: the open button instead of complete, and it launches the app.
    @Test
    public void installedAppIsOpened() {
        // Registers the package and a launcher activity for it, so the activity treats the app as
        // installed and can resolve its launch intent.
        PackageInfo info = new PackageInfo();
        info.packageName = PKG;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PKG;
        launcher.activityInfo.name = PKG + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), launcher);
        OfferDetailsActivity activity = open("none", "http://offers.example/go");
        assertEquals(View.GONE, activity.findViewById(R.id.complete_button).getVisibility());
        activity.findViewById(R.id.button).performClick();
        assertEquals(PKG + ".Main", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
