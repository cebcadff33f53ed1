/*
 * Shows the signed-in user's reward point history, fetched from the HTTP API, in a RecyclerView.
 * onCreate redirects to SplashScreen when no app name is stored, sets up the list, checks
 * connectivity and then calls loadHistory. That method posts a user_rewads_point request keyed by
 * the account email and turns the reply's nested arrays into Article items for a HistoryAdapter.
 * The empty layout appears instead when nothing usable comes back. A Facebook interstitial is
 * shown as soon as it loads, and onDestroy releases it.
 */
package com.cyleza.coinwin.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.ContextHelper;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.adapter.HistoryAdapter;
import com.cyleza.coinwin.adapter.Article;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaytmHistory extends AppCompatActivity {

    FirebaseAuth auth;

    private ContextHelper helper;

    /**
     * Backing list for the adapter; loadHistory clears it before each request and appends one
     * Article per history record.
     */
    private List<Article> historyItems;
    private HistoryAdapter historyAdapter;
    RecyclerView recyclerView;
    String userId;

    private TextView emptyText;
    LinearLayout emptyLayout;

    private InterstitialAd facebookInterstitial;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    SpinKitView spinKit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm_history);

        auth = FirebaseAuth.getInstance();
        helper = new ContextHelper(this);
        historyItems = new ArrayList<>();

        // Returns before any view lookup or request when the stored app name is empty; auth,
        // helper and the list are already created by then.
        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            Intent intent = new Intent(PaytmHistory.this, SplashScreen.class);
            startActivity(intent);
            finish();
            return;
        }

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        // Needs a signed-in user whose UID has at least six characters, or this line throws.
        userId = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);

        spinKit = (SpinKitView) findViewById(R.id.spin_kit);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_user_rm_fragment);
        emptyText = (TextView) findViewById(R.id.textView_user_rm_fragment);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_cart_empty);

        // Need for recycler view
        recyclerView.setHasFixedSize(true);
        // Together with setHasFixedSize above, this gives a plain vertical list whose own size
        // does not depend on the adapter's contents.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(linearLayoutManager);

        if (!isNetworkAvailable()) {
            Intent intent = new Intent(PaytmHistory.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        loadHistory();


        // Facebook
        facebookInterstitial = new InterstitialAd(this, getString(R.string.FbInter));
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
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
                facebookInterstitial.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        facebookInterstitial.loadAd();

        // Google Ads
        adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void b() {
            }

            @Override
            public void a(int i) {
            }

            @Override
            public void a() {
                adMobInterstitial.show();
            }

            @Override
            public void c() {
            }

            @Override
            public void d() {
            }
        });

    }


    /**
     * Fetches the history and rebuilds the adapter from scratch. Clearing first keeps records from
     * an earlier call out of the new list, and the spinner stays visible until one of the response
     * paths hides it.
     */
    private void loadHistory() {

        historyItems.clear();
        spinKit.setVisibility(View.VISIBLE);


        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();

        JsonObject json = (JsonObject) new com.google.gson.Gson()
                .toJsonTree(new DataEncoder());
        json.addProperty("method_name", "user_rewads_point");
        json.addProperty("user_id", auth.getCurrentUser().getEmail());
        params.put("data", DataEncoder.encode(json.toString()));
        client.post("https://rewards-api.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Responseg", new String(responseBody));
                String response = new String(responseBody);
                try {


                    JSONObject object = new JSONObject(response);
                    // Expected shape: an ANDROID_REWARDS_APP array whose entries each hold a
                    // user_rewads_point array of records; records from all entries go into one
                    // list.
                    JSONArray feedArray = object.getJSONArray("ANDROID_REWARDS_APP");
                    for (int j = 0; j < feedArray.length(); j++) {
                        JSONObject feedObj = (JSONObject) feedArray.getJSONObject(j);


                        JSONArray titleArray = feedObj.getJSONArray("user_rewads_point");
                        for (int k = 0; k < titleArray.length(); k++) {
                            JSONObject titleObj = titleArray.getJSONObject(k);


                            // getString throws a JSONException when any of these eight keys is
                            // missing, which abandons the whole parse: records added so far are
                            // not shown and the empty layout appears instead.
                            String videoId = titleObj.getString("video_id");
                            String videotitle = titleObj.getString("video_title");
                            String videoThumb = titleObj.getString("video_thumbnail");
                            String user_id = titleObj.getString("user_id");
                            String activity_type = titleObj.getString("activity_type");
                            String points = titleObj.getString("points");
                            String date = titleObj.getString("date");
                            String time = titleObj.getString("time");

                            historyItems.add(new Article(videoId, videotitle, videoThumb, user_id, activity_type, points, date, time));


                        }


                    }


                    // A reply whose ANDROID_REWARDS_APP array is empty, or whose inner arrays are
                    // empty, lands here; emptyText is hidden only in the non-empty branch.
                    if (historyItems.size() == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.GONE);
                        // A new adapter is created on each successful load rather than refreshing
                        // an existing one.
                        historyAdapter = new HistoryAdapter(PaytmHistory.this, historyItems);
                        recyclerView.setAdapter(historyAdapter);

                    }
                    spinKit.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    spinKit.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A transport failure looks the same to the user as an empty history.
                spinKit.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        });


    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    // Back button handler
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early to SplashScreen before the ad was created.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }


}
