/*
 * Shows the stored info HTML from the shared session helper in a WebView, and first sends the user
 * to SplashScreen when the stored app name is empty.
 */
package com.cyleza.coinwin.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;

import com.cyleza.coinwin.R;

public class info extends AppCompatActivity {
    WebView webView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        webView = (WebView) findViewById(R.id.webview01);
        // matches("") is true only for an empty name. finish() only schedules the close, so the
        // lines below still run.
        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            Intent intent = new Intent(info.this, SplashScreen.class);
            startActivity(intent);
            finish();
        }
        org.jsoup.Jsoup.parse(AppConstants.Defaults.sharedHelper.getInfoHtml()).text();
        // With a null base URL, relative links and images in the HTML resolve against about:blank.
        webView.loadDataWithBaseURL(null,AppConstants.Defaults.sharedHelper.getInfoHtml(),"text/html", "utf-8", null);

    }

    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
