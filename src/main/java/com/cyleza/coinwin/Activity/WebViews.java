/*
 * Shows a link in a WebView for a set number of seconds, then asks the backend to credit coins for
 * it. onCreate reads the url, video_id, point and dur extras and loads the page with JavaScript
 * on. It also schedules a Facebook interstitial 3 s later and starts a countdown of dur seconds.
 * The countdown's onFinish calls awardPoints, which posts an encoded link_coin request and shows
 * the server's answer as a toast. onDestroy cancels the countdown, so the award happens only if
 * the activity lives through the full time.
 */
package com.cyleza.coinwin.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.JsonObject;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.DataEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViews extends AppCompatActivity {
    WebView webView;
    public int counter = 0;
    Handler handler;
    FirebaseAuth auth;
    ProgressBar progressBar;
    String userIdSuffix;
    private InterstitialAd interstitialAd;
    Integer retryCount = 0;
    CountDownTimer countDown;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        auth = FirebaseAuth.getInstance();
        // Needs a signed-in user whose uid has at least six characters; otherwise this line
        // throws.
        userIdSuffix = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);

        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progressBar3);
        final TextView timerText = findViewById(R.id.tv_timer);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        String link = intent.getStringExtra("url");
        final String video_id = intent.getStringExtra("video_id");
        final String point = intent.getStringExtra("point");
        // dur holds whole seconds as text, for example "30"; a missing or non-numeric extra makes
        // parseInt throw before the page loads.
        Integer duration = Integer.parseInt(intent.getStringExtra("dur"));

        // Sends link clicks through WebPageClient, so pages open inside this view and not in a
        // browser.
        webView.setWebViewClient(new WebPageClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);

        webView.loadUrl(link);

        handler = new Handler();
        interstitialAd = new InterstitialAd(this, getString(R.string.FbInter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });


        // Starts the ad load 3000 ms after onCreate; onAdLoaded then shows the ad at once, so it
        // appears over the page some time after that delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, 3000);

        // Runs for dur * 1000 ms in 1000 ms ticks; for example, dur 30 runs for 30 s.
        countDown = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The whole remaining seconds go straight after "0:", so 45500 ms left shows
                // "0:45" and 90 s left shows "0:90".
                timerText.setText("0:" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                timerText.setText("0:0");
                // awardPoints has no other caller, and it runs only if onDestroy has not cancelled
                // the timer first.
                awardPoints(point, video_id);
            }
        }.start();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history; once none is left it falls to the
        // default handling, which ends in onBackPressed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class WebPageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Shows the spinner and loads the link in this same WebView. Returning true tells the
            // WebView the app handled the URL itself, and onPageFinished hides the spinner again.
            progressBar.setVisibility(View.VISIBLE);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }
    }

    public void awardPoints(String point, String id) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Starts from DataEncoder's own fields as a Gson tree, then adds the request fields. The
        // whole JSON is encoded with DataEncoder.encode and sent as the single form field "data".
        JsonObject json = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());
        json.addProperty("method_name", "link_coin");
        json.addProperty("email", auth.getCurrentUser().getEmail());
        json.addProperty("link_id", id);
        json.addProperty("point", point);
        params.put("data", DataEncoder.encode(json.toString()));
        final String url = "https://backend.example/app/api.php";
        client.post(url, params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String result = new String(responseBody);

                JSONObject obj;
                try {
                    obj = new JSONObject(result);
                    // Expects {"ANDROID_REWARDS_APP":[{"success":"1",...}]}. Each entry with
                    // success "1" shows the point_added text, any other value shows the
                    // already-earned text, and a malformed body shows "Failed".
                    JSONArray jArray = obj.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        String success = jsonObject.getString("success");
                        if (success.equals("1")) {
                            Toast.makeText(WebViews.this, WebViews.this.getString(R.string.point_added), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(WebViews.this, "You Already earn points watch anthor video", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(WebViews.this, "Failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("error", error.toString());
                // Network errors and non-2xx statuses both land here; they only show "Failed" and
                // nothing is retried.
                Toast.makeText(WebViews.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @Override
    public void onBackPressed() {

        // Finishing here triggers onDestroy, which cancels the countdown before it can award
        // anything.
        finish();
    }

    // Left before the count ended: no coins
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDown.cancel();
    }

    /**
     * Public with a single View parameter, the shape an XML onClick attribute needs; it acts like
     * the back key when the WebView has no history.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

}
