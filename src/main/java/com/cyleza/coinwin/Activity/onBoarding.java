/*
 * Signs a user in with Google, registers the account with the backend, then ties it to the device.
 * After a connectivity check, the sign-in button starts the Google flow with request code 9001.
 * onActivityResult hands the account to firebaseAuthWithGoogle, whose success opens a progress
 * dialog and calls registerUser. A backend success leads to checkDeviceAccount, which reads the
 * deviceid node of the Firebase Realtime Database. It opens GetKycNumber for a new device or Home
 * for the device's own account. Backend failures, and a device bound to another email, sign the
 * Firebase user out again.
 */
package com.cyleza.coinwin.Activity;

import cz.msebera.android.httpclient.Header;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.google.gson.JsonObject;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.firebase.iid.FirebaseInstanceId;
import com.onesignal.OneSignal;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.App;
import com.cyleza.coinwin.Utils.DataEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class onBoarding extends AppCompatActivity {

    GoogleSignInClient googleSignInClient;
    FirebaseAuth firebaseAuth;
    public final int requestFlag = 1;
    ProgressDialog progressDialog;
    /**
     * oneSignalUserId arrives through an asynchronous OneSignal callback; until that fires it is
     * null, and registerUser sends it as it stands.
     */
    String androidId, oneSignalUserId, fcmToken;
    private final String statusKeyName = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_onboarding);

        fcmToken = FirebaseInstanceId.getInstance().getToken();

        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                oneSignalUserId = userId;
            }
        });


        // ANDROID_ID is the key that checkDeviceAccount looks up under deviceid.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // firebaseAuthWithGoogle turns the ID token requested here with the web client id into a
        // Firebase credential; without requestIdToken, getIdToken returns null.
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(getString(R.string.default_web_client_id))
                        .requestEmail()
                        .build();

        googleSignInClient = GoogleSignIn.getClient(this, gso);

        firebaseAuth = FirebaseAuth.getInstance();

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only checks that an active network reports itself connected, not that the
                // backend answers.
                if (!isNetworkAvailable()) {
                    Toast.makeText(onBoarding.this, "Connect to internet nd try again!", Toast.LENGTH_SHORT).show();
                } else {
                    startGoogleSignIn();
                }
            }
        });

        findViewById(R.id.textVie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isNetworkAvailable()) {
                    Toast.makeText(onBoarding.this, "Connect to internet nd try again!", Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the privacy page in whatever app handles ACTION_VIEW for the link,
                    // usually a browser.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://backend.example/pp.php"));
                    startActivity(intent);
                }

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the code startGoogleSignIn passes, and results with other codes are ignored.
        // getResult throws ApiException when the user cancels or Google sign-in fails, and the
        // catch below turns that into a toast.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);

            try {
                GoogleSignInAccount account = task.getResult(com.google.android.gms.common.api.ApiException.class);

                firebaseAuthWithGoogle(account);
            } catch (com.google.android.gms.common.api.ApiException e) {
                Log.w("onBoarding Activity", "Google sign in failed", e);
                Toast.makeText(onBoarding.this, "something went wrong!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void startGoogleSignIn() {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
    }

    private void firebaseAuthWithGoogle(GoogleSignInAccount acct) {
        Log.d("onBoarding Activity", "firebaseAuthWithGoogle:" + acct.getId());

        AuthCredential credential = GoogleAuthProvider.getCredential(acct.getIdToken(), null);

        // The listener is tied to this activity, so it is removed if the activity stops before
        // sign-in completes.
        firebaseAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new com.google.android.gms.tasks.OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            Log.d("onBoarding Activity", "signInWithCredential:success");
                            // The dialog is created only here, just before registerUser.
                            // registrationFailed and checkDeviceAccount run only after this point,
                            // so the dialog they dismiss already exists.
                            progressDialog = new ProgressDialog(onBoarding.this);
                            progressDialog.setMessage(getString(R.string.loading));
                            progressDialog.show();

                            registerUser();

                        } else {
                            Log.w("onBoarding Activity", "signInWithCredential:failure", task.getException());
                            Toast.makeText(onBoarding.this, "Failed", Toast.LENGTH_SHORT).show();

                        }
                    }

                });
    }

    public void registerUser() {

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        RequestParams params = new RequestParams();
        // Same request shape as the link_coin call: DataEncoder fields plus the user fields, sent
        // encoded as the form field "data".
        JsonObject json = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());
        json.addProperty("method_name", "user_register");
        json.addProperty("name", firebaseAuth.getCurrentUser().getDisplayName());
        json.addProperty("email", firebaseAuth.getCurrentUser().getEmail());
        json.addProperty("geo", App.getInstance().getCountry());
        // A null phone number or OneSignal id becomes JSON null in the object, while a null photo
        // Uri becomes the text "null" through String.valueOf.
        json.addProperty("phone", firebaseAuth.getCurrentUser().getPhoneNumber());
        json.addProperty("user_image", String.valueOf(firebaseAuth.getCurrentUser().getPhotoUrl()));
        json.addProperty("password", oneSignalUserId);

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
                    // Each entry of ANDROID_REWARDS_APP is handled on its own: success "1" moves
                    // on to the device check, and anything else passes the server's msg to
                    // registrationFailed. A missing msg key throws JSONException even when success
                    // is "1", which ends in the generic message.
                    JSONArray jArray = obj.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        String success = jsonObject.getString("success");
                        String msg = jsonObject.getString("msg");
                        if (success.equals("1")) {
                            checkDeviceAccount();
                        } else {
                            registrationFailed(msg);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    registrationFailed("something went wrong!!!");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("error", error.toString());
                // Covers network errors and non-2xx statuses alike.
                registrationFailed("Try again!");
            }
        });
    }


    // Not registered: signed out again, so that the next sign-in registers anew
    private void registrationFailed(String msg) {
        progressDialog.dismiss();
        Toast.makeText(onBoarding.this, msg, Toast.LENGTH_SHORT).show();
        firebaseAuth.signOut();
    }

    private void checkDeviceAccount() {
        // Reads the whole deviceid node once rather than listening for changes, then checks for
        // this device's child locally.
        FirebaseDatabase.getInstance().getReference().child("deviceid").addListenerForSingleValueEvent(new com.google.firebase.database.ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                // No entry for this ANDROID_ID means a new device, which goes on to GetKycNumber;
                // finish() takes onBoarding off the back stack.
                if (!dataSnapshot.hasChild(androidId)) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(getApplicationContext(), GetKycNumber.class);
                    startActivity(intent);
                    finish();
                } else {             // the device is already registered: only the account stored for it may continue
                    progressDialog.dismiss();
                    if (dataSnapshot.child(androidId).getValue().toString().equals(firebaseAuth.getCurrentUser().getEmail())) {
                        Intent intent = new Intent(getApplicationContext(), Home.class);
                        startActivity(intent);
                        finish();
                    } else {
                        progressDialog.hide();
                        Toast.makeText(onBoarding.this, "Another account exist on this device!", Toast.LENGTH_SHORT).show();
                        // Only the Firebase session ends, and the user stays on this screen.
                        firebaseAuth.signOut();
                    }

                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A cancelled read only shows a toast; the user stays signed in to Firebase on
                // this screen.
                progressDialog.dismiss();
                Toast.makeText(onBoarding.this, "Try again!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // if no network is available networkInfo will be null, otherwise check if we are connected
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }


}
