/*
 * Shows a list of video offers fetched from a rewards server, plus two buttons that play rewarded
 * video ads from Facebook or StartApp while counting down a per-user allowance kept in Firebase. A
 * listener on the database root keeps admobVideoLeft and startVideoLeft in step with the user's
 * completedtaskinfo/video node. Each button checks its counter, shows the progress dialog and
 * loads an ad. When the ad loads, it is shown and the matching counter is written back one lower.
 * The reward callback then calls sendRewardCredit, which posts points to the server and dismisses
 * the dialog.
 */
package com.cyleza.coinwin.video;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sdsmdg.tastytoast.TastyToast;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.App;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.adapter.Article;
import com.cyleza.coinwin.adapter.VideoAdapter;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFragment extends Fragment implements com.google.android.gms.ads.reward.RewardedVideoAdListener {
    private StartAppAd startAppAd;
    private com.google.android.gms.ads.reward.RewardedVideoAd admobRewardAd;
    /**
     * Scratch value holding a counter minus one just before it is written back to Firebase; shared
     * by every ad path.
     */
    int remainingVideos;
    private RewardedVideoAd facebookRewardAd;
    View view;
    FirebaseAuth auth;
    ProgressDialog progressDialog;
    LinearLayout admobLayout, startLayout,contentLayout;
    /**
     * Mirrored from Firebase by videosListener; both stay 0 until the first snapshot parses, so a
     * click before then shows the "no more video" toast.
     */
    int admobVideoLeft, startVideoLeft;
    /**
     * Last six characters of the signed-in user's uid, used as the key under "users".
     */
    String userKey;
    private List<Article> videoList;
    RecyclerView offersList;
    private VideoAdapter adapter;
    private ShimmerFrameLayout shimmerLayout;
    /**
     * Kept so onDestroyView can detach it from the same root reference.
     */
    ValueEventListener videosListener;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the root listener; without this, snapshots would keep arriving and touch the
        // dialog and counters after the view is gone.
        FirebaseDatabase.getInstance().getReference().removeEventListener(videosListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.frag_video, container, false);
        auth = FirebaseAuth.getInstance();
        setHasOptionsMenu(true);
        StartAppSDK.init(getActivity(), getString(R.string.Startappid), true);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("loading....");
        progressDialog.setCancelable(false);
        startAppAd = new StartAppAd(getActivity());
        // Preloads a StartApp rewarded video into startAppAd; the start button instead builds a
        // fresh StartAppAd in showStartAppVideo.
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO);

        shimmerLayout=view.findViewById(R.id.shimmer_view_container);
        contentLayout=view.findViewById(R.id.all);
        admobLayout = view.findViewById(R.id.admob);
        startLayout = view.findViewById(R.id.start);
        videoList = new ArrayList<>();
        offersList = view.findViewById(R.id.offers_list);
        offersList.setHasFixedSize(true);
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(getContext());
        offersList.setLayoutManager(gridLayoutManager);
        // loadVideos reads auth's current user, so auth has to be assigned before this call, as it
        // is above.
        loadVideos();

        // Example: a 28-character uid gives substring(22), keeping its last six characters.
        userKey = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);
        // Listens to the whole database root, so a change anywhere in it re-reads this user's two
        // counters.
        videosListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // The dialog is cancelled on any non-empty snapshot, even if the counters
                    // below then fail to parse.
                    if (dataSnapshot.exists()) {
                        progressDialog.cancel();
                    }

                    // Counters are stored as strings, so "3" parses to 3. A missing node makes
                    // getValue() null and toString() throw; the catch swallows this and the
                    // previous value stays.
                    admobVideoLeft = Integer.valueOf(dataSnapshot.child("users").child(userKey).child("completedtaskinfo").child("video").child("admob").getValue().toString());
                    startVideoLeft = Integer.valueOf(dataSnapshot.child("users").child(userKey).child("completedtaskinfo").child("video").child("start").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressDialog.cancel();
            }
        });
        admobLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A counter of 0 or below, or one never loaded, shows the toast. Otherwise the
                // Facebook ad is loaded, and its onAdLoaded shows it.
                if (admobVideoLeft < 1) {
                    TastyToast.makeText(getContext(), "No more video remain today !", 1, 2);
                } else {
                    progressDialog.show();
                    // facebookRewardAd and its listener are set further down in onCreateView,
                    // before any click can run.
                    facebookRewardAd.loadAd();
                }
            }
        });
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (startVideoLeft < 1) {
                    TastyToast.makeText(getContext(), "No more video remain today !", 1, 2);
                } else {
                    progressDialog.show();

                    showStartAppVideo();
                }
            }
        });
        // Records StartApp consent as false, with the current time as its timestamp.
        StartAppSDK.setUserConsent (getActivity(), "pas", System.currentTimeMillis(), false);
        admobRewardAd = MobileAds.getRewardedVideoAdInstance(getActivity());
        facebookRewardAd = new RewardedVideoAd(getActivity(), "YOUR_FACEBOOK_PLACEMENT_ID");
        facebookRewardAd.setAdListener(new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                progressDialog.hide();
            }

            @Override
            public void onAdLoaded(Ad ad) {

                progressDialog.hide();
                facebookRewardAd.show();
                // The "admob" counter is lowered when the ad is shown, not when it completes, so a
                // video closed early still uses one up. Example: admobVideoLeft 3 writes "2",
                // which the root listener then reads back into admobVideoLeft.
                remainingVideos = admobVideoLeft - 1;
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users").child(userKey).child("completedtaskinfo").child("video");
                HashMap<String, Object> map = new HashMap<>();
                map.put("admob", String.valueOf(remainingVideos));
                // updateChildren replaces only the "admob" key, leaving "start" as it is.
                databaseReference.updateChildren(map);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onRewardedVideoClosed() {

            }

            @Override
            public void onRewardedVideoCompleted() {
                // Five points are requested only once the video plays to the end.
                sendRewardCredit("5", "Facebook Video Credit");
            }
        });
        return view;
    }
    public void showStartAppVideo(){
        // Each call creates a new StartAppAd, so its video listener and load callback belong to
        // this one attempt.
        final StartAppAd video = new StartAppAd(getActivity());
        video.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
                sendRewardCredit("5", "StartApp Video Credit");
            }
        });
        video.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                progressDialog.dismiss();
                video.showAd();
                // Same decrement-on-show rule as the Facebook path, on the "start" key:
                // startVideoLeft 2 writes "1".
                remainingVideos = startVideoLeft - 1;
                DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users").child(userKey).child("completedtaskinfo").child("video");
                HashMap<String, Object> map = new HashMap<>();
                map.put("start", String.valueOf(remainingVideos));
                databaseReference.updateChildren(map);
            }

            @Override
            public void onFailedToReceiveAd(com.startapp.android.publish.adsCommon.Ad ad) {
                progressDialog.dismiss();
                // On a failed load, the counter is left unchanged, so the attempt is not counted.
                Log.e("MainActivity", "Failed to load rewarded video with reason: " + ad.getErrorMessage());
            }
        });
    }
    /**
     * Sends points as a string, with a label naming the ad network. The payload is a Gson tree of
     * a new DataEncoder plus these fields, passed through DataEncoder.encode and posted as the
     * single form field "data".
     */
    public void sendRewardCredit(String points, String type) {

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new DataEncoder());
        jsonObject.addProperty("method_name", "user_rwd");
        jsonObject.addProperty("user_id", auth.getCurrentUser().getEmail());
        jsonObject.addProperty("user_points", points);
        jsonObject.addProperty("geo", App.getInstance().getCountry());
       jsonObject.addProperty("type",type);
        params.put("data",DataEncoder.encode(jsonObject.toString()));
        client.post("https://rewards.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("Response",new String(bytes));
                String jsonResponse = new String(bytes);
                try {
                    JSONObject jsonObjectDe = new JSONObject(jsonResponse);
                    JSONArray rewardsJsonArray = jsonObjectDe.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i1 = 0; i1 < rewardsJsonArray.length(); i1++) {
                        JSONObject jsonArticleObj = rewardsJsonArray.getJSONObject(i1);
                        jsonArticleObj.getString("msg");
                        jsonArticleObj.getString("success").equals("1");
                    }
                    // Dismissing here ends the loading state begun by the button click, whether or
                    // not the reply parses.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A network failure only dismisses the dialog. There is no retry, and a counter
                // already lowered stays lowered.
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Fetches the video list with method "videos" and the user's country, in the same encoded
     * "data" form as sendRewardCredit, and fills videoList while the shimmer placeholder runs.
     */
    private void loadVideos() {
        shimmerLayout.startShimmer();
        // Clearing first keeps a repeated call from appending duplicates.
        videoList.clear();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        JsonObject jsonObject = (JsonObject) new Gson().toJsonTree(new DataEncoder());
        jsonObject.addProperty("method_name", "videos");
        jsonObject.addProperty("user_id", auth.getCurrentUser().getEmail());
        jsonObject.addProperty("country", App.getInstance().getCountry());
        params.put("data",DataEncoder.encode(jsonObject.toString()));
        client.post("https://rewards.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                Log.d("Responsev",new String(bytes));
                String jsonResponse = new String(bytes);
                try {
                    JSONObject jsonObjectDe = new JSONObject(jsonResponse);
                    // The reply holds a top-level array "ANDROID_REWARDS_APP". Each entry holds an
                    // "articals_rec" array of videos, and all of them are flattened into videoList
                    // in order. Example: two entries with 3 and 1 videos give 4 articles.
                    JSONArray rewardsJsonArray = jsonObjectDe.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i1 = 0; i1 < rewardsJsonArray.length(); i1++) {
                        JSONObject rewardsJsonObject = rewardsJsonArray.getJSONObject(i1);
                        JSONArray jsonArray = rewardsJsonObject.getJSONArray("articals_rec");
                        for (int i2 = 0; i2 < jsonArray.length(); i2++) {
                            JSONObject jsonArticleObj = jsonArray.getJSONObject(i2);
                            String id = jsonArticleObj.getString("video_id");
                            String title = jsonArticleObj.getString("video_title");
                            String imageUrl = jsonArticleObj.getString("video_thumbnail");
                            String userId = jsonArticleObj.getString("user_id");
                            String activityType = jsonArticleObj.getString("activity_type");
                            String points = jsonArticleObj.getString("points");
                            String date = jsonArticleObj.getString("date");
                            String time = jsonArticleObj.getString("time");
                            // getString throws on any missing field, which abandons the rest of
                            // the parse and goes to the catch below.
                            videoList.add(new Article(id, title, imageUrl, userId, activityType, points, date, time));
                        }
                    }
                    // Both branches swap the shimmer for the content. Only a non-empty list gets
                    // an adapter, so an empty result leaves the RecyclerView without one.
                    if (videoList.size() == 0) {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    } else {
                        shimmerLayout.stopShimmer();
                        shimmerLayout.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                        // A new adapter is built on every successful non-empty load.
                        adapter = new VideoAdapter(getActivity(), videoList);
                        offersList.setAdapter(adapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // no list: the video buttons stay
                shimmerLayout.stopShimmer();
                shimmerLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Shows the AdMob rewarded ad, then lowers the "admob" counter by one, the same way the
     * Facebook path does, so both draw on that one allowance.
     */
    @Override
    public void A_() {
        progressDialog.dismiss();
        admobRewardAd.show();
        remainingVideos = admobVideoLeft - 1;
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("users").child(userKey).child("completedtaskinfo").child("video");
        HashMap<String, Object> map = new HashMap<>();
        map.put("admob", String.valueOf(remainingVideos));
        databaseReference.updateChildren(map);
    }

    @Override
    public void B_() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // Requests five points for a completed AdMob reward, regardless of the amount in
        // rewardItem.
        sendRewardCredit("5", "Admob Video Credit");
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {
        // Only closes the dialog; the counter is not touched when a load fails.
        progressDialog.dismiss();
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void e() {

    }

    @Override
    public void f() {

    }

}
