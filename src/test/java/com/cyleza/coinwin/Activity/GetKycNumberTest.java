/*
 * Robolectric tests of the phone-registration screen against the test servers that TestSupport
 * starts. In each test a user signs in, the screen opens with the SIM country set to "in", and a
 * phone number and an optional refer code are submitted. The one-time code that the fake
 * PhoneAuthProvider sent is then entered. Each test checks the next activity started, the user
 * record on the backend and the values written to the realtime database. The helpers must run in
 * order: open, then submit, then enterOtp, because the code field only appears after a successful
 * submit.
 */
package com.cyleza.coinwin.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.TestSupport;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;

import backend.BackendServer;
import cn.pedant.SweetAlert.SweetAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GetKycNumberTest {
    /**
     * The account every test signs in with; the backend user record is looked up by this address.
     */
    private static final String EMAIL = "ann@example.com";
    /**
     * The database key returned by sign-in, used to build the users/<key> paths that the checks
     * read.
     */
    private String key;
    private GetKycNumber screen;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, and every test relies on the servers it starts.
        TestSupport.startServers();
    }

    // Ann signed in, the SIM from India
    private void open() {
        key = TestSupport.signIn(EMAIL, "Ann");
        ActivityController<GetKycNumber> controller = Robolectric.buildActivity(GetKycNumber.class);
        // The SIM country is set before setup() creates the screen, so the prefix shown when it
        // opens is already +91.
        shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("in");
        screen = controller.setup().get();
    }

    private void submit(String phone, String referCode) {
        ((EditText) screen.findViewById(R.id.kyc_number)).setText(phone);
        ((EditText) screen.findViewById(R.id.kyc_refercode)).setText(referCode);
        screen.findViewById(R.id.submitBtn).performClick();
        // Waits for the work the click starts, so the checks after submit see its result.
        TestSupport.idle();
    }

    private void enterOtp(String otp) {
        ((EditText) screen.findViewById(R.id.etotp)).setText(otp);
        // No wait here: callers wait either through nextScreen or by calling TestSupport.idle
        // themselves.
        screen.findViewById(R.id.otpv).performClick();
    }

    private String nextScreen() throws Exception {
        // Polls until a started activity is recorded. The peek leaves it in place; the get below
        // removes it.
        TestSupport.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }



    @Test
    public void registersPhoneWritesUserAndGoesHome() throws Exception {
        open();
        assertEquals(EMAIL, ((TextView) screen.findViewById(R.id.kyc_email)).getText().toString());
        // The ISO code "in" gives the prefix +91, followed by a space.
        assertEquals("+91 ", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());
        submit("9876543210", "");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.otp).getVisibility());
        enterOtp(PhoneAuthProvider.sentCode());
        assertEquals(Home.class.getName(), nextScreen());
        assertEquals("9876543210", BackendServer.user(EMAIL).getString("phone"));
        assertEquals("9876543210", TestSupport.read("users/" + key + "/kycnumber"));
        // Registration also sets the user's spin count to 5.
        assertEquals("5", TestSupport.read("users/" + key + "/completedtaskinfo/spin/spin"));
        // The device id entry maps this device to the user's e-mail.
        assertEquals(EMAIL, TestSupport.read("deviceid/" + TestSupport.DEVICE_ID));
    }

    @Test
    public void emptyNumberAndShortOtpAreRefused() throws Exception {
        open();
        submit("", "");
        assertEquals(screen.getString(R.string.enter_number),
                ((EditText) screen.findViewById(R.id.kyc_number)).getError().toString());
        submit("9876543210", "");
        enterOtp("12345");
        assertEquals("Enter valid OTP!", ((EditText) screen.findViewById(R.id.etotp)).getError().toString());
        // six digits, but not the code sent
        ((EditText) screen.findViewById(R.id.etotp)).setError(null);
        // Adds one to the sent code, wraps at one million and pads to six digits, giving a wrong
        // code of valid length. For example, 999999 becomes 000000.
        enterOtp(String.format("%06d", (Integer.parseInt(PhoneAuthProvider.sentCode()) + 1) % 1000000));
        TestSupport.idle();
        assertEquals("Enter valid OTP!", ((EditText) screen.findViewById(R.id.etotp)).getError().toString());
        // None of the refused attempts started an activity.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void referCodeIsCheckedAndReferrerCredited() throws Exception {
        String referrer = TestSupport.registerUser("bob@example.com", "Bob", "9000000000", 0);
        // Gives the referrer a starting referc of 50 so the credit can be measured.
        FirebaseDatabase.getInstance().getReference("users/" + referrer).updateChildren(Collections.<String, Object>singletonMap("referc", "50"));
        open();
        submit("9876543210", "zzzzzz");
        // An unknown refer code is rejected before any code is sent, so the OTP field stays
        // hidden.
        assertEquals(screen.getString(R.string.wrong_code), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.otp).getVisibility());
        submit("9876543210", referrer);
        enterOtp(PhoneAuthProvider.sentCode());
        assertEquals(Home.class.getName(), nextScreen());
        assertEquals(referrer, TestSupport.read("users/" + key + "/refercode"));
        // 50 plus the referral credit gives 150, stored as a string.
        assertEquals("150", TestSupport.read("users/" + referrer + "/referc"));
        Map<String, Object> referList = (Map<String, Object>) TestSupport.read("users/" + referrer + "/referlist");
        assertEquals("Ann", ((Map<String, Object>) referList.values().iterator().next()).get("name"));
        // Exactly one entry, which shows that the refused first submit added nothing to the list.
        assertEquals(1, referList.size());
    }

    // the phone reads the SMS itself: without a code the skip dialog, with one the code is used
    @Test
    public void autoVerificationUsesTheCodeOrOffersSkip() throws Exception {
        open();
        submit("9876543210", "");
        // A null code simulates automatic verification without the SMS code, which brings up the
        // skip dialog.
        PhoneAuthProvider.autoVerify(null);
        TestSupport.idle();
        assertEquals(screen.getString(R.string.otp_skip), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_text)).getText().toString());
        PhoneAuthProvider.autoVerify(PhoneAuthProvider.sentCode());
        TestSupport.idle();
        // With a code, the screen fills the OTP field itself and moves on to Home.
        assertEquals(PhoneAuthProvider.sentCode(), ((EditText) screen.findViewById(R.id.etotp)).getText().toString());
        assertEquals(Home.class.getName(), nextScreen());
    }

    // the backend can't be reached: the user is told once, nothing is asked again
    @Test
    public void unreachableBackendIsToldOnce() throws Exception {
        open();
        submit("9876543210", "");
        // The backend goes down only after submit, so only the call made after the OTP is entered
        // fails.
        BackendServer.setDown(true);
        enterOtp(PhoneAuthProvider.sentCode());
        TestSupport.askedOnce(() -> "Try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void failedVerificationOffersSkipAndRefusalShowsMessage() throws Exception {
        // Gives another account phone number 1, so submitting 1 collides with it. Verification
        // fails and the skip dialog appears.
        BackendServer.user("bob@example.com").put("phone", "1");
        open();
        submit("1", "");
        SweetAlertDialog skip = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // Confirming skip sends the registration to the backend, which refuses the duplicate
        // number with a toast.
        skip.findViewById(R.id.confirm_button).performClick();
        TestSupport.await(() -> "Phone number already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Nothing is written under this user's key once the backend refuses.
        assertNull(TestSupport.read("users/" + key));
    }
}
