/*
 * Runs a daily spin-the-wheel reward screen backed by Firebase. onCreate starts the background
 * music, loads banner ads and registers a database listener that keeps the user's balance,
 * remaining spin count and next allowed spin date in fields. setupWheel wires the rotate button,
 * which checks the date, spins the wheel and writes the reduced spin count back. The wheel's stop
 * callback then opens a reward dialog whose button adds the won points to the stored balance,
 * reports them to the backend and loads an interstitial. The click handlers read fields the
 * listener fills, so they rely on a snapshot having arrived first; onDestroy releases the sounds,
 * ads and listener.
 */
package com.cyleza.coinwin.Activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adefruandta.spinningwheel.SpinningWheelView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sdsmdg.tastytoast.TastyToast;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.ads.banner.BannerListener;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Spin extends AppCompatActivity {
    private Banner banner;
    private com.facebook.ads.AdView adView;
    /**
     * Wheel items come from a string array resource; each item's text is the points value returned
     * to onStopRotation.
     */
    private SpinningWheelView wheel;
    private RelativeLayout rotateButton;
    /**
     * startSound loops the screen's music from the moment onCreate runs; winSound is a one-shot
     * clip replayed on each rotation.
     */
    private MediaPlayer startSound, winSound;
    AlertDialog.Builder dialogBuilder;
    AlertDialog rewardDialog;
    FirebaseAuth auth;
    /**
     * Key of this user's node under "users", derived from the Firebase uid in onCreate.
     */
    String userKey;
    /**
     * Both are parsed from yyyy-MM-dd strings, so they compare as whole days; the rotate button
     * refuses to spin while today is before lastSpinDate.
     */
    Date lastSpinDate, today;
    private InterstitialAd interstitialAd;
    /**
     * spinCount and balance mirror the database through the listener; spinsLeft, wonPoints and
     * newBalance are computed in the click handlers from those mirrored values.
     */
    int spinCount, spinsLeft, balance, wonPoints, newBalance;
    ProgressDialog progressDialog;
    TextView timerText;
    /**
     * Kept so onDestroy can detach the same listener from the root reference.
     */
    ValueEventListener spinListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spin);
        wheel = findViewById(R.id.wheel);
        rotateButton = findViewById(R.id.rotate);
        timerText = findViewById(R.id.timer);
        StartAppSDK.init(this, getString(R.string.Startappid), true);
        banner = findViewById(R.id.startAppBanner);
        banner = new Banner(getApplicationContext(), new BannerListener() {
            @Override
            public void onReceiveAd(View view) {
            }

            // A failed load just requests another ad from the same banner.
            @Override
            public void onFailedToReceiveAd(View view) {
                banner.loadAd();
            }

            @Override
            public void onClick(View view) {

            }
        });
        adView = new com.facebook.ads.AdView(this, getString(R.string.FbBanner), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container2);
        adContainer.addView(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // When the adView banner errors, the other banner is asked to load instead.
                banner.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Request an ad
        adView.loadAd();
        try {
            // The offset and length locate the MP3 inside the packaged assets; the descriptor can
            // be closed once setDataSource has read it.
            AssetFileDescriptor afd = getAssets().openFd("saki.mp3");
            startSound = new MediaPlayer();
            startSound.setLooping(true);
            startSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

        } catch (Exception e) {
                e.printStackTrace();
        }

        try {
            AssetFileDescriptor afd = getAssets().openFd("back.mp3");
            winSound = new MediaPlayer();
            winSound.setLooping(false);
            winSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();

        } catch (Exception e) {
        e.printStackTrace();
        }
        try {
            // Both players must be prepared before start() can play them; prepare() here blocks
            // until each file is ready.
            startSound.prepare();
            winSound.prepare();
        } catch (Exception e) {
        e.printStackTrace();
        }
        startSound.start();

        // An empty app name means the settings that SplashScreen.fetchAppSettings stores in
        // sharedHelper are not loaded, so the splash screen is reopened; the return keeps the rest
        // of onCreate from running.
        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;
        }
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Fixed when the screen opens and re-parsed on every snapshot.
        final String todayDate = Spin.getToday();

        auth = FirebaseAuth.getInstance();
        // Keeps only the last six characters of the uid, so a uid ending in "k3x9Qz" gives userKey
        // "k3x9Qz".
        userKey = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);
        // The listener is on the database root, so any change anywhere, including this screen's
        // own writes, re-reads the user's spin node and balance. Values are read from
        // users/<userKey>/completedtaskinfo/spin/{date,spin} and users/<userKey>/balance; a
        // missing node or non-numeric value throws, is logged and leaves the earlier field values
        // in place.
        spinListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    if (dataSnapshot.exists()) {
                        // The loading dialog closes on the first snapshot that exists.
                        progressDialog.cancel();
                    }
                    today = new SimpleDateFormat("yyyy-MM-dd").parse(todayDate);
                    lastSpinDate = new SimpleDateFormat("yyyy-MM-dd").parse(dataSnapshot.child("users").child(userKey).child("completedtaskinfo").child("spin").child("date").getValue().toString());
                    String spincount2 = dataSnapshot.child("users").child(userKey).child("completedtaskinfo").child("spin").child("spin").getValue().toString();

                    timerText.setText("Spin:" + spincount2);
                    balance = Integer.valueOf(dataSnapshot.child("users").child(userKey).child("balance").getValue().toString());
                    spinCount = Integer.valueOf(dataSnapshot.child("users").child(userKey).child("completedtaskinfo").child("spin").child("spin").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.cancel();
            }
        });
        //Load the wheel.
        setupWheel();

        interstitialAd = new InterstitialAd(this, getString(R.string.FbInter));
        // Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so the dialog window does not outlive the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        // the screen's music, ads and database listener end with it
        startSound.release();
        winSound.release();
        adView.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Removal must use the root reference the listener was added to in onCreate.
        FirebaseDatabase.getInstance().getReference().removeEventListener(spinListener);
    }

    private void setupWheel() {
        wheel.setItems(R.array.dummy2);
        // Touch input is turned off so the wheel turns only through rotate() from the button.
        wheel.setEnabled(false);
        wheel.setOnRotationListener(new SpinningWheelView.OnRotationListener<String>() {
            @Override
            public void onRotation() {
                Log.d("XXXX", "On Rotation");
                winSound.start();
            }

            @Override
            public void onStopRotation(final String points) {
                dialogBuilder = new AlertDialog.Builder(Spin.this);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog, null);
                Button btnDisplay = (Button) dialogView.findViewById(R.id.btnDialog);
                TextView textView = (TextView) dialogView.findViewById(R.id.textView);
                textView.setText(getString(R.string.got) + " " + String.valueOf(Integer.parseInt(points)) + " " + getString(R.string.app_currency));
                dialogBuilder.setView(dialogView);

                rewardDialog = dialogBuilder.create();
                rewardDialog.getWindow().getAttributes().windowAnimations = R.style
                        .Animation_Design_BottomSheetDialog;

                rewardDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                // Not cancelable, so the balance is credited only through the dialog's button.
                rewardDialog.setCancelable(false);
                rewardDialog.show();
                btnDisplay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        wonPoints = Integer.parseInt(points);
                        // Uses the balance last read by the listener; with balance 120 and points
                        // "30", "150" is written as a string, and the root listener then refreshes
                        // balance from that write.
                        newBalance = balance + wonPoints;
                        sendSpinResult(String.valueOf(wonPoints));
                        DatabaseReference balanceRef = FirebaseDatabase.getInstance().getReference("users").child(userKey);
                        HashMap<String, Object> balances = new HashMap<String, Object>();
                        balances.put("balance", String.valueOf(newBalance));
                        balanceRef.updateChildren(balances);
                        interstitialAd.loadAd();
                        rewardDialog.dismiss();
                    }
                });


            }
        });


        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // compareTo returns 0 for the same day, so spinning is allowed on the stored date
                // itself and blocked only after the date was moved to tomorrow.
                if (today.compareTo(lastSpinDate) < 0) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.nomore), 1, 3);
                } else {
                    // The random duration and speed ranges make each spin land differently.
                    wheel.rotate(50f, randomBetween(6000, 9000), randomBetween(30, 60));
                    // With spinCount 3 the stored value becomes "2"; with spinCount 1 it becomes
                    // "0", which triggers the reset below.
                    spinsLeft = spinCount - 1;
                    final String tomorrow = getTomorrow();
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference spinRef = database.getReference("users").child(userKey).child("completedtaskinfo").child("spin");
                    HashMap<String, Object> spins = new HashMap<String, Object>();
                    spins.put("spin", String.valueOf(spinsLeft));
                    spinRef.updateChildren(spins);
                    // On the last spin the date moves to tomorrow and the count is refilled to "5"
                    // in a second write over the "0" just stored.
                    if (spinsLeft == 0) {
                        DatabaseReference spinRef2 = database.getReference("users").child(userKey).child("completedtaskinfo").child("spin");
                        HashMap<String, Object> spins2 = new HashMap<String, Object>();
                        spins2.put("date", String.valueOf(tomorrow));
                        spins2.put("spin", "5");
                        spinRef2.updateChildren(spins2);
                    }

                }
            }
        });

    }

    /**
     * Builds a JSON object from DataEncoder's fields via Gson, adds method_name "user_spin", the
     * user's email and the points, then encodes the whole string and posts it as the form field
     * "data".
     */
    public void sendSpinResult(String earn) {
        progressDialog.show();
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.setCancelable(false);

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        Gson e = new Gson();
        DataEncoder data = new DataEncoder();
        JsonObject jOBJJ = (JsonObject) e.toJsonTree(data);
        jOBJJ.addProperty("method_name", "user_spin");
        jOBJJ.addProperty("user_id", auth.getCurrentUser().getEmail());
        jOBJJ.addProperty("user_points", earn);

        String strjOBJJ = jOBJJ.toString();
        String encrypteddata = DataEncoder.encode(strjOBJJ);
        params.put("data", encrypteddata);

        client.post("https://backend.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    // The reply must be an object holding the "ANDROID_REWARDS_APP" array; each
                    // entry's msg and success are read but lead to no action, and the loading
                    // dialog is dismissed on every outcome.
                    JSONArray jArr0 = new JSONObject(response).getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jArr0.length(); i++) {
                        JSONObject jobj = jArr0.getJSONObject(i);
                        String msg = jobj.getString("msg");
                        String success = jobj.getString("success");
                        if (success.equals("1")) {

                        }

                    }
                    progressDialog.dismiss();
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Music stops at once; the player itself is released later in onDestroy.
        startSound.stop();
        finish();

    }

    /**
     * Click handler for the layout's back item, so it goes through the same stop-and-finish path.
     */
    public void onClickBackItem(View v) {
        onBackPressed();
    }


    /**
     * Formats with the device's default time zone, in the same yyyy-MM-dd form used for the stored
     * date.
     */
    public static String getToday() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    public String getTomorrow() {
        Date today = new Date();

        Calendar cal = Calendar.getInstance();
        cal.setTime(today);
        // Adding to DAY_OF_YEAR rolls over month and year ends, so the last day of a month gives
        // the first of the next.
        cal.add(Calendar.DAY_OF_YEAR, 1);
        Date tomorrow = cal.getTime();

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

        String tomorrowAsString = dateFormatter.format(tomorrow);
        return tomorrowAsString;
    }

    private int randomBetween(int min, int max) {
        // nextInt's bound is exclusive, so adding one makes both ends reachable: (30, 60) yields
        // any of the 31 values 30 to 60.
        return new Random().nextInt((max - min) + 1) + min;
    }
}
