/*
 * Collects a phone number and an optional referral code for the signed-in Firebase user, verifies
 * the number by SMS through Firebase phone auth, registers it with the backend over HTTP, then
 * seeds the user's Realtime Database records and opens Home. The submit button goes through
 * checkReferCode when a code is typed, or straight to sendVerificationCode. The auth callbacks
 * then show the OTP screen and call checkOtp. Its success, or the skip choice in
 * showOtpFailedDialog, calls registerUser, and a success reply leads to saveUserData. The
 * progressDialog and verificationId fields carry state between these asynchronous steps, and the
 * uid's last six characters serve as the user's referral code and database key.
 */
package com.cyleza.coinwin.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.FirebaseException;
import com.onesignal.OneSignal;
import com.sdsmdg.tastytoast.TastyToast;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.Utils.App;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetKycNumber extends AppCompatActivity {
    /**
     * Replaced by sendVerificationCode and checkOtp; registerUser and saveUserData call show and
     * hide on whichever instance is current, so one of those two methods must have run first or
     * the field is still null.
     */
    ProgressDialog progressDialog;
    EditText phoneInput, referCodeInput ,otpInput ;
    CircleImageView profileImage;
    TextView emailText, countryCodeText, dialCodeText, phoneText ;
    Button submitButton, verifyOtpButton;
    String myReferCode, androidId ;
    Context context ;
    FirebaseAuth auth;
    Date today ;
    DatabaseReference databaseRef ;
    String oneSignalId;
    int userReferCount;
    int referPoints ;
    InterstitialAd interstitialAd ;
    /**
     * Set to 1 only after the referrer has been credited, so a later call of saveUserData in the
     * same activity skips the bonus read and write.
     */
    int referBonusDone = 0 ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_kyc_number);


        auth = FirebaseAuth.getInstance();
        interstitialAd = new InterstitialAd(this);

        // Formats today as yyyy-MM-dd and parses it back, giving a Date at midnight of the current
        // day in the default time zone; the checked ParseException must be caught even though this
        // string always parses.
        String currentDate = getCurrentDate() ;
        try {
            today = new SimpleDateFormat("yyyy-MM-dd").parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The OneSignal id arrives asynchronously, so oneSignalId stays null until the handler
        // runs.
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                oneSignalId = userId;

            }
        });


        countryCodeText = findViewById(R.id.ccode);
        phoneText = findViewById(R.id.textView2);
        dialCodeText = findViewById (R.id.textView3);
        emailText = findViewById(R.id.kyc_email);
        phoneInput = findViewById(R.id.kyc_number);
        referCodeInput = findViewById(R.id.kyc_refercode);
        profileImage = findViewById(R.id.kyc_image);
        submitButton = findViewById(R.id.submitBtn);
        otpInput = findViewById(R.id.etotp);
        verifyOtpButton =findViewById(R.id.otpv);
        // ANDROID_ID is later written under the "deviceid" node as the key that maps this device
        // to the user's email.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        databaseRef = FirebaseDatabase.getInstance().getReference() ;

        // finish() only schedules the activity to close; with no return here, the rest of onCreate
        // still runs.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(GetKycNumber.this, NoInternet.class);
            startActivity(intent);
            finish();
        }


        // Assumes a signed-in user; getCurrentUser() returning null would throw a
        // NullPointerException here and in every later call of this kind.
        emailText.setText(auth.getCurrentUser().getEmail());
        Uri photoUrl = auth.getCurrentUser().getPhotoUrl();

        TelephonyManager mTelephonyManager;
        try {
            context = this ;
            String country = "" ;
            // Each entry of DialingCountryCode is split on its comma, with the dial code before it
            // and a country ISO code after it, and is compared with the SIM's ISO code in upper
            // case; for an entry such as "44,GB" and a SIM code of "gb", country becomes "44".
            mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkCountry = mTelephonyManager.getSimCountryIso().toUpperCase();;
            String[] rl = this.getResources().getStringArray(R.array.DialingCountryCode);
            for (int i = 0; i < rl.length; i++) {
                String[] g = rl[i].split(",");
                if (g[1].trim().equals(networkCountry.trim())) {
                    country = g[0];
                    break;
                }
            }
            // When no entry matches, country stays empty and both views show only "+".
            countryCodeText.setText("+"+country);
            dialCodeText.setText("+"+country+" ");
            Picasso.with(context).load(photoUrl).placeholder(R.drawable.user).into(profileImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The last six characters of the uid, so a uid ending in "a1b2c3" gives "a1b2c3";
        // substring throws StringIndexOutOfBoundsException for a uid shorter than six characters.
        myReferCode = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty number only marks the field and stops; nothing is sent.
                if (phoneInput.getText().toString().equals("")) {
                    phoneInput.setError(getString(R.string.enter_number));
                } else {
                    if(!isNetworkAvailable()){
                        Intent intent = new Intent(GetKycNumber.this, NoInternet.class);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    if(referCodeInput.getText().toString().equals("")){
                        try {
                            // getCurrentFocus() can be null, and the resulting exception is
                            // swallowed so that verification still starts.
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        } catch (Exception e) {
                        }
                        sendVerificationCode();
                    }else {
                        // With a referral code, verification starts only after checkReferCode has
                        // found that code in the database.
                        checkReferCode() ;
                    }
                }
            }
        });

        //set ad
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            // a() is the only callback here with a body, and it shows the interstitial held in
            // interstitialAd.
            @Override
            public void a() {
                interstitialAd.show();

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

            @Override
            public void a(int errorCode) {

            }
        });


    }



    /**
     * Starts SMS verification for the typed number and shows the loading dialog that the auth
     * callbacks later hide.
     */
    private void sendVerificationCode() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        String country = "" ;
        TelephonyManager mTelephonyManager;

        // Repeats the SIM country lookup from onCreate to build the full number, so dial code 44
        // and input "12345" give "+44 12345"; unlike onCreate there is no try/catch, so a lookup
        // failure propagates out of the click handler.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountry = mTelephonyManager.getSimCountryIso().toUpperCase();;
        String[] rl = this.getResources().getStringArray(R.array.DialingCountryCode);
        for (int i = 0; i < rl.length; i++) {
            String[] g = rl[i].split(",");
            if (g[1].trim().equals(networkCountry.trim())) {
                country = g[0];
                break;
            }
        }

        String phoneNumber = phoneInput.getText().toString().trim();

        // Waits up to 60 seconds for automatic SMS retrieval, and delivers the callbacks on the
        // main thread so they can touch views directly.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                "+" + country + " " + phoneNumber,
                60L,
                TimeUnit.SECONDS,
                TaskExecutors.MAIN_THREAD,
                phoneAuthCallbacks
        );
    }



    /**
     * Handles the three results of verifyPhoneNumber: failure, instant or automatic completion,
     * and a code sent by SMS.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneAuthCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onVerificationFailed(FirebaseException e) {

            // On failure the user may skip verification and register anyway, through
            // showOtpFailedDialog.
            progressDialog.hide();
            showOtpFailedDialog() ;

        }
        @Override
        public void onVerificationCompleted(PhoneAuthCredential pac) {
            // The SMS code is null when verification completes without an SMS, and that case is
            // treated like a failure.
            String code = pac.getSmsCode();
            if (code != null) {
                progressDialog.hide();
                // The code is written into the field before checkOtp, because checkOtp's length
                // check reads the field rather than its argument.
                otpInput.setText(code);
                checkOtp(code);
            }else {
                showOtpFailedDialog() ;
                progressDialog.hide();
            }

        }

        @Override
        public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
            super.onCodeSent(verificationId, token);
            // Stored for checkOtp, which builds the credential from it; checkOtp needs this to be
            // set first.
            GetKycNumber.this.verificationId = verificationId ;
            progressDialog.hide();
            // Swaps the number form for the OTP form.
            LinearLayout main = (LinearLayout) findViewById(R.id.main);
            LinearLayout otp = (LinearLayout) findViewById(R.id.otp);
            main.setVisibility(View.GONE);
            otp.setVisibility(View.VISIBLE);


            String phoneNumber = phoneInput.getText().toString().trim();
            phoneText.setText(" "+phoneNumber);

            // The verify button gets its listener only here, so it does nothing until a code has
            // been sent, and each later onCodeSent replaces the listener.
            verifyOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                    } catch (Exception e) {
                    }
                    String code = otpInput.getText().toString().trim();
                    checkOtp(code);
                }
            });


        }
    };

    private void checkOtp(String code) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        // Rejects fewer than six characters, so "12345" is refused locally; longer input goes to
        // Firebase unchanged.
        if (otpInput.getText().toString().length()  < 6) {
            progressDialog.hide();
            otpInput.setError("Enter valid OTP!");
            return;
        } else {

            // Links the verified number to the current account; only a successful link goes on to
            // registerUser, and a failure just marks the field.
            auth.getCurrentUser().updatePhoneNumber(PhoneAuthProvider.getCredential(verificationId, code)).addOnCompleteListener(this, new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    if (task.isSuccessful()) {
                        registerUser();
                    } else {
                        otpInput.setError("Enter valid OTP!");
                    }
                }
            });
            // This hide runs as soon as the request is started, not when onComplete fires;
            // registerUser shows the same dialog again.
            progressDialog.hide();

        }

    }

    /**
     * Set by onCodeSent and read by checkOtp.
     */
    public String verificationId ;
    /**
     * Cancel only closes the dialog, leaving the user where they are; confirm registers the user
     * with no phone number linked to the account.
     */
    void showOtpFailedDialog() {

        new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                .setTitleText(getString(R.string.otp_faild))
                .setContentText(getString(R.string.otp_skip))
                .setCancelText(getString(R.string.cancel))
                .setConfirmText(getString(R.string.skip))
                .showCancelButton(true)
                .setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();
                    }
                })
                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismiss();

                        registerUser();

                    }
                })
                .show();
    }


    /**
     * Sends the registration to the backend and, on a success reply, moves on to saveUserData.
     */
    public void registerUser() {

        // Reuses the dialog field, which sendVerificationCode or checkOtp must already have
        // created.
        progressDialog.show();

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();

        // The payload starts as the Gson tree of a fresh DataEncoder; the request fields are added
        // to it, and the whole JSON string is passed through DataEncoder.encode and sent as the
        // single form parameter "data".
        JsonObject j = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());
        j.addProperty("method_name", "user_register_phone");
        j.addProperty("code", referCodeInput.getText().toString());
        j.addProperty("email", auth.getCurrentUser().getEmail());
        j.addProperty("geo", App.getInstance().getCountry());
        j.addProperty("mycode", myReferCode);
        j.addProperty("phone", phoneInput.getText().toString());

        params.put("data", DataEncoder.encode(j.toString()));

        client.post("https://rewards.example/app/api.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                // Successfully got a response
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {

                    // Expects a root object holding an array "ANDROID_REWARDS_APP" whose elements
                    // carry "success" and "msg" strings; each element is handled in turn.
                    JSONObject jsonRootObject = new JSONObject(response);

                    //Get the instance of JSONArray that contains JSONObjects
                    JSONArray jsonArray = jsonRootObject.getJSONArray("ANDROID_REWARDS_APP");

                    //Iterate the jsonArray
                    for(int i=0; i < jsonArray.length(); i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        String success = jsonObject.getString("success");
                        String msg = jsonObject.getString("msg");
                        // Only "1" counts as success; any other value shows the server's msg, and
                        // the user stays on this screen.
                        if(success.equals("1")){

                            progressDialog.hide();

                            if(referCodeInput.getText().toString().equals("")){
                                // Mode 0 saves without a referral and mode 1 with one, chosen by
                                // whether the referral field is empty.
                                saveUserData(0);                            }else{
                                saveUserData(1);
                            }

                        }else{
                            progressDialog.hide();
                            Toast.makeText(GetKycNumber.this, msg, Toast.LENGTH_LONG).show();
                        }
                    }

                } catch (JSONException e) {
                    // A malformed reply or a missing key ends here with a retry toast and no data
                    // saved.
                    e.printStackTrace();
                    progressDialog.hide();
                    Toast.makeText(GetKycNumber.this, "Try again!", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                // Network or HTTP error statuses land here, and nothing is saved.
                progressDialog.hide();
                Toast.makeText(GetKycNumber.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Reads the whole "users" node once and checks for a child keyed by the trimmed code;
     * saveUserData stores every user under their six-character code, so "a1b2c3" is accepted only
     * if users/a1b2c3 exists, and a wrong code stops the flow until the user resubmits.
     */
    private void checkReferCode() {

        FirebaseDatabase.getInstance().getReference().child("users").addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {

                if (!dataSnapshot.hasChild(referCodeInput.getText().toString().trim())) {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.wrong_code), 1, 3);

                }else {
                    TastyToast.makeText(getApplicationContext(), getString(R.string.apply), 1, 1);
                    sendVerificationCode();
                }



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled or denied read only shows a toast, and verification does not start.
                Toast.makeText(GetKycNumber.this, "Try again!", Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Mode 1 saves with a referral and credits the referrer, mode 0 saves without one, and any
     * other value does nothing; all stored numbers are strings.
     */
    private void saveUserData(int referCode) {

        if(referCode == 1){
            progressDialog.show();
            // Registration date as day, month and four-digit year with no separators.
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
            String date = df.format(calendar.getTime());
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference1;
            // The user's node is keyed by their own referral code, the key that checkReferCode and
            // Group look up.
            databaseReference1 = firebaseDatabase.getReference("users").child(myReferCode);
            HashMap<String, Object> userMap = new HashMap<>();
            userMap.put("name", auth.getCurrentUser().getDisplayName());
            userMap.put("email", auth.getCurrentUser().getEmail());
            userMap.put("kycnumber", phoneInput.getText().toString());
            userMap.put("refercode", referCodeInput.getText().toString());
            userMap.put("myrefercode", myReferCode);
            userMap.put("balance", "0");

            userMap.put("referc", "0");
            userMap.put("totalwithdrawn", "0");
            userMap.put("date", date);


            // A one-time read of the database root, which fetches both the configured referpoints
            // and the referrer's current referc.
            FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
                @Override
                public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                    try {
                        if (referBonusDone != 1) {

                            // The new count is the sum, so referc "10" and referpoints "5" give
                            // "15"; a missing node (null getValue) or a non-numeric value throws,
                            // the exception is caught, no credit is given, and the flag stays 0.
                            referPoints = Integer.valueOf(dataSnapshot.child("values").child("referpoints").getValue().toString());
                            userReferCount = Integer.valueOf(dataSnapshot.child("users").child(referCodeInput.getText().toString().trim()).child("referc").getValue().toString());
                            onReferralDone();
                            referBonusDone = 1;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // Credits the referrer and adds this user to the referrer's list
                private void onReferralDone() {
                    // Writes the new count back as a string, then adds this user's display name to
                    // the referrer's referlist, which Group displays.
                    FirebaseDatabase referDatabase = FirebaseDatabase.getInstance();
                    DatabaseReference referrerRef = referDatabase.getReference("users").child(referCodeInput.getText().toString().trim());
                    HashMap<String, Object> referMap = new HashMap<>();
                    referMap.put("referc", String.valueOf(userReferCount + referPoints));
                    referrerRef.updateChildren(referMap);
                    DatabaseReference referListRef = referDatabase.getReference("users").child(referCodeInput.getText().toString().trim()).child("referlist");
                    // push().getKey() generates a fresh unique key, so each referral adds a new
                    // entry instead of overwriting an old one.
                    DatabaseReference newEntryRef = referListRef.child(referListRef.push().getKey());
                    HashMap<String, Object> nameMap = new HashMap<>();
                    nameMap.put("name", auth.getCurrentUser().getDisplayName());
                    newEntryRef.updateChildren(nameMap);
                }

                // A cancelled read silently skips the referral credit.
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
            // Maps this device's ANDROID_ID to the user's email under "deviceid".
            FirebaseDatabase firebaseDatabase1 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference;
            databaseReference = firebaseDatabase1.getReference("deviceid");
            HashMap<String, Object> useId = new HashMap<>();
            useId.put(androidId, auth.getCurrentUser().getEmail());

            FirebaseDatabase firebaseDatabase2 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference2;
            // Default counters for the task1, spin and video subtrees under the user's
            // completedtaskinfo.
            databaseReference2 = firebaseDatabase2.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
            HashMap<String, Object> task1 = new HashMap<>();
            task1.put("click", "0");
            task1.put("impression", "0");
            task1.put("date", "2019-11-10");

            FirebaseDatabase firebaseDatabase4 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference4;
            databaseReference4 = firebaseDatabase4.getReference("users").child(myReferCode).child("completedtaskinfo").child("spin");
            HashMap<String, Object> spin = new HashMap<>();
            spin.put("spin", "5");
            spin.put("date", "2019-11-10");

            FirebaseDatabase firebaseDatabase5 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference5;
            databaseReference5 = firebaseDatabase5.getReference("users").child(myReferCode).child("completedtaskinfo").child("video");
            HashMap<String, Object> video = new HashMap<>();
            video.put("admob", "5");
            video.put("start", "5");



            // updateChildren merges only the listed keys, so writing userMap after
            // completedtaskinfo leaves those subtrees in place; none of these writes is awaited,
            // and Home starts while they may still be pending.
            databaseReference2.updateChildren(task1);
            databaseReference4.updateChildren(spin);
            databaseReference5.updateChildren(video);
            databaseReference.updateChildren(useId);
            databaseReference1.updateChildren(userMap);
            progressDialog.hide();
            // Passes the referral code and a show flag of 1 on to Home.
            Intent intent = new Intent(GetKycNumber.this, Home.class);
            intent.putExtra("referid", referCodeInput.getText().toString() );
            intent.putExtra("show", 1 );

            startActivity(intent);
            finish();
        } else if (referCode == 0 ){
            progressDialog.show();
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("ddMMyyyy");
            String date = df.format(calendar.getTime());
            FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference1 ;
            databaseReference1 = firebaseDatabase.getReference("users").child(myReferCode);
            HashMap<String, Object> userMap = new HashMap<>();
            userMap.put("name", auth.getCurrentUser().getDisplayName());
            userMap.put("email", auth.getCurrentUser().getEmail());
            userMap.put("kycnumber", phoneInput.getText().toString());
            userMap.put("myrefercode", myReferCode);
            userMap.put("balance", "0");

            userMap.put("referc", "0");
            userMap.put("totalwithdrawn", "0");
            userMap.put("date", date);

            FirebaseDatabase firebaseDatabase1 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference;
            databaseReference = firebaseDatabase1.getReference("deviceid");
            HashMap<String, Object> useId = new HashMap<>();
            useId.put(androidId, auth.getCurrentUser().getEmail());

            FirebaseDatabase firebaseDatabase2 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference2;
            databaseReference2 = firebaseDatabase2.getReference("users").child(myReferCode).child("completedtaskinfo").child("task1");
            HashMap<String, Object> task1 = new HashMap<>();
            task1.put("click", "0");
            task1.put("impression", "0");
            task1.put("date", "2019-11-10");

            FirebaseDatabase firebaseDatabase4 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference4;
            databaseReference4 = firebaseDatabase4.getReference("users").child(myReferCode).child("completedtaskinfo").child("spin");
            HashMap<String, Object> spin = new HashMap<>();
            spin.put("spin", "5");
            spin.put("date", "2019-11-10");

            FirebaseDatabase firebaseDatabase5 = FirebaseDatabase.getInstance();
            DatabaseReference databaseReference5;
            databaseReference5 = firebaseDatabase5.getReference("users").child(myReferCode).child("completedtaskinfo").child("video");
            HashMap<String, Object> video = new HashMap<>();
            video.put("admob", "5");
            video.put("start", "5");



            databaseReference2.updateChildren(task1);
            databaseReference4.updateChildren(spin);
            databaseReference5.updateChildren(video);
            databaseReference.updateChildren(useId);
            databaseReference1.updateChildren(userMap);
            progressDialog.hide();
            Intent intent = new Intent(GetKycNumber.this, Home.class);
            intent.putExtra("referid", "" );
            intent.putExtra("show", 1 );
            startActivity(intent);
            finish();

        }


    }


    /**
     * Today's date as yyyy-MM-dd in the default time zone.
     */
    public static String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return formatter.format(date);
    }

    /**
     * Public with a single View parameter, the signature a layout onClick handler needs.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    /**
     * True only when there is an active network and it reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
