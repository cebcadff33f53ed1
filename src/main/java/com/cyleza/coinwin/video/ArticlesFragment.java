/*
 * Shows a paged, category-filtered list of articles fetched from a remote API in a RecyclerView,
 * with a spinner and an empty state. onCreateView binds the views, applies a saved language and
 * makes the first request. The four category cards, pull-to-refresh and endless scrolling all
 * change the shared page and category fields and then call loadArticles. loadArticles posts an
 * encoded JSON payload, appends the parsed items to the shared articles list, creates the
 * TaskAdapter on the first non-empty result and afterwards only notifies it. noMorePages stops
 * further paging after an empty or unparsable page, and clearArticles resets it.
 */
package com.cyleza.coinwin.video;

import cz.msebera.android.httpclient.Header;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.App;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.Utils.EndlessScrollListener;
import com.cyleza.coinwin.adapter.Article;
import com.cyleza.coinwin.adapter.TaskAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticlesFragment extends Fragment {

    /**
     * Set when a response has no groups or fails to parse. onLoadMore checks it before fetching
     * again, and clearArticles sets it back to false.
     */
    private Boolean noMorePages = false;
    CardView enterCard, forYouCard, latestCard, lifestyleCard;
    HorizontalScrollView categoryScroll;
    /**
     * page starts at 1 and goes up by one for each load-more. category is 1 to 4, set by the four
     * cards, and is sent as the "cat" field.
     */
    private int page = 1, category = 1;
    View rootView;
    LinearLayout emptyLayout;
    TextView emptyText;
    SpinKitView progressView;
    private LayoutAnimationController layoutAnimation;
    private TaskAdapter adapter;
    /**
     * The fragment owns this list, and the adapter is given the same reference. Because of that,
     * every change here followed by notifyDataSetChanged shows up in the RecyclerView.
     */
    private List<Article> articles;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    FirebaseAuth auth;
    String languageCode = null;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frag_articals, container, false);
        // Read from the "lang_code" preferences under the key "value". A null value skips
        // applyLanguage and leaves the current locale in place.
        languageCode = getActivity().getSharedPreferences("lang_code", Context.MODE_PRIVATE).getString("value", null);

        if (languageCode != null) {
            applyLanguage(languageCode);
        }
        setHasOptionsMenu(true);
        articles = new ArrayList<>();
        auth = FirebaseAuth.getInstance();


        progressView = (SpinKitView) rootView.findViewById(R.id.spin_kit);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView_user_rm_fragment);
        emptyText = (TextView) rootView.findViewById(R.id.textView_user_rm_fragment);
        emptyLayout = (LinearLayout) rootView.findViewById(R.id.layout_cart_empty);
        refreshLayout = (android.support.v4.widget.SwipeRefreshLayout) rootView.findViewById(R.id.pullToRefresh);
        categoryScroll= (HorizontalScrollView)rootView.findViewById(R.id.cat);
        forYouCard= (CardView)rootView.findViewById(R.id.foryou);
        latestCard= (CardView)rootView.findViewById(R.id.latest);
        lifestyleCard= (CardView)rootView.findViewById(R.id.lifestyle);
        enterCard= (CardView)rootView.findViewById(R.id.enter);

        progressView.setVisibility(View.VISIBLE);

        layoutAnimation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        // onLoadMore waits one second, moves to the next page and fetches it. Once noMorePages is
        // set, it only hides the adapter's loading row and makes no request.
        recyclerView.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
                   @Override
                   public void onScrollStateChanged(android.support.v7.widget.RecyclerView view, int scrollState) {
                       super.onScrollStateChanged(view, scrollState);
                   }

                   @Override
                   public void onLoadMore(int offset, int totalItemsCount) {
                           if (!noMorePages) {
                               // A Handler created with no arguments binds to the current thread's
                               // looper. Here that is the UI thread, so the delayed page++ and
                               // loadArticles run on the same thread as the click and refresh
                               // handlers.
                               Handler handler = new Handler();
                               handler.postDelayed(new Runnable() {
                                   public void run() {
                                       page++;
                                       loadArticles();
                                   }
                               }, 1000);

                           } else
                               adapter.hideLoading();
                       }
               }
        );

        // Each card restarts at page 1 of its own category. clearArticles runs first so old items
        // are removed and noMorePages is cleared. For example, tapping the latest card sends page
        // 1 with cat 2.
        forYouCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment.this.clearArticles();
                page = 1;
                category=1;
                progressView.setVisibility(View.VISIBLE);
                loadArticles();
            }
        });

        latestCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment.this.clearArticles();
                page = 1;
                category=2;
                progressView.setVisibility(View.VISIBLE);
                loadArticles();
            }
        });
        lifestyleCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment.this.clearArticles();
                page = 1;
                category=3;
                progressView.setVisibility(View.VISIBLE);
                loadArticles();
            }
        });

        enterCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArticlesFragment.this.clearArticles();
                page = 1;
                category=4;
                progressView.setVisibility(View.VISIBLE);
                loadArticles();
            }
        });

        // Refresh keeps the current category and reloads from page 1 after a one-second delay. The
        // swipe indicator is stopped right away, and progressView shows the loading state instead.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                        ArticlesFragment.this.clearArticles();
                        page = 1;
                        progressView.setVisibility(View.VISIBLE);
                        loadArticles();
                    }
                }, 1000);
            }
        });

        // The first request uses the field defaults, page 1 and category 1.
        loadArticles();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The code is lowercased before the Locale is built, so "EN" becomes "en". updateConfiguration
     * changes the activity's Resources, which affects resource lookups made after this call.
     */
    private void applyLanguage(String lCode) {
        Resources resources = getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        Configuration conf = resources.getConfiguration();
        // Configuration.setLocale exists only from API 17. Older versions set the public locale
        // field instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(lCode.toLowerCase()));
        } else {
            conf.locale = new Locale(lCode.toLowerCase());
        }

        resources.updateConfiguration(conf, dm);
    }

    /**
     * The list is emptied in place rather than replaced, so the reference the adapter holds stays
     * valid.
     */
    public void clearArticles() {
        articles.clear();
        noMorePages = false;
        // The adapter is only created once a non-empty list has been loaded
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    //To get articles list
    private void loadArticles() {

        // Until an adapter exists, each load starts from an empty list with the spinner shown.
        // After that, later pages are appended to the existing items.
        if (adapter == null) {
            articles.clear();
            progressView.setVisibility(View.VISIBLE);
        }

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        // The payload starts as the Gson tree of a new DataEncoder, and the request fields are
        // added to it. The whole JSON string is then passed through DataEncoder.encode and sent as
        // the single "data" form field.
        JsonObject objectTemp = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());

        objectTemp.addProperty("method_name", "articals_rec");
        objectTemp.addProperty("email", auth.getCurrentUser().getEmail());
        objectTemp.addProperty("geo", App.getInstance().getCountry());
        objectTemp.addProperty("page", page);
        objectTemp.addProperty("cat", category);
        params.put("data", DataEncoder.encode(objectTemp.toString()));

        asyncHttpClient.post("https://api.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The response can arrive after the fragment has been detached. getActivity then
                // returns null, and the views and the TaskAdapter constructor both need the
                // activity, so the response is dropped.
                if (ArticlesFragment.this.getActivity() == null)
                    return;
                Log.d("Responsenew", new String(responseBody));
                String response = new String(responseBody);

                try {
                    JSONObject object = new JSONObject(response);

                    // The expected shape is an object holding an ANDROID_REWARDS_APP array of
                    // groups, each with an articals_rec array. Every item field is read with
                    // getString, so a missing key throws and jumps to the catch block. Items added
                    // before the throw stay in the list.
                    JSONArray array1 = object.getJSONArray("ANDROID_REWARDS_APP");

                    for (int i = 0; i < array1.length(); i++) {
                        JSONObject temp1 = array1.getJSONObject(i);
                        JSONArray array2 = temp1.getJSONArray("articals_rec");

                        for (int j = 0; j < array2.length(); j++) {
                            JSONObject temp2 = array2.getJSONObject(j);
                            String id = temp2.getString("video_id");
                            String title = temp2.getString("video_title");
                            String url = temp2.getString("video_thumbnail");
                            String userId = temp2.getString("user_id");
                            String taskType = temp2.getString("activity_type");
                            String points = temp2.getString("points");
                            String date = temp2.getString("date");
                            String time = temp2.getString("time");
                            articles.add(new Article(id, title, url, userId, taskType, points, date, time));
                        }
                    }

                    // The end of paging is detected only by an empty outer array while an adapter
                    // exists. For example, if page 3 returns an empty ANDROID_REWARDS_APP,
                    // noMorePages becomes true and later scrolling only hides the loading row. An
                    // empty first load leaves the adapter null and shows the empty text instead.
                    if (array1.length() == 0 && adapter != null) {
                        noMorePages = true;
                        adapter.hideLoading();
                    }

                    // This reflects the whole accumulated list, not just the page that just
                    // arrived.
                    emptyText.setVisibility(articles.size() == 0 ? View.VISIBLE : View.GONE);
                    if (adapter == null) {
                        if (articles.size() == 0) {
                            emptyText.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                            // The adapter receives the shared articles list and the mode string
                            // "home_sub". The fall-down layout animation is attached only here,
                            // when the adapter is first set.
                            adapter = new TaskAdapter(ArticlesFragment.this.getActivity(), articles, "home_sub");
                            recyclerView.setLayoutAnimation(layoutAnimation);
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    progressView.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    noMorePages = true;
                    progressView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                    // When earlier pages are already on screen, the empty text is hidden so those
                    // items stay visible without an empty message over them.
                    if (adapter != null) {
                        noMorePages = true;
                        adapter.hideLoading();
                        emptyText.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure leaves noMorePages unchanged, so a later scroll or a category
                // tap makes a new request for the same page.
                progressView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

}
