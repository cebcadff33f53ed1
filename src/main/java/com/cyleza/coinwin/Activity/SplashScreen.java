/*
 * Opens the app by applying a saved language, requesting the app settings from the backend and
 * routing the user by the reply. fetchAppSettings posts an encoded "app_settings" request, and
 * each record of the reply's ANDROID_REWARDS_APP array replaces the shared SessionManager in
 * AppConstants.Defaults.sharedHelper, which other screens check before running. A record whose
 * package name matches this app then leads one of two ways. With no saved language it shows a
 * picker whose choice is saved before fetchAppSettings runs again. With a language already saved
 * it shows an update dialog on a version mismatch; otherwise, after one second, it opens
 * onBoarding for a signed-out user or calls openNextScreen, which chooses GetKycNumber or Home by
 * whether this device id is registered in Firebase. A wrong package, malformed JSON or a failed
 * request shows a dialog that closes the app.
 */
package com.cyleza.coinwin.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.App;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.Utils.SessionManager;
import com.cyleza.coinwin.helper.DialogHolder;

import cz.msebera.android.httpclient.Header;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {
    /**
     * ANDROID_ID of the device, looked up as a child key of the "deviceid" node in openNextScreen.
     */
    String deviceId;
    AlertDialog.Builder alertBuilder;
    FirebaseAuth auth;
    /**
     * Null means no language has been chosen yet; it is re-read at the start of each
     * fetchAppSettings, so the call made after the picker saves a code takes the version-check
     * path instead of showing the picker again.
     */
    String langCode = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The chosen language is stored in the "lang_code" preferences under "value" and applied
        // before setContentView, so the layout inflates with that locale's resources.
        SharedPreferences langResponses = getSharedPreferences("lang_code", Context.MODE_PRIVATE);
        langCode = langResponses.getString("value", null);
        if (langCode != null) {
            applyLanguage(langCode);
        }
        // Window features must be requested before setContentView adds the content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash_screen);
        auth = FirebaseAuth.getInstance();
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.spin_kit);
        FadingCircle fadingCircle = new FadingCircle();
        progressBar.setIndeterminateDrawable(fadingCircle);
        App.getInstance().initialize();
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Only a toast is shown; the settings request still goes out, and its failure path shows
        // the error dialog.
        if (!isNetworkAvailable()) {
            Toast.makeText(SplashScreen.this, "Connect to internet and try again!", Toast.LENGTH_SHORT).show();
        }

        fetchAppSettings();

    }

    /**
     * Lowercases the stored code and sets it on the activity's Resources configuration, using
     * setLocale on API 17 and later and the locale field before that.
     */
    private void applyLanguage(String lang) {
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(lang.toLowerCase()));
        } else {
            conf.locale = new Locale(lang.toLowerCase());
        }
        res.updateConfiguration(conf, dm);
    }

    public void fetchAppSettings() {
        SharedPreferences langResponses = getSharedPreferences("lang_code", Context.MODE_PRIVATE);
        // Re-read here because the picker's buttons save a code and then call this method again.
        langCode = langResponses.getString("value", null);
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        Gson e = new Gson();
        DataEncoder data = new DataEncoder();
        // The request body is DataEncoder's fields serialized by Gson plus method_name
        // "app_settings", encoded as a whole and sent as the form field "data".
        JsonObject jOBJJ = (JsonObject) e.toJsonTree(data);
        jOBJJ.addProperty("method_name", "app_settings");

        String strjOBJJ = jOBJJ.toString();
        String encrypteddata = DataEncoder.encode(strjOBJJ);
        params.put("data", encrypteddata);
        Log.d("dataapi", DataEncoder.encode(strjOBJJ));

        client.post("https://backend.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    // Each array entry overwrites sharedHelper and runs the branch below, so the
                    // last entry's settings remain; an empty array does neither, and the screen
                    // stays on the spinner.
                    JSONArray jArr0 = new JSONObject(response).getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jArr0.length(); i++) {
                        JSONObject jobj = jArr0.getJSONObject(i);
                        String package_name = jobj.getString("package_name");
                        String app_name = jobj.getString("app_name");
                        String app_logo = jobj.getString("app_logo");
                        String app_version = jobj.getString("app_version");
                        String app_author = jobj.getString("app_author");
                        String app_contact = jobj.getString("app_contact");
                        String app_email = jobj.getString("app_email");
                        String app_website = jobj.getString("app_website");
                        String app_description = jobj.getString("app_description");
                        String app_developed_by = jobj.getString("app_developed_by");
                        String app_faq = jobj.getString("app_faq");
                        String app_privacy_policy = jobj.getString("app_privacy_policy");
                        String redeem_currency = jobj.getString("redeem_currency");
                        String redeem_points = jobj.getString("redeem_points");
                        String redeem_money = jobj.getString("redeem_money");
                        String minimum_redeem_points = jobj.getString("minimum_redeem_points");
                        String payment_method1 = jobj.getString("payment_method1");
                        String payment_method2 = jobj.getString("payment_method2");
                        String payment_method3 = jobj.getString("payment_method3");
                        String payment_method4 = jobj.getString("payment_method4");
                        String watermark_image = jobj.getString("watermark_image");

                        AppConstants.Defaults.sharedHelper = new SessionManager(app_name, app_logo,
                                app_version,
                                app_author,
                                app_contact,
                                app_email,
                                app_website,
                                app_description,
                                app_developed_by,
                                app_faq,
                                app_privacy_policy,
                                redeem_currency,
                                redeem_points,
                                redeem_money,
                                minimum_redeem_points,
                                payment_method1,
                                payment_method2,
                                payment_method3,
                                payment_method4,
                                watermark_image);

                        // Continues only when the record names the installed package; any other
                        // value shows the contact message and then closes the app.
                        if (package_name.equals(getApplication().getPackageName())) {
                            if (langCode == null) {
                                alertBuilder = new AlertDialog.Builder(SplashScreen.this);
                                View dialogView = getLayoutInflater().inflate(R.layout.lang, null);
                                final CardView en = (CardView) dialogView.findViewById(R.id.en);
                                final CardView in = (CardView) dialogView.findViewById(R.id.in);
                                final CardView vi = (CardView) dialogView.findViewById(R.id.vi);
                                final CardView hi = (CardView) dialogView.findViewById(R.id.hi);

                                alertBuilder.setView(dialogView);
                                // Held in the static DialogHolder.dialog so the card click
                                // handlers below can dismiss it.
                                DialogHolder.dialog = alertBuilder.create();
                                DialogHolder.dialog.getWindow().getAttributes().windowAnimations = R.style
                                        .Animation_Design_BottomSheetDialog;

                                DialogHolder.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                // Not cancelable, so leaving the dialog requires picking one of
                                // the four languages.
                                DialogHolder.dialog.setCancelable(false);
                                DialogHolder.dialog.show();
                                // The four handlers differ only in the code they use; each sets
                                // the default Locale, updates the base context's resources and
                                // saves the code.
                                en.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHolder.dialog.dismiss();
                                        Locale locale = new Locale("en");
                                        Locale.setDefault(locale);
                                        android.content.res.Configuration config = new android.content.res.Configuration();
                                        config.locale = locale;
                                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                        SharedPreferences preferences = getSharedPreferences("lang_code", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("value", "en");
                                        // apply() writes to disk in the background but updates the
                                        // in-memory preferences at once, so the fetchAppSettings
                                        // call that follows already reads the new code.
                                        editor.apply();
                                        fetchAppSettings();
                                    }
                                });
                                in.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHolder.dialog.dismiss();
                                        Locale locale = new Locale("in");
                                        Locale.setDefault(locale);
                                        android.content.res.Configuration config = new android.content.res.Configuration();
                                        config.locale = locale;
                                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                        SharedPreferences preferences = getSharedPreferences("lang_code", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("value", "in");
                                        editor.apply();
                                        fetchAppSettings();
                                    }
                                });
                                vi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHolder.dialog.dismiss();
                                        Locale locale = new Locale("vi");
                                        Locale.setDefault(locale);
                                        android.content.res.Configuration config = new android.content.res.Configuration();
                                        config.locale = locale;
                                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                        SharedPreferences preferences = getSharedPreferences("lang_code", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("value", "vi");
                                        editor.apply();
                                        fetchAppSettings();
                                    }
                                });
                                hi.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        DialogHolder.dialog.dismiss();
                                        Locale locale = new Locale("hi");
                                        Locale.setDefault(locale);
                                        android.content.res.Configuration config = new android.content.res.Configuration();
                                        config.locale = locale;
                                        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                                        SharedPreferences preferences = getSharedPreferences("lang_code", MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.putString("value", "hi");
                                        editor.apply();
                                        fetchAppSettings();
                                    }
                                });
                            } else {
                                // 2 is the version code of this build
                                if (2 != Integer.parseInt(app_version)) {
                                    // app_website from the settings record is used as the download
                                    // address.
                                    showUpdateDialog("New update available for download please update app.", app_website);
                                } else {
                                    // Routing waits 1000 ms; a signed-in user goes on to the
                                    // device check, anyone else to onBoarding.
                                    new android.os.Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            if (auth.getCurrentUser() != null) {
                                                openNextScreen();
                                            } else {
                                                Intent intent = new Intent(getApplicationContext(), onBoarding.class);
                                                startActivity(intent);
                                                finish();
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        } else {
                            showErrorDialog(getResources().getString(R.string.contact_msg));
                        }
                    }
                } catch (JSONException e3) {
                    e3.printStackTrace();
                    showErrorDialog(getResources().getString(R.string.wrong));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                showErrorDialog(getResources().getString(R.string.wrong));
            }
        });
    }

    /**
     * Not cancelable; OK calls finishAffinity, which finishes this activity and those below it in
     * the task.
     */
    public void showErrorDialog(String msg) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                SplashScreen.this);
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        finishAffinity();
                    }
                });
        android.support.v7.app.AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Not cancelable, and its button only opens url with ACTION_VIEW, so this path never moves on
     * to another screen of the app.
     */
    public void showUpdateDialog(String msg, String url) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                SplashScreen.this);
        builder.setTitle("Update Release!");
        builder.setMessage(msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                });
        android.support.v7.app.AlertDialog dlg = builder.create();
        dlg.show();
    }

    /**
     * Reads the "deviceid" node once; a device id missing from its children is sent to
     * GetKycNumber, a known one to Home, and both paths finish this screen.
     */
    private void openNextScreen() {                                       //CHECK KYC

        FirebaseDatabase.getInstance().getReference().child("deviceid").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (!dataSnapshot.hasChild(deviceId)) {
                    Intent intent = new Intent(getApplicationContext(), GetKycNumber.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(getApplicationContext(), Home.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only shows a toast and leaves the user on the splash screen.
                Toast.makeText(SplashScreen.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }


    private boolean isNetworkAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        return networkInfo != null && networkInfo.isConnected();
    }
}
