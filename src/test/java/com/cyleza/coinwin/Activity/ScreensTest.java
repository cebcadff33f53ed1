/*
 * Four independent checks on smaller screens. ContactUs must show the settings email and open a
 * chooser around a mail intent. StatusSaver must list a file from the statuses folder and copy the
 * tapped one. AdMantum must load an offer-wall address ending in the user's key. DailyView must
 * load the backend root and close on its back control.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void contactUsWritesAnEmailToSupport() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        // The expected address comes from the backend settings, so the displayed text and the
        // mailto data both follow it.
        String email = BackendServer.settings().getString("app_email");
        ContactUs contact = Robolectric.buildActivity(ContactUs.class).setup().get();
        assertEquals(email, ((TextView) contact.findViewById(R.id.contact_email)).getText().toString());
        contact.findViewById(R.id.contact_button).performClick();
        Intent chooser = shadowOf(contact).getNextStartedActivity();
        // The chooser wraps the real mail intent in EXTRA_INTENT, so the action and data are read
        // from that inner intent.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:" + email, mail.getDataString());
    }

    @Test
    public void statusSaverListsTheStatusesAndSavesTheTappedOne() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        // The folder is created and a 3-byte file written before the screen is built, so the list
        // has exactly that file to show.
        statuses.mkdirs();
        Files.write(new File(statuses, "a.jpg").toPath(), new byte[]{1, 2, 3});
        StatusSaver saver = Robolectric.buildActivity(StatusSaver.class).setup().get();
        RecyclerView list = saver.findViewById(R.id.statusList);
        // Layout creates the row views; before it, getChildAt(0) would return null.
        list.layout(0, 0, 480, 800);
        TextView row = (TextView) list.getChildAt(0);
        assertEquals("a.jpg", row.getText().toString());
        row.performClick();
        File saved = new File(Environment.getExternalStorageDirectory(), "StatusSaver/a.jpg");
        // The saved copy must hold the same three bytes as the source.
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void adMantumOpensTheOfferWallForTheUser() throws Exception {
        TestSupport.startServers();
        // signIn returns the user's key, which the loaded address must end with as the uid
        // parameter.
        String key = TestSupport.signIn("wall@example.com", "Wally");
        AdMantum wall = Robolectric.buildActivity(AdMantum.class).setup().get();
        WebView web = wall.findViewById(R.id.webview01);
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&uid=" + key));
    }

    @Test
    public void dailyViewShowsTheWebsiteAndGoesBack() throws Exception {
        TestSupport.startServers();
        TestSupport.loadSettings();
        DailyView daily = Robolectric.buildActivity(DailyView.class).setup().get();
        WebView web = daily.findViewById(R.id.webview01);
        assertEquals("http://backend.example/", shadowOf(web).getLastLoadedUrl());
        // The back control is taken as the first child of the WebView's parent.
        View back = ((ViewGroup) web.getParent()).getChildAt(0);
        back.performClick();
        assertTrue(daily.isFinishing());
    }
}
