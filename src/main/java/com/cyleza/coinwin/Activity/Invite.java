/*
 * Shows the current user's referral code, copies it to the clipboard when tapped, and shares an
 * invite text with a referral link through the system share sheet. The code is the last six
 * characters of the Firebase uid, the same key GetKycNumber uses for the user's database node.
 * When the shared helper's app name is empty, the activity hands over to SplashScreen before
 * anything else runs.
 */
package com.cyleza.coinwin.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.auth.FirebaseAuth;
import com.sdsmdg.tastytoast.TastyToast;
import com.cyleza.coinwin.R;

public class Invite extends AppCompatActivity {

    TextView referCodeText;
    Button shareButton;
    String referCode;
    FirebaseAuth auth;
    InterstitialAd interstitialAd ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        referCodeText = findViewById(R.id.refercode_tv);
        shareButton = findViewById(R.id.shareBtn);

        auth = FirebaseAuth.getInstance();
        // matches("") is true only for an empty string, and the return here, unlike the network
        // check below, stops the rest of setup.
        if (com.cyleza.coinwin.Activity.AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            Intent intent = new Intent(Invite.this, SplashScreen.class);
            startActivity(intent);
            finish();
            return;
        }

        interstitialAd = new InterstitialAd(this);

        // A uid ending in "a1b2c3" gives the code "a1b2c3".
        referCode = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);

        // Without a return, the views below are still set up while the activity closes.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(Invite.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        referCodeText.setText(referCode);
        referCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // "Refer Code" is only the clip's label; the copied text is the code itself.
                ClipData clip = ClipData.newPlainText("Refer Code", referCode);
                clipboard.setPrimaryClip(clip);
                TastyToast.makeText(getApplicationContext(), getString(R.string.copy), 1, 1);

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                String appPackageName = getApplicationContext().getPackageName();
                String appName = getResources().getString(R.string.app_name);

                // The link is the helper's share URL plus "?refer=" and the code, for example
                // "?refer=a1b2c3".
                sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.download) +" "+appName+" "+ getString(R.string.share_m1) + "\n\n" + "My Refer Code- " + referCode + "\n\n" + getString(R.string.download) +" "+appName+" "+ com.cyleza.coinwin.Activity.AppConstants.Defaults.sharedHelper.getShareUrl() + "?refer=" + referCode);
                sendIntent.setType("text/plain");
                // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
                // application context, not from an Activity.
                sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(sendIntent);

            }
        });

        // a() is the only callback with a body and shows the interstitial.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void a() {
                interstitialAd.show();

            }

            @Override
            public void b() {

            }

            @Override
            public void c() {

            }

            @Override
            public void d() {

            }

            @Override
            public void a(int errorCode) {

            }
        });

    }


    @Override
    public void onBackPressed() {
        finish();
    }

    public void onClickBackItem(View view) {
        onBackPressed();
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
