/*
 * Opens the website address from the app settings in an embedded WebView; the back handler closes
 * the screen.
 */
package com.cyleza.coinwin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyleza.coinwin.R;

// The "visit" tile: the app's website, to visit daily, in a WebView.
public class DailyView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_view);
        WebView webView = findViewById(R.id.webview01);
        // A plain WebViewClient keeps link taps inside this WebView instead of passing them to a
        // browser. JavaScript stays off because no settings are changed.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(AppConstants.Defaults.sharedHelper.getShareUrl());
    }

    public void onClickBackDaily(View view) {
        finish();
    }
}
