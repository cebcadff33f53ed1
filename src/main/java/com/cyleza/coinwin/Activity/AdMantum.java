package com.cyleza.coinwin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;

// The "admantum" tile: the AdMantum offer wall for this user (the refer code as user id) in a WebView.
public class AdMantum extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_mantum);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        WebView webView = findViewById(R.id.webview01);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.admantum.com/offers?appid=00000&uid=" + uid.substring(uid.length() - 6));
    }
}
