package com.cyleza.coinwin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.cyleza.coinwin.Activity.AppConstants;
import com.cyleza.coinwin.Utils.SessionManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import backend.BackendServer;

// Shared test helpers: the servers, waiting for answers, signed-in users.
public class TestSupport {

    public static final String DEVICE_ID = "5f2c9a01d4e7b3a8";

    // Starts the backend stand-in (once per JVM) and puts both stand-ins back to their seed data,
    // signed out; the device gets its ANDROID_ID (Robolectric's is null, a device's never).
    public static void startServers() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, DEVICE_ID);
        BackendServer.start();
        BackendServer.reset();
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        idle();
    }

    // Runs what is due on the paused main looper (loopj, AsyncTask and the stand-ins post there).
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Idles the main looper until the condition holds, for up to 20 s: loopj requests run on
    // loopj's own threads and post their callbacks to the main looper. (Robolectric's clock is
    // fake, so the deadline is a count of real sleeps.)
    public static void await(Supplier<Boolean> condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            idle();
            if (condition.get()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met within 20 s");
    }

    // With the backend down (BackendServer.setDown): waits for the screen to show the failure,
    // then checks that nothing was asked again.
    public static void askedOnce(Supplier<Boolean> failureShown) throws Exception {
        await(failureShown);
        Thread.sleep(300);
        idle();
        assertEquals(1, BackendServer.refused());
    }

    // The value at a path of the database stand-in.
    public static Object read(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    // Loads the app settings as SplashScreen does, from the backend's app_settings answer.
    public static void loadSettings() throws Exception {
        JSONObject s = BackendServer.settings();
        String[] keys = {"app_name", "app_logo", "app_version", "app_author", "app_contact",
                "app_email", "app_website", "app_description", "app_developed_by", "app_faq",
                "app_privacy_policy", "redeem_currency", "redeem_points", "redeem_money",
                "minimum_redeem_points", "payment_method1", "payment_method2", "payment_method3",
                "payment_method4", "watermark_image"};
        String[] v = new String[keys.length];
        for (int i = 0; i < keys.length; i++) v[i] = s.getString(keys[i]);
        AppConstants.Defaults.sharedHelper = new SessionManager(v[0], v[1], v[2], v[3], v[4], v[5],
                v[6], v[7], v[8], v[9], v[10], v[11], v[12], v[13], v[14], v[15], v[16], v[17],
                v[18], v[19]);
    }

    // Signs the Google account in as onBoarding does (the account the user picks, its credential);
    // returns the user's key in the database (last 6 characters of the uid, also the refer code).
    public static String signIn(String email, String name) {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        Intent picked = new Intent().putExtra("email", email).putExtra("name", name);
        auth.signInWithCredential(GoogleAuthProvider.getCredential(GoogleSignIn.getSignedInAccountFromIntent(picked).getResult().getIdToken(), null));
        idle();
        String uid = auth.getCurrentUser().getUid();
        return uid.substring(uid.length() - 6);
    }

    // A user who has finished registration: signed in, known to the backend with these coins,
    // and in the database as GetKycNumber leaves a new user (this device's ANDROID_ID theirs).
    public static String registerUser(String email, String name, String phone, int coins) throws Exception {
        String key = signIn(email, name);
        BackendServer.user(email).put("name", name).put("phone", phone).put("coins", coins);
        String user = "users/" + key + "/";
        Map<String, Object> m = new HashMap<>();
        m.put(user + "name", name);
        m.put(user + "email", email);
        m.put(user + "kycnumber", phone);
        m.put(user + "myrefercode", key);
        m.put(user + "balance", "0");
        m.put(user + "referc", "0");
        m.put(user + "totalwithdrawn", "0");
        m.put(user + "date", new SimpleDateFormat("ddMMyyyy").format(new Date()));
        m.put(user + "completedtaskinfo/task1/click", "0");
        m.put(user + "completedtaskinfo/task1/impression", "0");
        m.put(user + "completedtaskinfo/task1/date", "2019-11-10");
        m.put(user + "completedtaskinfo/spin/spin", "5");
        m.put(user + "completedtaskinfo/spin/date", "2019-11-10");
        m.put(user + "completedtaskinfo/video/admob", "5");
        m.put(user + "completedtaskinfo/video/start", "5");
        m.put("deviceid/" + Settings.Secure.getString(RuntimeEnvironment.getApplication()
                .getContentResolver(), Settings.Secure.ANDROID_ID), email);
        FirebaseDatabase.getInstance().getReference().updateChildren(m);
        idle();
        return key;
    }
}
