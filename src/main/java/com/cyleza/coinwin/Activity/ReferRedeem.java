/*
 * Lets a signed-in user turn refer coins into a withdraw request. onCreate binds the views and
 * sets up a Facebook interstitial that shows as soon as it loads, plus an AdMob interstitial. It
 * registers two listeners on the database root: one caches the user's balance and refer count in
 * fields, the other fills the screen with balance, refer count, total withdrawn, the KYC number
 * and the minimum withdraw value. The transfer button checks the input, connectivity, a 5000
 * minimum and the cached refer count before submitWithdrawRequest writes the request, a history
 * entry and the reduced refer count. onDestroy removes both root listeners.
 */
package com.cyleza.coinwin.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.ybq.android.spinkit.SpinKitView;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.cyleza.coinwin.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class ReferRedeem extends AppCompatActivity {


    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    TextView finalBalanceText, paytmNumberText, referCountText, withdrawnText, incomeText, minimumWithdrawText;
    EditText amountInput, kycNumberInput;
    Button transferButton;
    /**
     * Every per-user read and write in this class goes under users/<userKey>, and withdraw
     * requests go under paytm/<userKey>.
     */
    String userKey;
    FirebaseAuth auth;
    RelativeLayout paytmLayout;
    LinearLayout paytmContent;
    SpinKitView paytmSpinner;
    private InterstitialAd interstitialAd;

    /**
     * Filled by figuresListener as Integer objects; they stay null until a snapshot parses.
     */
    Integer minimumWithdrawValue;
    Integer coinBalanceValue;
    Integer totalWithdrawnValue;
    /**
     * Filled by balanceListener; both start at 0, so before the first snapshot arrives any
     * transfer is refused as insufficient.
     */
    int coinBalance;
    int referCount;
    ValueEventListener balanceListener, figuresListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_redeem);

        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        loadAdUnitConfig();
        finalBalanceText = findViewById(R.id.tv_finalbalance);
        paytmNumberText = findViewById(R.id.tv_paytmnumber);
        referCountText = findViewById(R.id.tv_finalbalanc);
        withdrawnText = findViewById(R.id.tv_withdraw);
        incomeText = findViewById(R.id.tv_income);
        kycNumberInput = findViewById(R.id.number);
        minimumWithdrawText = findViewById(R.id.tv_minimumWithdrawAmount);
        amountInput = findViewById(R.id.et_withdraw_amount);
        transferButton = findViewById(R.id.transferBtn);
        paytmLayout = findViewById(R.id.paytmrelative);
        paytmContent = findViewById(R.id.test);
        paytmSpinner = findViewById(R.id.spin_kit_paytm);

        // Hides the spinner after a fixed 2000 ms, whether or not any database snapshot has
        // arrived yet.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                paytmSpinner.setVisibility(View.GONE);
                paytmContent.setVisibility(View.VISIBLE);
            }
        }, 2000);


        interstitialAd = new InterstitialAd(this, getString(R.string.FbInter));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            // Shows the ad the moment it finishes loading, so it appears over this screen without
            // any user action.
            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };
        interstitialAd.setAdListener(interstitialAdListener);

        interstitialAd.loadAd();

        // getCurrentUser() must be non-null here; for a 28-character id the substring starts at
        // index 22.
        auth = FirebaseAuth.getInstance();
        // The last six characters of the signed-in user's id key the user's database node
        userKey = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);

        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }

        // Listens on the database root, so any change anywhere in the database re-runs this
        // callback and re-reads the user's two numbers.
        balanceListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {
                    // If a child is missing, getValue() returns null and toString throws; the
                    // catch keeps the previous values, and referCount is not updated when the
                    // balance read fails because it comes second.
                    coinBalance = Integer.parseInt(dataSnapshot.child("users").child(userKey).child("balance").getValue().toString());
                    referCount = Integer.parseInt(dataSnapshot.child("users").child(userKey).child("referc").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        transferButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only sets an error on the field; connectivity is checked next, so no
                // request is attempted offline.
                if (!amountInput.getText().toString().equals("")) {
                    if (!isNetworkAvailable()) {
                        Intent intent = new Intent(ReferRedeem.this, NoInternet.class);
                        startActivity(intent);
                        finish();
                        return;
                    }
                    int coinsToBeTransferred = Integer.parseInt(amountInput.getText().toString());
                    // A minimum of 5000 coins applies: 4999 gets the minimum message, while 5000
                    // passes on to the refer-count check.
                    if (coinsToBeTransferred > 4999) {

                        // The limit is the cached refer count: with referCount 8000, entering 6000
                        // submits and 9000 shows the insufficient message.
                        if (coinsToBeTransferred <= referCount) {

                            submitWithdrawRequest();
                            // The snackbar appears right after the writes are queued; nothing
                            // waits for the database writes to complete.
                            Snackbar.make(paytmLayout, "Transfer request sent!!!", Snackbar.LENGTH_LONG).show();
                        } else {
                            Snackbar.make(paytmLayout, "You've insufficient balance!!!", Snackbar.LENGTH_LONG).show();
                        }


                    } else {
                        Snackbar.make(paytmLayout, "Minimum withdraw coins 5000", Snackbar.LENGTH_LONG).show();
                    }

                } else {
                    amountInput.setError("Please enter coins!");
                }
            }
        });

        // Also attached to the root. The reads run in order inside one try, so the first missing
        // child stops the rest and later views keep their previous text.
        figuresListener = FirebaseDatabase.getInstance().getReference().addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                try {

                    kycNumberInput.setText(dataSnapshot.child("users").child(userKey).child("kycnumber").getValue().toString());
                    // Disabled after filling, so the shown KYC number can't be edited on this
                    // screen.
                    kycNumberInput.setEnabled(false);
                    paytmNumberText.setText(dataSnapshot.child("users").child(userKey).child("kycnumber").getValue().toString());
                    finalBalanceText.setText(dataSnapshot.child("users").child(userKey).child("balance").getValue().toString());
                    incomeText.setText(dataSnapshot.child("users").child(userKey).child("balance").getValue().toString());
                    referCountText.setText(dataSnapshot.child("users").child(userKey).child("referc").getValue().toString());
                    withdrawnText.setText(dataSnapshot.child("users").child(userKey).child("totalwithdrawn").getValue().toString());
                    minimumWithdrawText.setText("Minimum withdraw amount : ₹ " + dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());


                    minimumWithdrawValue = Integer.valueOf(dataSnapshot.child("values").child("minimumwithdraw").getValue().toString());
                    coinBalanceValue = Integer.valueOf(dataSnapshot.child("users").child(userKey).child("balance").getValue().toString());
                    totalWithdrawnValue = Integer.valueOf(dataSnapshot.child("users").child(userKey).child("totalwithdrawn").getValue().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Only a() has a body, and it shows the AdMob interstitial; the other overrides do
        // nothing.
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void a() {
                adMobInterstitial.show();
            }

            @Override
            public void b() {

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
     * Builds three writes from the current amount input: a pending request under paytm/<userKey>
     * with amount, type Refer, time and the shown KYC number; a history entry under
     * users/<userKey>/paytmhistory; and the refer count reduced by the amount. Example: referCount
     * 8000 with input 6000 stores referc 2000.
     */
    private void submitWithdrawRequest() {
        Integer coins, remainingReferCount;
        // Re-parsed from the field rather than passed in; the caller has already checked that it
        // is non-empty and within limits.
        coins = Integer.valueOf(amountInput.getText().toString());
        remainingReferCount = referCount - coins;
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference userBalanceKey = database.getReference("users").child(userKey);
        HashMap<String, Object> coinmap = new HashMap<>();
        coinmap.put("referc", remainingReferCount);


        Date completeDate = Calendar.getInstance().getTime();
        DatabaseReference historyRef = database.getReference("users").child(userKey).child("paytmhistory");
        // push().getKey() yields a new unique child key, so each request lands in its own node and
        // earlier ones are kept.
        DatabaseReference randomKey = historyRef.child(historyRef.push().getKey());
        HashMap<String, Object> historymap = new HashMap<>();
        // Amount and time are stored as strings; the time is Date.toString() of the device clock.
        historymap.put("amount", "" + coins);
        historymap.put("time", "" + completeDate);


        DatabaseReference payumakey = database.getReference("paytm").child(userKey);
        DatabaseReference payumarandom = payumakey.child(payumakey.push().getKey());
        HashMap<String, Object> umamap = new HashMap<>();
        umamap.put("amount", "" + coins);
        umamap.put("type", "Refer");
        umamap.put("time", "" + completeDate);
        umamap.put("number", paytmNumberText.getText().toString());


        // The three updateChildren calls are independent and have no completion listener, so one
        // can fail while the others succeed; the refer count is lowered last.
        payumarandom.updateChildren(umamap);
        randomKey.updateChildren(historymap);

        userBalanceKey.updateChildren(coinmap);
    }

    private void loadAdUnitConfig() {

        // Reads the adunits node once; only a cancelled read gives feedback, a short "Try again!"
        // toast.
        FirebaseDatabase.getInstance().getReference().child("adunits").addListenerForSingleValueEvent(
                new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                        Toast.makeText(ReferRedeem.this, "Try again!", Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }

    /**
     * True only when an active network exists and reports itself connected; with no active network
     * the info is null and the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both listeners were added on the root reference, so they are removed from the root too;
        // without this they would keep updating the views of a destroyed activity.
        FirebaseDatabase.getInstance().getReference().removeEventListener(balanceListener);
        FirebaseDatabase.getInstance().getReference().removeEventListener(figuresListener);
    }

    /**
     * Public with a single View parameter, the form Android requires for handlers named in a
     * layout's onClick attribute; it routes to the overridden back action.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    /**
     * Overrides the default back handling to simply finish this activity.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
