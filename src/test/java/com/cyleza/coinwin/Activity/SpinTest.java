/*
 * Tests the Spin screen against the test backend. setUp registers a user with 0 coins and counts
 * each media source Robolectric is told of. spinOnce turns the wheel, reads the won amount from
 * the dialog and confirms it. It waits until the backend's coins equal that amount, which holds
 * only because each test starts from 0. The tests cover one spin, the music ending with the
 * screen, and the last spin of the day.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SpinTest {

    private String key;
    /**
     * Counts media sources seen by the info provider; two are expected once the screen is set up.
     */
    private int sounds;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        key = TestSupport.registerUser("spin@example.com", "Spinner", "9000000001", 0);
        // Robolectric's media players play only sources they are told of: note each one
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo();
        });
    }

    /**
     * Wraps the backend read's checked exception in an AssertionError so coins() can be called
     * inside an await lambda.
     */
    private static int coins() {
        try {
            return BackendServer.user("spin@example.com").getInt("coins");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Object read(String path) {
        return TestSupport.read("users/" + key + "/" + path);
    }

    // the wheel turns, stops on an item of dummy2, the dialog shows it; its button sends user_spin (coins)
    private int spinOnce(Spin spin) throws Exception {
        spin.findViewById(R.id.rotate).performClick();
        // Ten seconds of main-looper time lets the wheel stop and the result dialog appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.textView)).getText().toString();
        // Word 2 of the text is the amount: if the "got" string is G and the currency is C, "G 25
        // C" gives "25"; the next line rebuilds the text to check this split.
        String won = text.split(" ")[2];
        assertEquals(spin.getString(R.string.got) + " " + won + " " + spin.getString(R.string.app_currency), text);
        // The amount must be one of the wheel's items in dummy2.
        assertTrue(Arrays.asList(spin.getResources().getStringArray(R.array.dummy2)).contains(won));
        dialog.findViewById(R.id.btnDialog).performClick();
        // Coins start at 0, so after one spin the backend total equals the amount won.
        TestSupport.await(() -> coins() == Integer.parseInt(won));
        return Integer.parseInt(won);
    }

    @Test
    public void spinAddsTheWonCoinsToBalanceAndBackend() throws Exception {
        Spin spin = Robolectric.buildActivity(Spin.class).setup().get();
        TestSupport.idle();
        assertEquals(2, sounds);
        // The timer shows the remaining spins for the day, 5 at start.
        assertEquals("Spin:5", spin.timerText.getText().toString());

        int won = spinOnce(spin);
        assertEquals(String.valueOf(won), read("balance"));
        // One spin counts the stored remaining spins down from 5 to 4 and the timer follows.
        assertEquals("4", read("completedtaskinfo/spin/spin"));
        assertEquals("Spin:4", spin.timerText.getText().toString());
    }

    // the music ends with the screen, however it is left
    @Test
    public void leavingTheScreenEndsTheMusic() {
        ActivityController<Spin> controller = Robolectric.buildActivity(Spin.class).setup();
        // The player is read from the private startSound field by reflection.
        MediaPlayer music = ReflectionHelpers.getField(controller.get(), "startSound");
        assertTrue(music.isPlaying());
        controller.pause().stop().destroy();
        // END is the state after release, reached here through pause, stop and destroy.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
    }

    @Test
    public void lastSpinMovesTheDateToTomorrowThenNoMore() throws Exception {
        Spin spin = Robolectric.buildActivity(Spin.class).setup().get();
        // Written after the screen is built and before idle(), so the screen has a count of 1
        // before the spin.
        FirebaseDatabase.getInstance().getReference("users/" + key + "/completedtaskinfo/spin")
                .updateChildren(Collections.<String, Object>singletonMap("spin", "1"));
        TestSupport.idle();

        spinOnce(spin);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // Using the last spin moves the spin date to tomorrow in yyyy-MM-dd form and resets the
        // count to "5".
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()), read("completedtaskinfo/spin/date"));
        assertEquals("5", read("completedtaskinfo/spin/spin"));

        // a turn would have counted the spin down at once
        spin.findViewById(R.id.rotate).performClick();
        // Once out of spins, a tap shows the nomore toast instead of turning the wheel.
        assertEquals(spin.getString(R.string.nomore), ShadowToast.getTextOfLatestToast());
        assertEquals("5", read("completedtaskinfo/spin/spin"));
    }
}
