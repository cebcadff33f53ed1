/*
 * Drives the Home screen against the test servers started by TestSupport. setUp starts the
 * servers, loads settings, commits English to the "lang_code" preference and registers a user with
 * 120 coins, keeping the returned key so value() can read paths under users/<key>. Each test
 * builds a fresh Home through start(). It then acts on the coin badge, the sync button, the
 * drawer, the bottom tabs, back presses and the backend check flag. The resulting database values
 * or started activities are read back through the helpers.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.cyleza.coinwin.video.ArticlesFragment;
import com.cyleza.coinwin.video.OffersFragment;
import com.cyleza.coinwin.video.VideoFragment;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import backend.BackendServer;
import dmax.dialog.SpotsDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Key returned by registerUser for this test's user; value() prefixes every path with it.
     */
    private String key;

    @Before
    public void setUp() throws Exception {
        // Servers and settings must be in place before any Home is built, so these two calls come
        // first.
        TestSupport.startServers();
        TestSupport.loadSettings();
        // Committed synchronously so the value is stored before start() builds Home; the tab test
        // clears it again to cover the case with no language chosen.
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_code", 0).edit().putString("value", "en").commit();
        key = TestSupport.registerUser("home@example.com", "Hana", "9000000010", 120);
    }

    private static Home start() {
        // setup() runs the activity through create, start and resume; idle() follows so each test
        // begins after the work it drains.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TestSupport.idle();
        return home;
    }

    private Object value(String path) {
        return TestSupport.read("users/" + key + "/" + path);
    }

    private static String started(Home home) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // successive launches; with nothing started it returns null and getComponent() throws.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    private static Menu drawerMenu(Home home) {
        return ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();
    }

    @Test
    public void coinsBadgeShowsPointsAndRefreshesOnTap() throws Exception {
        Home home = start();
        final TextView coins = home.findViewById(R.id.tvLevel);
        // 120 is the coin count given to registerUser in setUp.
        TestSupport.await(() -> coins.getText().toString().equals("120"));
        assertEquals("Refer : " + key, ((TextView) home.findViewById(R.id.refercode_header)).getText().toString());
        assertEquals("2019-11-10", value("completedtaskinfo/task1/date"));

        // Raising the backend's coins to 150 and then tapping the badge checks that a tap reloads
        // the count rather than keeping the 120 shown at start.
        BackendServer.user("home@example.com").put("coins", 150);
        coins.performClick();
        TestSupport.await(() -> coins.getText().toString().equals("150"));
    }

    @Test
    public void syncShowsTheProgressDialog() {
        Home home = start();
        home.findViewById(R.id.ccc).performClick();
        Dialog sync = ShadowDialog.getLatestDialog();
        assertTrue(sync instanceof SpotsDialog);
        assertTrue(sync.isShowing());
        // before its Timer (3 s) dismisses it from another thread, into a later test's looper
        sync.dismiss();
    }

    @Test
    public void drawerItemsOpenTheirScreensAndLinks() {
        Home home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Parallel arrays: items[i] must open screens[i], e.g. index 0 pairs nav_group with Group
        // and index 6 pairs nav_dailyview with Privacy.
        int[] items = {R.id.nav_group, R.id.nav_paytm, R.id.nav_paytmhistory, R.id.nav_notification,
                R.id.nav_invite, R.id.nav_Contact, R.id.nav_dailyview};
        Class<?>[] screens = {Group.class, Payment.class, PaytmHistory.class, Notification.class,
                Invite.class, ContactUs.class, Privacy.class};
        for (int i = 0; i < items.length; i++) {
            // The drawer is reopened without animation before every item, so each selection starts
            // from an open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            drawerMenu(home).performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), started(home));
        }
        // The two link items start view intents, so their data strings are compared instead of
        // component names.
        drawerMenu(home).performIdentifierAction(R.id.nav_telegram, 0);
        assertEquals("https://t.me/example_support", shadowOf(home).getNextStartedActivity().getDataString());
        drawerMenu(home).performIdentifierAction(R.id.nav_Rate, 0);
        assertEquals("market://details?id=com.cyleza.coinwin", shadowOf(home).getNextStartedActivity().getDataString());

        // Besides the drawer, the main layout opens StatusSaver and passes "status" in the "type"
        // extra.
        home.findViewById(R.id.linearLayout_main).performClick();
        Intent status = shadowOf(home).getNextStartedActivity();
        assertEquals(StatusSaver.class.getName(), status.getComponent().getClassName());
        assertEquals("status", status.getStringExtra("type"));
    }

    // also before any language is chosen
    @Test
    public void bottomTabsAndDrawerHomeAndTaskSwitchTheContent() {
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_code", 0).edit().clear().commit();
        Home home = start();
        TextView title = home.findViewById(R.id.tvLevel2);
        BottomNavigationView tabs = home.findViewById(R.id.navigation);
        // Offers is the content shown right after start, before any tab or drawer item is used.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof OffersFragment);

        // The notifications tab maps to the Video fragment and title.
        tabs.setSelectedItemId(R.id.navigation_notifications);
        TestSupport.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof VideoFragment);
        assertEquals("Video", title.getText().toString());

        drawerMenu(home).performIdentifierAction(R.id.nav_task, 0);
        TestSupport.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof ArticlesFragment);
        assertEquals("Articles", title.getText().toString());
        // Choosing the task item in the drawer also moves the bottom tab selection to the
        // dashboard item, so the tabs and the drawer stay in step.
        assertEquals(R.id.navigation_dashboard, tabs.getSelectedItemId());

        drawerMenu(home).performIdentifierAction(R.id.nav_home, 0);
        TestSupport.idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.contentContainer) instanceof OffersFragment);
        assertEquals("Offers", title.getText().toString());
    }

    @Test
    public void signOutAsksThenTheAuthListenerLeadsToOnBoarding() {
        Home home = start();
        drawerMenu(home).performIdentifierAction(R.id.nav_signout, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to signout?", shadowOf(ask).getMessage().toString());
        // The negative button must leave the Firebase user signed in; only the positive button in
        // the second dialog signs out.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());

        drawerMenu(home).performIdentifierAction(R.id.nav_signout, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // With the user gone, Home starts onBoarding and finishes itself.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(onBoarding.class.getName(), started(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backClosesTheDrawerThenWarnsThenLeaves() {
        Home home = start();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // With the drawer open, back only closes it, so the exit warning must not appear.
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(ShadowToast.showedToast("Press back again to exit"));
        drawer.closeDrawer(GravityCompat.START, false);

        // Back pressed twice with the drawer closed: the first only shows the warning, the second
        // finishes Home.
        home.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void aStoredDateOtherThanTodayResetsTheDailyTasks() {
        // Slash-separated keys in updateChildren write nested children, so one call sets the
        // stored date and two task counters under the user.
        Map<String, Object> m = new HashMap<>();
        // The date is stored as ddMMyyyy; this one can never equal today, so starting Home takes
        // the reset path.
        m.put("date", "01012020");
        m.put("completedtaskinfo/task1/click", "3");
        m.put("completedtaskinfo/video/admob", "0");
        FirebaseDatabase.getInstance().getReference("users/" + key).updateChildren(m);
        start();
        // After the reset the date is today in the same ddMMyyyy pattern, the task1 counters are
        // "0" and the video counters are "5".
        assertEquals(new SimpleDateFormat("ddMMyyyy").format(new Date()), value("date"));
        assertEquals("0", value("completedtaskinfo/task1/click"));
        assertEquals("0", value("completedtaskinfo/task1/impression"));
        assertEquals("2019-11-11", value("completedtaskinfo/task1/date"));
        assertEquals("5", value("completedtaskinfo/video/admob"));
        assertEquals("5", value("completedtaskinfo/video/start"));
    }

    @Test
    public void checkTrueOpensPromtionUnlessYTIsStored() throws Exception {
        // With the backend's check flag on, Home is expected to open Promtion after a delay.
        BackendServer.setCheck(true);
        final Home home = start();
        // Each poll advances the main looper by 100 ms; peek leaves the intent queued so started()
        // can read it next.
        TestSupport.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(home).peekNextStartedActivity() != null;
        });
        assertEquals(Promtion.class.getName(), started(home));

        // Once the "YT" preference holds a value, a second Home must open nothing, even after the
        // same kind of wait.
        home.getSharedPreferences("YT", 0).edit().putString("YT", "yes").commit();
        Home again = start();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
