/*
 * Tests the onBoarding sign-in against the test backend. setUp starts the servers and builds a
 * fresh screen for each test. signIn taps the button and answers the launched sign-in activity
 * with an email and the name "Ann". It then waits until either a next screen starts or a toast
 * appears. The tests cover a new registration and an unreachable backend. They also cover a device
 * already bound to another account, and the offline and privacy-link paths.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingTest {
    private onBoarding screen;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServers();
        screen = Robolectric.buildActivity(onBoarding.class).setup().get();
    }

    // taps sign-in, picks the account in the Google sign-in stand-in, waits for the next screen or a toast
    private void signIn(final String email) throws Exception {
        // Clearing old toasts keeps a toast from an earlier step from ending the wait at once.
        ShadowToast.reset();
        screen.findViewById(R.id.sign_in_button).performClick();
        // The intent just started by the tap is answered as RESULT_OK; the name extra is "Ann" for
        // every email.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("email", email).putExtra("name", "Ann"));
        // peek leaves the intent queued, so nextScreen() can still read it.
        TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
    }

    private String nextScreen() {
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInRegistersAndNewDeviceGoesToKyc() throws Exception {
        // The SIM country is set in lower case; the backend record is expected to hold it in upper
        // case.
        shadowOf((TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        signIn("ann@example.com");
        assertEquals("Ann", BackendServer.user("ann@example.com").getString("name"));
        assertEquals("IN", BackendServer.user("ann@example.com").getString("geo"));
        assertEquals("ann@example.com", FirebaseAuth.getInstance().getCurrentUser().getEmail());
        // A first sign-in on this device goes to GetKycNumber, not Home.
        assertEquals(GetKycNumber.class.getName(), nextScreen());
    }

    // without a registration the user goes no further
    @Test
    public void unreachableBackendKeepsTheUserOut() throws Exception {
        BackendServer.setDown(true);
        signIn("ann@example.com");
        // The retry toast must be seen through TestSupport.askedOnce.
        TestSupport.askedOnce(() -> "Try again!".equals(ShadowToast.getTextOfLatestToast()));
        // No Firebase user and no next screen must remain after the failed registration.
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void registeredDeviceLetsOnlyItsAccountIn() throws Exception {
        // Bob is registered on this device first, then signed out of Firebase, so the device is
        // bound to Bob while no one is signed in.
        TestSupport.registerUser("bob@example.com", "Bob", "9876543210", 0);
        FirebaseAuth.getInstance().signOut();
        signIn("ann@example.com");
        assertEquals("Another account exist on this device!", ShadowToast.getTextOfLatestToast());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The same device then lets Bob's own account through to Home.
        signIn("bob@example.com");
        assertEquals(Home.class.getName(), nextScreen());
    }

    @Test
    public void offlineSignInToastsAndPrivacyTextOpensLink() {
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The active network is saved so it can be restored for the link check.
        NetworkInfo active = ((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        screen.findViewById(R.id.sign_in_button).performClick();
        assertEquals("Connect to internet nd try again!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
        network.setActiveNetworkInfo(active);
        // The privacy text opens a view intent for the policy address.
        screen.findViewById(R.id.textVie).performClick();
        assertEquals(Uri.parse("https://backend.example/pp.php"), shadowOf(screen).getNextStartedActivity().getData());
    }
}
