/*
 * Robolectric tests that start SplashScreen against the backend from TestSupport and check three
 * things: the language dialog, the app settings copied into AppConstants.Defaults.sharedHelper,
 * and which screen the splash opens next. Two static fields, sharedHelper and DialogHolder.dialog,
 * outlive each test and are used as wait conditions, so setUp clears both. Tests also clear
 * sharedHelper again before each nextScreen call. start seeds the "lang_code" preference and then
 * builds the activity. nextScreen waits for the settings, moves the main looper clock past the
 * splash delay and then reads the intent the splash fired.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.cyleza.coinwin.helper.DialogHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        // Static values left by an earlier test would make the awaits below pass at once, so both
        // are cleared first.
        AppConstants.Defaults.sharedHelper = null;
        DialogHolder.dialog = null;
    }

    private SplashScreen start(String lang) {
        // A null language leaves the preference unset, which is the first-start case where the
        // dialog appears. commit writes synchronously, so the activity reads the value during
        // setup.
        if (lang != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences("lang_code", Context.MODE_PRIVATE)
                    .edit().putString("value", lang).commit();
        }
        return Robolectric.buildActivity(SplashScreen.class).setup().get();
    }

    // waits for app_settings and the splash's 1 s pause; the screen it opens next
    private String nextScreen(SplashScreen splash) throws Exception {
        // This only waits for a new settings load when the caller has cleared sharedHelper
        // beforehand.
        TestSupport.await(() -> AppConstants.Defaults.sharedHelper != null);
        // The main looper is paused in Robolectric, so the delayed post only runs once the clock
        // is moved forward by idleFor. getNextStartedActivity then removes that intent from the
        // queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.idle();
        return shadowOf(splash).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void firstStartAsksLanguageThenOpensOnBoarding() throws Exception {
        SplashScreen splash = start(null);
        TestSupport.await(() -> DialogHolder.dialog != null && DialogHolder.dialog.isShowing());
        // The settings were fetched before any language was chosen, and each helper field mirrors
        // a key of the backend's settings object.
        assertEquals("Coin Win", AppConstants.Defaults.sharedHelper.getAppName());
        assertEquals(BackendServer.settings().getString("app_faq"), AppConstants.Defaults.sharedHelper.getInfoHtml());
        assertEquals(BackendServer.settings().getString("app_privacy_policy"), AppConstants.Defaults.sharedHelper.getPrivacyPolicy());
        assertEquals(BackendServer.settings().getString("app_website"), AppConstants.Defaults.sharedHelper.getShareUrl());
        // Cleared so that nextScreen's wait passes only when sharedHelper is set again after the
        // language is tapped.
        AppConstants.Defaults.sharedHelper = null;
        DialogHolder.dialog.findViewById(R.id.en).performClick();
        // The tap stores the code under the same preference name and key that start writes.
        assertEquals("en", splash.getSharedPreferences("lang_code", Context.MODE_PRIVATE).getString("value", null));
        assertEquals(onBoarding.class.getName(), nextScreen(splash));
    }

    // Job 1 and Home's menu: the language chosen on the first start (hi) shows in the next
    // screen; English chosen later from Home's menu is stored and Home restarts in English.
    @Test
    public void chosenLanguageShowsInTheScreensAfterIt() throws Exception {
        SplashScreen splash = start(null);
        TestSupport.await(() -> DialogHolder.dialog != null && DialogHolder.dialog.isShowing());
        AppConstants.Defaults.sharedHelper = null;
        // Picking hi here is what makes the Hindi strings expected in onBoarding and Home below.
        DialogHolder.dialog.findViewById(R.id.hi).performClick();
        assertEquals(onBoarding.class.getName(), nextScreen(splash));
        onBoarding board = Robolectric.buildActivity(onBoarding.class).setup().get();
        assertEquals("Google से साइन इन करें", ((TextView) board.findViewById(R.id.sign_in_button)).getText().toString());

        // The last argument is the user's starting coin count, here 0. Home needs a registered
        // user to build.
        TestSupport.registerUser("hindi@example.com", "Hema", "9000000020", 0);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("ऑफ़र", offersTab(home));
        // The language menu reuses DialogHolder.dialog, so the en card is found the same way as on
        // the splash.
        shadowOf(home).clickMenuItem(R.id.action_language);
        DialogHolder.dialog.findViewById(R.id.en).performClick();
        assertFalse(DialogHolder.dialog.isShowing());
        assertEquals("en", home.getSharedPreferences("lang_code", 0).getString("value", null));
        Intent restart = shadowOf(home).getNextStartedActivity();
        // assertEquals on the whole flags value fails if any flag besides these two is added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        // Home is rebuilt from the restart intent so that it reads the newly stored "en".
        home = Robolectric.buildActivity(Home.class, restart).setup().get();
        assertEquals("Offers", offersTab(home));
    }

    private static String offersTab(Home home) {
        // The navigation_home item's title is the label the tests call the offers tab.
        return ((BottomNavigationView) home.findViewById(R.id.navigation)).getMenu().findItem(R.id.navigation_home).getTitle().toString();
    }

    @Test
    public void signedInUserGoesToKycOrHomeByDevice() throws Exception {
        // The user is signed in but not registered, so the splash sends them to GetKycNumber. Once
        // a user with a number exists, the same start leads to Home.
        TestSupport.signIn("new@example.com", "New");
        assertEquals(GetKycNumber.class.getName(), nextScreen(start("en")));
        TestSupport.registerUser("old@example.com", "Old", "9876543210", 0);
        // Cleared so the second nextScreen waits for the second start's settings and not the
        // first's.
        AppConstants.Defaults.sharedHelper = null;
        assertEquals(Home.class.getName(), nextScreen(start("en")));
    }

    @Test
    public void otherVersionAsksUpdateAndOtherPackageShowsError() throws Exception {
        // An app_version that differs from the installed build brings up the update dialog. Its
        // positive button opens the backend's root URL.
        BackendServer.settings().put("app_version", "3");
        SplashScreen splash = start("en");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        final AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertEquals(Uri.parse("http://backend.example/"), shadowOf(splash).getNextStartedActivity().getData());

        // put returns the same JSONObject, so both keys change. The version now passes and the
        // package name is the one that fails.
        BackendServer.settings().put("app_version", "2").put("package_name", "com.example.other");
        start("en");
        // Waiting for a dialog other than the update one ensures the message is read from the
        // second start.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != update);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.contact_msg), message.getText().toString());
    }
}
