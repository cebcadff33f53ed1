/*
 * Displays the privacy policy HTML held by AppConstants.Defaults.sharedHelper in a WebView,
 * sending the user to SplashScreen when no app name is stored.
 */
package com.cyleza.coinwin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.cyleza.coinwin.R;

public class Privacy extends AppCompatActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        webView = (WebView) findViewById(R.id.webview01);

        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            Intent intent = new Intent(Privacy.this, SplashScreen.class);
            startActivity(intent);
            finish();
        }

        org.jsoup.Jsoup.parse(AppConstants.Defaults.sharedHelper.getPrivacyPolicy()).text();


        // With a null base URL, the string is rendered as standalone HTML in UTF-8, and relative
        // links in it resolve against about:blank.
        webView.loadDataWithBaseURL(null, AppConstants.Defaults.sharedHelper.getPrivacyPolicy(), "text/html", "utf-8", null);
    }

    // Back button handler
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
