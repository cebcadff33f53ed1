/*
 * Lets a signed-in user request a coin redemption through the payment method named in the
 * launching Intent, and shows their balance figures. onCreate reads the method, the minimum
 * points, the hint and the image from the Intent extras, starts both interstitial ads and attaches
 * two value listeners to the database root. Those listeners copy user and threshold figures into
 * fields and views, while loadPoints fetches the displayed balance from the HTTP API. The transfer
 * button checks the amount against the Intent minimum and hands off to requestRedeem, which posts
 * the request and closes the screen on a success reply.
 */
package com.cyleza.coinwin.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.gson.JsonObject;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.onesignal.OneSignal;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.DataEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Paytm extends AppCompatActivity {


    TextView finalBalanceText, withdrawText, incomeText, paytmNumberText;
    TextView minimumWithdrawText, referCountText;
    RelativeLayout relativeLayout;
    FirebaseAuth auth;
    EditText withdrawAmountInput, numberInput;
    Button transferButton, referRedeemButton;
    SpinKitView spinKit;
    LinearLayout contentLayout;
    /**
     * Boxed, so they stay null until figuresListener first completes a full read and fills them
     * with Integer.valueOf.
     */
    Integer balanceValue, totalWithdrawn, minimumWithdraw;
    /**
     * Filled by balanceListener from the user node; they stay 0 until its first successful read.
     */
    int referCount, balance;
    /**
     * Last six characters of the Firebase UID, used as the child key under users in both
     * listeners.
     */
    String userId;
    String paymentId;
    private ProgressDialog progressDialog;
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    private InterstitialAd facebookInterstitial;
    ValueEventListener balanceListener, figuresListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);


        final ImageView img = (ImageView) findViewById(R.id.logo);
        final TextView heading1 = (TextView) findViewById(R.id.hed1);
        TextView heading2 = (TextView) findViewById(R.id.hed2);
        numberInput = (EditText) findViewById(R.id.number);

        // matches("") is true only for an empty app name; the screen then hands over to
        // SplashScreen and returns before any extra is read or listener attached.
        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            Intent intent = new Intent(Paytm.this, SplashScreen.class);
            startActivity(intent);
            finish();
            return;
        }


        Intent intent = getIntent();
        final String method = intent.getStringExtra("method");
        String sub = intent.getStringExtra("sub");
        String imgLink = intent.getStringExtra("img");
        String pnt = intent.getStringExtra("point");
        String hint = intent.getStringExtra("hint");
        // The point extra must be a decimal int, or parseInt throws while the activity is created.
        // mainredeem is one less, so the later strict greater-than test accepts amounts at or
        // above the minimum: with point "100", 100 passes and 99 is refused.
        final int tempRedeem = Integer.parseInt(intent.getStringExtra("point"));
        final int mainredeem = tempRedeem - 1;


        // Concatenating with "" turns a missing sub extra into the text "null" instead of passing
        // null to setText.
        heading1.setText("" + sub);
        heading2.setText(getString(R.string.minimum) + " " + pnt + " " + getString(R.string.app_currency));
        numberInput.setHint(hint);


        Glide.with(this).load(imgLink).apply(new com.bumptech.glide.request.RequestOptions().placeholder(R.drawable.placeholder_image).error(R.drawable.placeholder_image)).into(img);


        // The player id arrives asynchronously, so a redeem sent before this callback fires
        // carries a null p_id.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String playerId, String pushToken) {
                paymentId = playerId;
            }
        });


        // Progress Dialog
        progressDialog = new ProgressDialog(Paytm.this);

        //AdMob Interstitial
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        loadAdUnits();

        // Layout
        finalBalanceText = (TextView) findViewById(R.id.tv_finalbalance);
        paytmNumberText = (TextView) findViewById(R.id.tv_paytmnumber);
        // The referral count view is the one with id tv_finalbalanc, not tv_finalbalance, which
        // holds the balance text.
        referCountText = (TextView) findViewById(R.id.tv_finalbalanc);
        withdrawText = (TextView) findViewById(R.id.tv_withdraw);
        incomeText = (TextView) findViewById(R.id.tv_income);
        minimumWithdrawText = (TextView) findViewById(R.id.tv_minimumWithdrawAmount);
        withdrawAmountInput = (EditText) findViewById(R.id.et_withdraw_amount);
        transferButton = (Button) findViewById(R.id.transferBtn);
        referRedeemButton = (Button) findViewById(R.id.transfer);
        relativeLayout = (RelativeLayout) findViewById(R.id.paytmrelative);
        contentLayout = (LinearLayout) findViewById(R.id.test);
        spinKit = (SpinKitView) findViewById(R.id.spin_kit_paytm);

        //Fb Interstitial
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
                // Shows the interstitial as soon as it finishes loading, with no user action; the
                // other callbacks do nothing.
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

        // FireBase
        auth = FirebaseAuth.getInstance();
        // Needs a signed-in user whose UID has at least six characters; a null getCurrentUser() or
        // a shorter UID makes this line throw.
        userId = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);

        // Attached to the database root, so it receives the whole tree on attach and again after a
        // change anywhere, not just under this user.
        balanceListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                try {
                    // A missing node makes getValue() null and toString() throw, and non-numeric
                    // text makes parseInt throw; the catch keeps the previous values, though if
                    // only referc fails, balance is already updated.
                    balance = Integer.parseInt(dataSnapshot.child("users").child(userId).child("balance").getValue().toString());
                    referCount = Integer.parseInt(dataSnapshot.child("users").child(userId).child("referc").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
            }
        });


        loadPoints();


        referRedeemButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Paytm.this, ReferRedeem.class);
                startActivity(intent);
            }
        });


        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // An empty field gets an inline error; only non-empty input reaches the network
                // check and the minimum comparison.
                if (!withdrawAmountInput.getText().toString().equals("")) {
                    if (!isNetworkAvailable()) {
                        Intent intent = new Intent(Paytm.this, NoInternet.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    // parseInt requires the field to hold an int, and the comparison uses the
                    // Intent minimum, not the minimumwithdraw value read from the database.
                    if (Integer.parseInt(withdrawAmountInput.getText().toString()) > mainredeem) {
                        requestRedeem(method);
                    } else {
                        Snackbar.make(relativeLayout, "Minimum withdraw coins " + tempRedeem, Snackbar.LENGTH_LONG).show();
                    }
                } else {
                    withdrawAmountInput.setError("Please enter coins!");
                }
            }
        });


        // Same root-level pattern as balanceListener, but it drives the visible figures and reads
        // the minimum from the values node.
        figuresListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {


                try {
                    // The calls run in order, so a missing or non-numeric node stops the block
                    // partway: views set before it show new values and later ones keep their old
                    // text.
                    paytmNumberText.setText(dataSnapshot.child("users").child(userId).child("kycnumber").getValue().toString());
                    incomeText.setText(dataSnapshot.child("users").child(userId).child("balance").getValue().toString());
                    referCountText.setText(dataSnapshot.child("users").child(userId).child("referc").getValue().toString());
                    withdrawText.setText(dataSnapshot.child("users").child(userId).child("totalwithdrawn").getValue().toString());
                    minimumWithdrawText.setText("Minimum withdraw amount : ₹ " + dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());

                    // These three are assigned only after all five views were set; an earlier
                    // exception leaves them as they were, null before the first full read.
                    minimumWithdraw = Integer.valueOf(dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());
                    balanceValue = Integer.valueOf(dataSnapshot.child("users").child(userId).child("balance").getValue().toString());
                    totalWithdrawn = Integer.valueOf(dataSnapshot.child("users").child(userId).child("totalwithdrawn").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {

            }
        });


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
                // This override shows the AdMob interstitial; the other overrides have empty
                // bodies.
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
     * Posts a get_point request keyed by the account email and shows the returned success string
     * as the balance. The body starts from the Gson-serialized fields of a new DataEncoder, adds
     * method_name and email, and goes out as the DataEncoder.encode result in the single data form
     * field.
     */
    public void loadPoints() {

        final AsyncHttpClient client = new AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

        JsonObject json = (JsonObject) new com.google.gson.Gson()
                .toJsonTree(new DataEncoder());
        json.addProperty("method_name", "get_point");
        json.addProperty("email", auth.getCurrentUser().getEmail());
        params.put("data", DataEncoder.encode(json.toString()));
        client.post("https://rewards-api.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {


                    // Expects an object holding an ANDROID_REWARDS_APP array; each entry's success
                    // string overwrites the balance text, so with several entries the last one
                    // wins.
                    JSONObject object = new JSONObject(response);
                    JSONArray feedArray = object.getJSONArray("ANDROID_REWARDS_APP");
                    for (int j = 0; j < feedArray.length(); j++) {
                        JSONObject feedObj = (JSONObject) feedArray.getJSONObject(j);

                        String resp = feedObj.getString("success");
                        finalBalanceText.setText(resp);

                        // Hidden inside the loop, so an empty array or a JSONException leaves the
                        // spinner showing and the content hidden; a non-empty array or a transport
                        // failure reveals the content.
                        spinKit.setVisibility(View.GONE);
                        contentLayout.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                // The content is revealed with finalBalanceText left at whatever text it already
                // had.
                Log.d("error", error.toString());
                spinKit.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
            }
        });

    }


    /**
     * Sends a redemption request for the typed amount through the given payment method, and closes
     * the screen when the reply reports success. Its one caller is the transfer button, after it
     * has checked that the amount is non-empty and at least the minimum.
     */
    public void requestRedeem(String method) {

        // Non-cancelable, so the dialog blocks the screen until one of the response paths below
        // dismisses it.
        progressDialog.show(); // Display Progress Dialog
        progressDialog.setMessage("Loading..");
        progressDialog.setCancelable(false);


        AsyncHttpClient client = new AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();

        JsonObject json = (JsonObject) new com.google.gson.Gson()
                .toJsonTree(new DataEncoder());
        json.addProperty("method_name", "user_redeem_request");
        // user_id carries the account email, not the six-character userId used for database paths.
        json.addProperty("user_id", auth.getCurrentUser().getEmail());
        json.addProperty("user_points", withdrawAmountInput.getText().toString());
        json.addProperty("payment_mode", method);
        json.addProperty("p_id", paymentId);
        // The text of numberInput, whose hint comes from the Intent, goes out as bank_details.
        json.addProperty("bank_details", numberInput.getText().toString());


        params.put("data", DataEncoder.encode(json.toString()));
        client.post("https://rewards-api.example/app/api.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {


                    JSONObject object = new JSONObject(response);
                    JSONArray feedArray = object.getJSONArray("ANDROID_REWARDS_APP");
                    for (int j = 0; j < feedArray.length(); j++) {
                        JSONObject feedObj = (JSONObject) feedArray.getJSONObject(j);

                        String message = feedObj.getString("msg");
                        String success = feedObj.getString("success");
                        // success is compared as the string "1": a match toasts the server message
                        // and finishes the activity through onBackPressed, while any other value
                        // toasts it with another TastyToast type and keeps the screen open.
                        if (success.equals("1")) {
                            com.sdsmdg.tastytoast.TastyToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG, 1);
                            onBackPressed();

                        } else {
                            com.sdsmdg.tastytoast.TastyToast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG, 3);

                        }
                    }
                    // The dialog is dismissed on all three exits: after the loop, on a
                    // JSONException and on transport failure.
                    progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                progressDialog.dismiss();

            }
        });

    }

    // Reads the "adunits" node once; only a failure is reported to the user
    private void loadAdUnits() {
        // The snapshot itself is discarded, and a single-value read stops listening after it
        // fires, so onDestroy has nothing to remove for it.
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
            }

            @Override
            public void onCancelled(com.google.firebase.database.DatabaseError databaseError) {
                Toast.makeText(Paytm.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline here.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches both root listeners so their callbacks stop writing to this activity's views
        // after it is destroyed.
        FirebaseDatabase.getInstance().getReference().removeEventListener(balanceListener);
        FirebaseDatabase.getInstance().getReference().removeEventListener(figuresListener);
        // The null check covers the early return in onCreate, where the ad is never created.
        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
        }
    }

    // Back button handler
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Only finishes, which is also how a successful redeem closes the screen.
        finish();
    }
}
