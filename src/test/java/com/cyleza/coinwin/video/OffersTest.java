/*
 * Drives the offer tiles of Home and of Offerwall. Before each test the backend and database are
 * reset to seed data, the app settings are loaded and a user with no coins is registered. The
 * helpers force a layout of offersList so its rows exist, read the titles in row order and tap a
 * row by its title. nextAlert waits for a SweetAlertDialog newer than the one it is given, which
 * lets one test tell the first check-in alert from the second.
 */
package com.cyleza.coinwin.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.AdMantum;
import com.cyleza.coinwin.Activity.DailyView;
import com.cyleza.coinwin.Activity.Home;
import com.cyleza.coinwin.Activity.Invite;
import com.cyleza.coinwin.Activity.Offerwall;
import com.cyleza.coinwin.Activity.Payment;
import com.cyleza.coinwin.Activity.PaytmHistory;
import com.cyleza.coinwin.Activity.Spin;
import com.cyleza.coinwin.Activity.info;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

    @Before
    public void setUp() throws Exception {
        // loadSettings must come after startServers, because it reads app_settings from the
        // backend that startServers has just reset.
        TestSupport.startServers();
        TestSupport.loadSettings();
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_code", 0).edit().putString("value", "en").commit();
        TestSupport.registerUser("offers@example.com", "Otto", "9000000011", 0);
    }

    private static Home home() {
        // setup() takes the activity through create, start, resume and visible; idle then runs
        // whatever those steps posted to the main looper.
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TestSupport.idle();
        return home;
    }

    // the tile titles, in order
    private static List<String> titles(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.offersList);
        // Measuring the list at exactly 480 by 2000 px and laying it out makes the RecyclerView
        // bind its rows, so getChildAt can find them. The counts of 8 and 7 below hold only while
        // all tiles fit in this height.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // No scrolling happens, so child i is adapter position i and the titles come back in
            // list order.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return titles;
    }

    private static void tap(Activity activity, String title) {
        RecyclerView list = activity.findViewById(R.id.offersList);
        // An unknown title gives index -1, getChildAt(-1) returns null, and the click then throws
        // a NullPointerException.
        list.getChildAt(titles(activity).indexOf(title)).performClick();
    }

    private static SweetAlertDialog nextAlert(final Dialog previous) throws InterruptedException {
        // await idles and sleeps while the check-in request runs. Comparing with previous stops
        // the earlier alert, still the latest dialog, from passing as the new one.
        TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog() != previous);
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void dailyTileChecksInOnceADay() throws Exception {
        Home home = home();
        assertEquals(8, titles(home).size());
        tap(home, "Daily check-in");
        // null as previous accepts whichever alert shows first.
        SweetAlertDialog first = nextAlert(null);
        assertEquals("Congratulation!", first.getTitleText());
        assertEquals(SweetAlertDialog.SUCCESS_TYPE, first.getAlerType());

        // The same day's second check-in is refused, because the backend keeps the date of the
        // user's last check-in.
        tap(home, "Daily check-in");
        SweetAlertDialog second = nextAlert(first);
        assertNotSame(first, second);
        assertEquals("Oops...", second.getTitleText());
        assertEquals(SweetAlertDialog.ERROR_TYPE, second.getAlerType());
    }

    @Test
    public void theOtherTilesOpenTheirScreens() {
        Home home = home();
        // The two arrays run in parallel: tapping tiles[i] must start screens[i].
        String[] tiles = {"Spin", "Daily visit", "Redeem", "Refer", "Transactions", "How to earn", "More offers"};
        Class<?>[] screens = {Spin.class, DailyView.class, Payment.class, Invite.class, PaytmHistory.class,
                info.class, AdMantum.class};
        for (int i = 0; i < tiles.length; i++) {
            tap(home, tiles[i]);
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity its own tap started. Home stays in front, so the next tap still works.
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void offerwallShowsTheTilesButTheDailyCheckIn() {
        Offerwall wall = Robolectric.buildActivity(Offerwall.class).setup().get();
        TestSupport.idle();
        List<String> titles = titles(wall);
        // Offerwall shows the eight tiles of Home minus the daily check-in.
        assertEquals(7, titles.size());
        assertFalse(titles.contains("Daily check-in"));
    }
}
