/*
 * Lists the user's payment records fetched from the rewards API, showing a shimmer placeholder
 * until the response arrives. onCreate checks connectivity, sets up the RecyclerView and calls
 * loadOffers, which posts an encoded pay_list request carrying the user's email and the app's
 * country. The success handler flattens the nested JSON response into Article items. It attaches a
 * new PaymentAdapter only when at least one item was parsed. Every response path stops and hides
 * the shimmer, and back finishes the activity.
 */
package com.cyleza.coinwin.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonObject;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.App;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.adapter.Article;
import com.cyleza.coinwin.adapter.PaymentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Payment extends AppCompatActivity {

    Context context;
    RecyclerView offersList;
    private PaymentAdapter adapter;
    // our items
    private List<Article> items;
    /**
     * Loading placeholder that each response path stops and sets to GONE.
     */
    private ShimmerFrameLayout shimmerContainer;
    FirebaseAuth auth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }

        auth = FirebaseAuth.getInstance();


        shimmerContainer = findViewById(R.id.shimmer_view_container);

        offersList = findViewById(R.id.offers_list);

        // init the items list
        items = new ArrayList<>();

        // setHasFixedSize tells the RecyclerView that adapter changes do not alter its own size,
        // so it can skip relayout.
        offersList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);

        offersList.setLayoutManager(linearLayoutManager);

        // load the items
        loadOffers();
    }

    private void loadOffers() {

        shimmerContainer.startShimmer();
        items.clear();

        String url = "https://rewards.example/app/api.php";
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        // Uses the same envelope as OfferDetailsActivity.creditOffer: Gson-serialized DataEncoder
        // fields plus request fields, encoded into the single data parameter. geo and country both
        // carry App's country value.
        JsonObject ext_data = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());

        ext_data.addProperty("method_name", "pay_list");
        ext_data.addProperty("geo", App.getInstance().getCountry());
        // getCurrentUser is dereferenced directly, so a signed-in Firebase user is required.
        ext_data.addProperty("user_id", auth.getCurrentUser().getEmail());
        ext_data.addProperty("country", App.getInstance().getCountry());

        params.put("data", DataEncoder.encode(ext_data.toString()));

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called on a successful response
                Log.d("Responsev", new String(responseBody));

                String myResponse = new String(responseBody);
                //do json stuff
                JSONObject obj = null;
                try {
                    obj = new JSONObject(myResponse);
                    JSONArray arr = obj.getJSONArray("ANDROID_REWARDS_APP");

                    // The response has two levels: each ANDROID_REWARDS_APP entry holds an
                    // articals_rec array, and records from all entries are flattened in order. For
                    // example, entries with 3 and 1 records give 4 items.
                    for (int i = 0; i < arr.length(); i++) {

                        JSONObject article = arr.getJSONObject(i);
                        JSONArray articlesArray = article.getJSONArray("articals_rec");

                        for (int j = 0; j < articlesArray.length(); j++) {
                            JSONObject jsonObject = articlesArray.getJSONObject(j);

                            String video_id = jsonObject.getString("video_id");
                            String video_title = jsonObject.getString("video_title");
                            String video_thumbnail = jsonObject.getString("video_thumbnail");
                            String user_id = jsonObject.getString("user_id");
                            String activity_type = jsonObject.getString("activity_type");
                            String points = jsonObject.getString("points");
                            String date = jsonObject.getString("date");
                            String time = jsonObject.getString("time");


                            // All eight fields are required strings. A missing key throws
                            // JSONException and jumps to the catch, which skips attaching the
                            // adapter.
                            items.add(new Article(video_id, video_title, video_thumbnail, user_id, activity_type, points, date, time));


                        }

                    }


                    // With zero items no adapter is set, so the RecyclerView stays blank once the
                    // shimmer hides.
                    if (items.size() == 0) {

                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);

                    }
                    else {
                        shimmerContainer.stopShimmer();
                        shimmerContainer.setVisibility(View.GONE);
                        // Each successful load creates a new adapter rather than notifying an
                        // existing one.
                        adapter = new PaymentAdapter(Payment.this, items);
                        offersList.setAdapter(adapter);
                    }


                } catch (JSONException e) {
                    // A parse failure only hides the shimmer. Records added before the failure
                    // stay in items but are never displayed.
                    e.printStackTrace();
                    shimmerContainer.stopShimmer();
                    shimmerContainer.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails: the list stays empty
                shimmerContainer.stopShimmer();
                shimmerContainer.setVisibility(View.GONE);
            }
        });


    }


    /**
     * Click handler for the back control, routed through onBackPressed so it ends the same way as
     * the system back.
     */
    public void onClickBackDaily(View view) {
        onBackPressed();
    }


    @Override
    public void onBackPressed() {


        finish();


    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
