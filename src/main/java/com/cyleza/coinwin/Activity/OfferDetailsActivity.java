/*
 * Shows one offer passed in through Intent extras and lets the user either launch the offer's app,
 * when it is installed, or claim the reward and open a tracking link. onCreate sends the user to
 * the splash screen when the shared helper's app name is empty. Otherwise it styles the toolbar
 * and status bar, then calls populateViews and buildOfferUrl in that order. populateViews copies
 * the extras into fields and wires the buttons, and buildOfferUrl combines link, partner and the
 * signed-in user's email into trackingUrl, which the complete button reads on click. creditOffer
 * posts an encoded request to the rewards API and reports each result entry as a toast.
 */
package com.cyleza.coinwin.Activity;

import cz.msebera.android.httpclient.Header;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.google.gson.JsonObject;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.Utils.RewardUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetailsActivity extends AppCompatActivity {
    /**
     * Copied from Intent extras in populateViews. partner, link and bgImageUrl are dereferenced
     * later, so the launching intent must supply them.
     */
    String uniqId, offerId, appName, packageId, description, iconUrl, bgImageUrl, amount, originalAmount, link, partner, firstText, instructionsTitle, secondText, thirdText, fourthText;
    Boolean webviewEnabled;
    TextView laterButton;
    ImageView statusImage;
    OfferDetailsActivity activity;
    FirebaseAuth mAuth;

    /**
     * Built by buildOfferUrl from link, partner and the user's email. It stays null until onCreate
     * has run that method.
     */
    String trackingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_details);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        activity = this;

        mAuth = FirebaseAuth.getInstance();

        // An empty stored app name redirects to SplashScreen. The return skips all setup below on
        // the finishing activity.
        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {

            startActivity(new Intent(this, SplashScreen.class));
            finish();
            return;

        }
        getSupportActionBar().setTitle(R.string.offer_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getSupportActionBar().setElevation(0.0F);
        // On API 21 and above, a stable fullscreen layout lets content, including the background
        // image, draw under the status bar, which setStatusBarTransparent then makes see-through.
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        setStatusBarTransparent();

        // populateViews must run first because it assigns partner and link, which buildOfferUrl
        // reads. Swapping the two calls would switch on a null partner and throw.
        populateViews();
        buildOfferUrl();


    }

    private void setStatusBarTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {
            // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
            // Below API 21 this method does nothing.
            Window window = getWindow();
            //noinspection ResourceType
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    void populateViews() {
        TextView title = (TextView) findViewById(R.id.title);
        TextView description = (TextView) findViewById(R.id.description);
        TextView instructions = (TextView) findViewById(R.id.instructions);
        TextView txt1 = (TextView) findViewById(R.id.first);
        TextView txt2 = (TextView) findViewById(R.id.second);
        TextView txt3 = (TextView) findViewById(R.id.third);
        TextView txt4 = (TextView) findViewById(R.id.fourth);
        TextView des = (TextView) findViewById(R.id.des);
        TextView completeButton = (TextView) findViewById(R.id.complete_button);
        TextView openbutton = findViewById(R.id.button);
        laterButton = (TextView) findViewById(R.id.later);
        LinearLayout comSpace = (LinearLayout) findViewById(R.id.comSpace);

        ImageView icon = (ImageView) findViewById(R.id.offer_icon);
        ImageView bgImage = (ImageView) findViewById(R.id.bg_image);

        statusImage = (ImageView) findViewById(R.id.status_image);

        // getStringExtra returns null for any absent key. The webview flag defaults to false.
        uniqId = getIntent().getStringExtra("uniq_id");
        offerId = getIntent().getStringExtra("offerid");
        appName = getIntent().getStringExtra("app_name");
        packageId = getIntent().getStringExtra("package_id");
        this.description = getIntent().getStringExtra("description");
        iconUrl = getIntent().getStringExtra("icon_url");
        bgImageUrl = getIntent().getStringExtra("bg_image_url");
        amount = getIntent().getStringExtra("amount");
        originalAmount = getIntent().getStringExtra("OriginalAmount");
        link = getIntent().getStringExtra("link");
        partner = getIntent().getStringExtra("partner");
        firstText = getIntent().getStringExtra("first_text");
        instructionsTitle = getIntent().getStringExtra("instructionsTitle");
        secondText = getIntent().getStringExtra("second_text");
        thirdText = getIntent().getStringExtra("third_text");
        fourthText = getIntent().getStringExtra("fourth_text");
        webviewEnabled = getIntent().getBooleanExtra("webview", false);

        if (getIntent().hasExtra("description")) {

            des.setText(getIntent().getStringExtra("description"));

        } else {
            des.setText(getIntent().getStringExtra("description"));
        }

        title.setText(appName);

        // Example: amount "50" yields the earn string, "50", the currency string and the
        // on-this-offer string, joined by single spaces.
        description.setText(getString(R.string.earn) + " " + amount + " " + getString(R.string.app_currency) + " " + getString(R.string.on_this_offer));
        // Glide shows the placeholder drawable while loading and also when the icon URL fails.
        Glide.with(this).load(iconUrl)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .placeholder(R.drawable.placeholder_image)
                        .error(R.drawable.placeholder_image))
                .into(icon);
        if (Build.VERSION.SDK_INT >= 21) {
            comSpace.setElevation(20);
        }
        instructions.setText(instructionsTitle);
        txt1.setText(firstText);
        txt2.setText(secondText);
        txt3.setText(thirdText);
        txt4.setText(fourthText);
        completeButton.setText(getResources().getString(R.string.complete_offer));


        // An empty URL leaves the background view as the layout defines it. The extra must be
        // non-null for isEmpty to be called.
        if (!bgImageUrl.isEmpty()) {

            Glide.with(this).load(bgImageUrl).into(bgImage);

        }

        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The credit request is sent asynchronously and the tracking link opens immediately,
        // without waiting for the server's answer.
        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                creditOffer(amount, appName + " Offer Credit", offerId);
                RewardUtils.openLink(OfferDetailsActivity.this,trackingUrl);
            }
        });

        // getLaunchIntentForPackage returns null when the package has no launcher activity, in
        // which case the click does nothing.
        openbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageId);
                if (launchIntent != null) {
                    startActivity(launchIntent);
                }

            }
        });

        isPackageInstalled();
        // Exactly one of the two buttons ends up visible: installed apps get the open button,
        // others the complete button.
        if (isPackageInstalled() != true) {
            openbutton.setVisibility(View.GONE);
            completeButton.setVisibility(View.VISIBLE);
        } else {

            completeButton.setVisibility(View.GONE);
            openbutton.setVisibility(View.VISIBLE);

        }


    }


    /**
     * Serializes a fresh DataEncoder with Gson into a JsonObject and adds the method name, offer
     * id, user email, points and activity label. The resulting JSON string is encoded and posted
     * as the single "data" parameter. The activity parameter shadows the field of the same name
     * and carries the credit description, for example the app name followed by " Offer Credit".
     */
    public void creditOffer(final String amount, final String activity, String offerId) {
        String url = "https://rewards.example/app/api.php";
        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();

        JsonObject ext_data = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());

        ext_data.addProperty("method_name", "user_offeradd");
        ext_data.addProperty("offer_id", offerId);
        // getCurrentUser is dereferenced directly, so this screen requires a signed-in Firebase
        // user.
        ext_data.addProperty("email", mAuth.getCurrentUser().getEmail());
        ext_data.addProperty("points", amount);
        ext_data.addProperty("Activity", activity);


        params.put("data", DataEncoder.encode(ext_data.toString()));

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // called on a successful response
                Log.d("Response", new String(responseBody));

                String myResponse = new String(responseBody);
                //do json stuff
                JSONObject obj = null;
                try {
                    obj = new JSONObject(myResponse);

                    // The response must be an object holding an ANDROID_REWARDS_APP array, and
                    // each entry must carry success and msg strings.
                    JSONArray arr = obj.getJSONArray("ANDROID_REWARDS_APP");

                    for (int i = 0; i < arr.length(); i++) {
                        JSONObject res = arr.getJSONObject(i);
                        String success = res.getString("success");
                        String message = res.getString("msg");

                        // A success value of "1" selects TastyToast type 1 and anything else
                        // selects type 3. One toast appears per array entry.
                        com.sdsmdg.tastytoast.TastyToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG, success.equals("1") ? 1 : 3);

                    }


                } catch (JSONException e) {
                    // A missing key or malformed body ends in a generic "Failed" toast, and
                    // entries already toasted remain shown.
                    e.printStackTrace();
                    Toast.makeText(OfferDetailsActivity.this, "Failed", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                // called when the request fails
                Log.d("error", e.toString());
                // Network or HTTP errors are only logged and reported with a short toast, and
                // nothing is retried.
                Toast.makeText(OfferDetailsActivity.this, "Failed", Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false. The returned info itself is never read.
     */
    private boolean isPackageInstalled() {
        PackageManager packageManager = this.getPackageManager();

        try {
            PackageInfo info = packageManager.getPackageInfo(packageId, PackageManager.GET_META_DATA);
            // Application is installed
            return true;
        } catch (PackageManager.NameNotFoundException ignored) {

            return false;
        }

    }

    void buildOfferUrl() {
        // For "ogads", a link ending in "?id=7" becomes "?id=7&aff_sub5=" followed by the email.
        // "offertoro" replaces the literal [USER_ID] token with the email, and "none" keeps the
        // link as is. Any other partner value is appended as a raw suffix before the email. A null
        // partner makes this String switch throw NullPointerException.
        switch (partner) {
            case "ogads":
                trackingUrl = link + "&aff_sub5=" + mAuth.getCurrentUser().getEmail();
                break;

            case "offertoro":
                trackingUrl = link.replace("[USER_ID]", mAuth.getCurrentUser().getEmail());
                break;

            case "none":
                trackingUrl = link;
                break;

            default:
                trackingUrl = link + partner + mAuth.getCurrentUser().getEmail();
        }
    }
}
