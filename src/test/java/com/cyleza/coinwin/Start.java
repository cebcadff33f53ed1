/*
 * A single test that walks the app from its launcher screen as a user would. It waits for
 * SplashScreen's language dialog, prints its visible texts and taps English. It then polls until
 * the splash starts its next activity, builds that activity from the same intent and prints its
 * visible texts too. print and printTexts walk a view tree depth-first and write each visible,
 * non-empty TextView's text to standard output.
 */
package com.cyleza.coinwin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyleza.coinwin.Activity.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

// Starts the app as a user does: the launcher, SplashScreen, with the backend and Firebase
// stand-ins up, printing what each screen shows. Run: mvn -B test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestSupport.startServers();
        Activity splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog lang = ShadowDialog.getLatestDialog();
        print("SplashScreen asks the language", lang.getWindow().getDecorView());
        CardView english = lang.findViewById(R.id.en);
        english.performClick();
        // The English card's first child is the label it shows.
        System.out.println("[chose] " + ((TextView) english.getChildAt(0)).getText());
        // At most 500 rounds of 100 ms on the main looper, 50 s of looper time in all. The real 20
        // ms sleep gives background work such as network replies time to arrive.
        for (int i = 0; i < 500 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // SplashScreen waits 1 s
            Thread.sleep(20);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The class named in the intent is loaded by name, and asSubclass fails fast if it is not
        // an Activity.
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        print(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    private static void print(String title, View root) {
        System.out.println("== " + title);
        printTexts(root);
    }

    private static void printTexts(View v) {
        // A view that is not VISIBLE skips its whole subtree, children included.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
