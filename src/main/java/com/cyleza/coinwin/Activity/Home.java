/*
 * Runs the app's main screen: a toolbar with a points counter, a side drawer of account links, and
 * a bottom bar that stacks offer, article or video fragments into one container. onCreate applies
 * the saved language, inflates the layout and starts the ad SDKs. It then sends the user to other
 * screens when the app name from shared config is empty or the device is offline, fills the drawer
 * header from the signed-in Firebase user, and registers a listener that returns to onboarding on
 * sign-out. The user's Realtime Database node is keyed by the last six characters of the Firebase
 * uid, which is also shown as the referral code. checkDailyReset watches that node and rewrites
 * the daily task counters when its stored date differs from today. refreshPoints fetches the point
 * total from a remote endpoint into levelText on every resume, on taps of the counter and from the
 * sync actions.
 */
package com.cyleza.coinwin.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.gson.JsonObject;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.Utils.ContextHelper;
import com.cyleza.coinwin.Utils.DataEncoder;
import com.cyleza.coinwin.video.ArticlesFragment;
import com.cyleza.coinwin.video.OffersFragment;
import com.cyleza.coinwin.video.VideoFragment;
import com.cyleza.coinwin.helper.DialogHelper;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import de.hdodenhof.circleimageview.CircleImageView;

import dmax.dialog.SpotsDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Home extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener
{
    /**
     * Set to this in onCreate, then used as the Picasso context and as the holder of optionsMenu
     * in onCreateOptionsMenu.
     */
    Home homeRef;
    DatabaseReference database;
    CircleImageView profileImage;
    TextView nameText, referCodeText;
    SimpleDateFormat dateFormat;
    /**
     * Day-month-year strings in the ddMMyyyy pattern, always eight digits. todayDate is taken once
     * per checkDailyReset call, storedDate is read from the database node, and newDate is the
     * value resetDailyTasks writes back.
     */
    String todayDate, storedDate, newDate;
    DatabaseReference userRef;
    /**
     * Last six characters of the Firebase uid. It is both the key of the user's database node and
     * the text shown as the referral code, so a uid shorter than six characters would make
     * substring throw.
     */
    String referCode;

    /**
     * Facebook interstitial that starts loading two seconds into onCreate and is shown from
     * onAdLoaded as soon as it arrives.
     */
    private InterstitialAd interstitialAd;
    /**
     * Main-thread Handler used for delayed posts; handlePromotionResponse replaces it with a new
     * instance before posting.
     */
    Handler handler;
    private Menu optionsMenu;
    private BottomNavigationView bottomNavigation;

    private final String typeExtra = "status";

    LinearLayout mainLayout;

    Intent promotionIntent;

    FirebaseAuth auth;
    /**
     * Bottom bar listener. Each tab sets the toolbar title and adds a new fragment to
     * contentContainer rather than replacing it, pushing the transaction on the back stack, so
     * earlier fragments stay underneath. Returning true marks the tapped item as selected; an
     * unknown id returns false and leaves the selection unchanged.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            titleText.setText(getString(R.string.title_activity_home));
                            OffersFragment offersFragment = new OffersFragment();
                            FragmentTransaction transaction1 = getSupportFragmentManager().beginTransaction();
                            transaction1.add(R.id.contentContainer, offersFragment);
                            transaction1.addToBackStack(null);
                            transaction1.commit();
                            return true;

                        case R.id.navigation_dashboard:
                            titleText.setText(getString(R.string.title_activity_news));
                            ArticlesFragment articlesFragment = new ArticlesFragment();
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.add(R.id.contentContainer, articlesFragment);
                            transaction.addToBackStack(null);
                            transaction.commit();
                            return true;

                        case R.id.navigation_notifications:
                            titleText.setText(getString(R.string.title_activity_video));
                            VideoFragment videoFragment = new VideoFragment();
                            FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                            transaction2.add(R.id.contentContainer, videoFragment);
                            transaction2.addToBackStack(null);
                            transaction2.commit();
                            return true;
                    }
                    return false;
                }
            };
    TextView levelText;
    TextView titleText;
    /**
     * Counts back presses outside the drawer: 0 shows the hint toast and moves to 1, and 1
     * finishes the activity.
     */
    int backPressCount = 0;
    /**
     * Progress dialog owned by checkIn, which shows it before the request and hides it in the
     * response callbacks.
     */
    ProgressDialog loadingDialog;
    public final int startMode = 1;
    LinearLayout syncLayout;

    AlertDialog.Builder langDialogBuilder;
    private ContextHelper helper;

    /**
     * StartApp interstitial built at field initialisation with this activity as context; it is
     * only loaded from the Facebook listener's onError.
     */
    private StartAppAd startAppAd = new StartAppAd(this);


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The saved language must be applied before setContentView so the inflated layout and
        // every getString below resolve in that locale. A missing key returns null and keeps the
        // device locale.
        SharedPreferences pref = getSharedPreferences("lang_code", 0);
        langCode = pref.getString("value", null);
        if (langCode != null) {
            setAppLocale(langCode);
        }
        setContentView(R.layout.activity_home);
        final Toolbar toolbar = findViewById(R.id.toolbar);

        levelText = findViewById(R.id.tvLevel);
        titleText=findViewById(R.id.tvLevel2);
        syncLayout = findViewById(R.id.ccc);

        setSupportActionBar(toolbar);

        // Placeholder shown until refreshPoints returns the real total.
        levelText.setText("00");

        titleText.setText(getString(R.string.title_activity_home));

        mainLayout = findViewById(R.id.linearLayout_main);

        BottomNavigationView navigationView = findViewById(R.id.navigation);
        navigationView.setOnNavigationItemSelectedListener(navListener);
        bottomNavigation = navigationView;

        // Only a fresh start adds the first fragment. On recreation the fragment manager restores
        // the earlier ones, and adding again would stack a duplicate on top.
        if (savedInstanceState == null) {

            OffersFragment offersFragment = new OffersFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.contentContainer, offersFragment);
            transaction.addToBackStack(null);
            transaction.commit();

        }
        // Both ad SDKs are initialised before any ad object below is created or loaded; the
        // StartApp splash ad is turned off.
        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");
        StartAppSDK.init(this, getString(R.string.Startappid), false);
        StartAppAd.disableSplash();

        auth = FirebaseAuth.getInstance();
        handler = new Handler();



        loadingDialog = new ProgressDialog(this);


        // An empty app name from the shared helper means startup configuration has not been
        // loaded, so control goes to the splash screen. The return skips every step below, all of
        // which assume that configuration and a signed-in user.
        if (AppConstants.Defaults.sharedHelper.getAppName().matches("")) {
            Intent intent = new Intent(this, SplashScreen.class);
            startActivity(intent);
            finish();
            return;
        }


        // Tapping the points counter re-fetches the total, but only when a connection is active;
        // otherwise a toast asks the user to reconnect.
        levelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (!isOnline()) {
                    Toast.makeText(Home.this, "Connect to internet nd try again!", Toast.LENGTH_SHORT).show();
                } else {
                    refreshPoints();
                }
            }
        });


        helper = new ContextHelper(this);


        interstitialAd = new InterstitialAd(this, getString(R.string.FbInter));


        // Listener for the Facebook interstitial. Only onError and onAdLoaded act: a failed load
        // falls back to StartApp, and a successful load shows the ad at once.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to StartApp when the Facebook ad fails
                startAppAd.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };


        // The load is delayed by 2000 ms on the main thread. The listener attached a few lines
        // below is therefore always in place before any load callback can fire.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                interstitialAd.loadAd();
            }
        }, 2000);


        interstitialAd.setAdListener(interstitialAdListener);


        // getCurrentUser() must be non-null here. The same user is read again for the drawer
        // header, so this screen is only meant to be reached after sign-in.
        referCode = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length()-6);
        userRef = FirebaseDatabase.getInstance().getReference().child("users").child(referCode);


        // With no active network the no-connection screen is opened and this activity is finished.
        // finish() only schedules teardown, so the setup below still runs on this pass.
        if(!isOnline())
        {
            Intent intent=new Intent(Home.this,NoInternet.class);
            startActivity(intent);
            finish();
        }

        // Must follow the assignment of userRef above, because checkDailyReset attaches its
        // listener to that reference.
        checkDailyReset();

        database = FirebaseDatabase.getInstance().getReference();


        // A "YT" preference still at its default "no" triggers the promotion check; any other
        // stored value skips it and only logs.
        SharedPreferences preferences = getSharedPreferences("YT", MODE_PRIVATE);

        String value = preferences.getString("YT", "no");

        if (value.matches("no")) {
            try {
                fetchPromotionStatus();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Log.d("Home", "No YT!");
        }

        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists updates its name and description rather than adding a second one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "my_channel_01";
            CharSequence name = "Coin Win";
            String description = "http://www.rewards-api.example";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mChannel.setDescription(description);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.enableVibration(true);
            // Values are millisecond durations in the platform pattern format: an initial delay,
            // then alternating vibrate and pause times.
            mChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
            notificationManager.createNotificationChannel(mChannel);
        }

        // The toggle ties the toolbar's navigation icon to the drawer, and syncState makes the
        // icon match the drawer's current open or closed state.
        android.support.v4.widget.DrawerLayout drawer1 = (android.support.v4.widget.DrawerLayout) findViewById(R.id.drawer_layout);
        android.support.v7.app.ActionBarDrawerToggle toggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer1, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer1.addDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView1 = (NavigationView) findViewById(R.id.nav_view);
        navigationView1.setNavigationItemSelectedListener(this);

        // The drawer header is the first header view; its name, referral code and avatar views are
        // filled from the Firebase user below.
        View hView = navigationView1.getHeaderView(0);

        nameText = (TextView) hView.findViewById(R.id.name_header);
        referCodeText = (TextView) hView.findViewById(R.id.refercode_header);
        profileImage = (CircleImageView) hView.findViewById(R.id.imageView_header);


        nameText.setText(auth.getCurrentUser().getDisplayName());
        referCodeText.setText("Refer : "+referCode);


        Uri photoUri = auth.getCurrentUser().getPhotoUrl();
        homeRef = this;
        // Picasso loads the account photo asynchronously and shows the bundled user drawable until
        // the image is ready.
        Picasso.with(homeRef).load(photoUri).placeholder(R.drawable.user).into(profileImage);


        // Tapping the main layout opens StatusSaver with type "status" and closes the drawer,
        // which the lambda reaches through the local drawer1.
        mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Home.this, StatusSaver.class).putExtra("type", "status"));
                drawer1.closeDrawers();

            }
        });

        syncLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSyncDialog();
            }
        });

        navigationView1.setNavigationItemSelectedListener(this);

        // The listener is kept in authListener so onDestroy can remove it. Firebase also calls it
        // once at registration, and again whenever the user signs out, which sends the user to
        // onboarding and closes this screen.
        auth.addAuthStateListener(authListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(FirebaseAuth firebaseAuth) {
                if ((firebaseAuth.getCurrentUser()) == null) {

                    Toast.makeText(Home.this, "Logged out", Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getApplicationContext(), onBoarding.class);
                    startActivity(intent);
                    finish();
                }
            }
        });


    }
    String langCode = null;
    FirebaseAuth.AuthStateListener authListener;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops sign-out events from reaching an activity that has already
        // been destroyed.
        auth.removeAuthStateListener(authListener);
    }

    /**
     * Rewrites the locale of this activity's Resources configuration. The code is lower-cased
     * first, so "HI" becomes "hi". API 17 and later use setLocale; older versions assign the
     * public locale field.
     */
    private void setAppLocale(String languageValue){
        android.content.res.Resources resources = getResources();
        android.util.DisplayMetrics dm = resources.getDisplayMetrics();
        android.content.res.Configuration conf = resources.getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            conf.setLocale(new Locale(languageValue.toLowerCase())); // API 17+ only.
        else
            conf.locale = new Locale(languageValue.toLowerCase());

        resources.updateConfiguration(conf, dm);
    }


    /**
     * Public wrapper that lets code holding a reference to this activity start the check-in
     * request.
     */
    public void triggerCheckIn() {

        checkIn();
    }

    /**
     * Back first closes an open drawer without counting. Otherwise the first press shows the
     * "press again" toast and the second finishes the activity; super is never called, so
     * fragments added to the back stack are not popped by Back.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (backPressCount == 0) {
                com.sdsmdg.tastytoast.TastyToast.makeText(getApplicationContext(), getString(R.string.back_again), 1, 5);
                backPressCount = 1;
            } else if (backPressCount == 1) {
                finish();
            }
        }
    }


    /**
     * Posts the fixed credentials to the promotion check endpoint on a background thread and
     * passes the body to handlePromotionResponse on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    private void fetchPromotionStatus() throws IOException, JSONException {

        final HashMap<String, String> params = new HashMap<>();
        params.put("username", "3");
        params.put("password", "PASSWORD_PLACEHOLDER");

        AsyncTask<Void, Void, String> ast = new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... p) {

                String res;
                try {
                    res = new HttpRequest("https://rewards-api.example/app/check.php")
                            .setMethod(HttpRequest.HttpMethod.POST)
                            .withParams(params)
                            .readResponse();
                } catch (Exception e) {
                    // A failed request turns into the exception message, and String.valueOf gives
                    // "null" when there is none. The response is therefore never null for Log.d,
                    // and a non-JSON string just fails parsing in handlePromotionResponse.
                    res = String.valueOf(e.getMessage());
                }


                return res;

            }
            @Override
            protected void onPostExecute(String response) {
                Log.d("newwwss", response);
                handlePromotionResponse(response, 1);
            }};
        ast.execute();


    }

    /**
     * Parses the response as a JSON object and opens Promtion only when its "status" string equals
     * "true". Any other value is logged, and malformed JSON or a missing key ends in the caught
     * JSONException. The int argument is not read.
     */
    private void handlePromotionResponse(String response, int i) {

        try {
            JSONObject res = new JSONObject(response);

            String status = res.getString("status");

            if (status.equals("true")) {

                Runnable myRunnable = new Runnable() {
                    @Override
                    public void run() {
                        promotionIntent = new Intent(Home.this, Promtion.class);


                        startActivity(promotionIntent);

                    }
                }; // All of this needs to run on the UI thread, which is the run() method of this runnable

                // onPostExecute runs on the main thread, so the new Handler is bound to the main
                // looper and startActivity runs there after 100 ms.
                handler = new Handler();
                handler.postDelayed(myRunnable, 100);

            } else {
                Log.d("Home", "No YT!");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drawer selection handler. The home and task entries select the matching bottom bar item,
     * which fires navListener and adds that fragment as a tab tap would. The others start their
     * own screens or external intents. Every path ends by closing the drawer and returning true.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            bottomNavigation.setSelectedItemId(R.id.navigation_home);


        } else if (id == R.id.nav_task) {
            bottomNavigation.setSelectedItemId(R.id.navigation_dashboard);


        } else if (id == R.id.nav_group) {
            startActivity(new Intent(getApplicationContext(), Group.class));

        } else if (id == R.id.nav_paytm) {
            startActivity(new Intent(getApplicationContext(), Payment.class));

        } else if (id == R.id.nav_paytmhistory) {
            startActivity(new Intent(getApplicationContext(), PaytmHistory.class));

        } else if (id == R.id.nav_notification) {
            startActivity(new Intent(getApplicationContext(), Notification.class));

        } else if (id == R.id.nav_invite) {
            startActivity(new Intent(getApplicationContext(), Invite.class));


        } else if (id == R.id.nav_telegram) {
            // Opens the support chat link in a separate document task with no history entry. If
            // nothing can handle the flagged intent, a plain ACTION_VIEW for the same link is
            // tried.
            Uri uri = Uri.parse("https://t.me/example_support");
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://t.me/example_support")));
            }


        } else if (id == R.id.nav_Contact) {
            startActivity(new Intent(getApplicationContext(), ContactUs.class));

        } else if (id == R.id.nav_dailyview) {
            startActivity(new Intent(getApplicationContext(), Privacy.class));

        } else if (id == R.id.nav_Rate) {
            // The market scheme targets an installed store app. When no activity handles it,
            // ActivityNotFoundException sends the same package id to the web store page.
            Uri uri = Uri.parse("market://details?id=" + getApplicationContext().getPackageName());
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            try {
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
            }



        }


        else if(id == R.id.nav_signout)
        {
            // A confirmation dialog guards sign-out. Only "yes" signs out, and the auth state
            // listener registered in onCreate then opens onboarding and finishes this screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(Home.this);
            builder.setMessage("Are you sure you want to signout?");
            builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // getInstance is static, so this is the same call as
                    // FirebaseAuth.getInstance() regardless of the auth field.
                    auth.getInstance().signOut();

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.create().show();
        }


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Attaches a persistent listener to the user's node and compares its "date" child with today's
     * ddMMyyyy string as integers, resetting daily tasks when they differ. A missing date makes
     * getValue() null, and a non-numeric one makes Integer.valueOf throw; both are caught and
     * printed, so no reset happens. Because resetDailyTasks writes the new date into the same
     * node, the listener fires again; the values then match and no further reset runs.
     */
    private void checkDailyReset() {

        Calendar calendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("ddMMyyyy");

        todayDate = dateFormat.format(calendar.getTime());

        userRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(com.google.firebase.database.DataSnapshot dataSnapshot) {
                try {
                    storedDate = dataSnapshot.child("date").getValue().toString();

                    if (!Integer.valueOf(todayDate).equals(Integer.valueOf(storedDate))) {
                        Calendar calendar = Calendar.getInstance();
                        dateFormat = new SimpleDateFormat("ddMMyyyy");

                        newDate = dateFormat.format(calendar.getTime());

                        // newDate is set just before this call because resetDailyTasks writes that
                        // field, not todayDate.
                        resetDailyTasks();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /**
     * Issues three independent updateChildren writes under the user's node: the node's date
     * becomes newDate, task1 click and impression return to "0" with a fixed date string, and the
     * video counters admob and start are set to "5". updateChildren merges only the listed keys
     * and leaves siblings untouched. All values are stored as strings, and no completion listener
     * is attached, so a failed write goes unnoticed here.
     */
    private void resetDailyTasks() {


        final FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();
        DatabaseReference myRef = firebaseDatabase.getReference("users").child(referCode);

        HashMap<String, Object> taskUpdateMap = new HashMap<>();
        taskUpdateMap.put("date", newDate);

        DatabaseReference task1Ref = firebaseDatabase.getReference("users").child(referCode).child("completedtaskinfo").child("task1");
        HashMap<String, Object> task1UpdateMap = new HashMap<>();
        task1UpdateMap.put("click", "0");
        task1UpdateMap.put("impression", "0");
        task1UpdateMap.put("date", "2019-11-11");


        DatabaseReference task2Ref = firebaseDatabase.getReference("users").child(referCode).child("completedtaskinfo").child("video");
        HashMap<String, Object> task2UpdateMap = new HashMap<>();
        task2UpdateMap.put("admob", "5");
        task2UpdateMap.put("start", "5");


        myRef.updateChildren(taskUpdateMap);

        task1Ref.updateChildren(task1UpdateMap);


        task2Ref.updateChildren(task2UpdateMap);


    }

    /**
     * True only when an active network exists and reports connected; getActiveNetworkInfo returns
     * null when there is no network at all.
     */
    private boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Layout click handlers: each of the thirteen methods opens the info screen with a "number"
     * extra from 1 to 13 matching its name, so the item that was tapped is known there.
     */
    public void onClickOne(View view)
    {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 1);
        startActivity(intent);
    }

    public void onClickTwo(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 2);
        startActivity(intent);
    }

    public void onClickThree(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 3);
        startActivity(intent);
    }

    public void onClickFour(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 4);
        startActivity(intent);
    }

    public void onClickFive(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 5);
        startActivity(intent);
    }

    public void onClickSix(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 6);
        startActivity(intent);
    }

    public void onClickSeven(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 7);
        startActivity(intent);
    }

    public void onClickEight(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 8);
        startActivity(intent);
    }

    public void onClickNine(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 9);
        startActivity(intent);
    }

    public void onClickTen(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 10);
        startActivity(intent);
    }

    public void onClickEleven(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 11);
        startActivity(intent);
    }

    public void onClickTwelve(View view)
    {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 12);
        startActivity(intent);
    }

    public void onClickThirteen(View view) {
        Intent intent = new Intent(this,info.class);
        intent.putExtra("number", 13);
        startActivity(intent);

    }
    /**
     * Keeps the menu in optionsMenu through homeRef and inflates the task menu; returning true
     * makes the menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        homeRef.optionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_task, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_language: {

                // The language dialog is stored in the static DialogHelper.dialog so each card's
                // click listener can dismiss it. The listeners are attached after show(), which is
                // fine because clicks only arrive once the dialog is on screen.
                langDialogBuilder = new AlertDialog.Builder(this);
                LayoutInflater inflater = this.getLayoutInflater();
                View customLayout = inflater.inflate(R.layout.lang, null);
                CardView en = customLayout.findViewById(R.id.en);
                CardView in = customLayout.findViewById(R.id.in);
                CardView vi = customLayout.findViewById(R.id.vi);
                CardView hi = customLayout.findViewById(R.id.hi);


                langDialogBuilder.setView(customLayout);
                DialogHelper.dialog = langDialogBuilder.create();
                // The bottom sheet animation and a transparent window background let the custom
                // card layout draw without the default dialog frame.
                DialogHelper.dialog.getWindow().getAttributes().windowAnimations = R.style.Animation_Design_BottomSheetDialog;
                DialogHelper.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                DialogHelper.dialog.setCancelable(true);
                DialogHelper.dialog.show();

                // Each language card follows the same steps: dismiss, set the JVM default locale,
                // update the base context's resources and save the code under "lang_code". It then
                // restarts Home with NEW_TASK and CLEAR_TASK, which clears the current task, so
                // the new onCreate reads the saved code and applies it before inflating.
                en.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dialog.dismiss();
                        String languageToLoad = "en"; // your language
                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());

                        SharedPreferences settings = getSharedPreferences("lang_code", 0);
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putString("value", "en");
                        edit.apply();

                        Intent mStartActivity = new Intent(Home.this, Home.class);
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mStartActivity);
                    }
                });
                in.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dialog.dismiss();
                        String languageToLoad = "in"; // your language
                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());


                        SharedPreferences settings = getSharedPreferences("lang_code", 0);
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putString("value", "in");
                        edit.apply();

                        Intent mStartActivity = new Intent(Home.this, Home.class);
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mStartActivity);
                    }
                });
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dialog.dismiss();
                        String languageToLoad = "vi"; // your language
                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());


                        SharedPreferences settings = getSharedPreferences("lang_code", 0);
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putString("value", "vi");
                        edit.apply();

                        Intent mStartActivity = new Intent(Home.this, Home.class);
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mStartActivity);
                    }
                });

                hi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DialogHelper.dialog.dismiss();
                        String languageToLoad = "hi"; // your language
                        Locale locale = new Locale(languageToLoad);
                        Locale.setDefault(locale);
                        Configuration config = new Configuration();
                        config.locale = locale;
                        getBaseContext().getResources().updateConfiguration(config,
                                getBaseContext().getResources().getDisplayMetrics());


                        SharedPreferences settings = getSharedPreferences("lang_code", 0);
                        SharedPreferences.Editor edit = settings.edit();
                        edit.putString("value", "hi");
                        edit.apply();

                        Intent mStartActivity = new Intent(Home.this, Home.class);
                        mStartActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(mStartActivity);
                    }
                });
                return true;

            }
            // The sync item shows the spinner and refresh like the sync layout does, then still
            // returns the superclass result rather than true.
            case R.id.sync: {
                showSyncDialog();
                return super.onOptionsItemSelected(item);
            }


            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Refreshes the point total every time the activity comes to the front, including right after
     * onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshPoints();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Success dialog shown by checkIn when the server reports "1".
     */
    void showCheckInSuccess()
    {
        new SweetAlertDialog(Home.this, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Congratulation!")
                .setContentText(getString(R.string.checkin_succes))

                .show();
    }
    /**
     * Error dialog shown by checkIn for any other success value.
     */
    void showCheckInFailure()
    {
        SweetAlertDialog pDialog = new SweetAlertDialog(Home.this, SweetAlertDialog.ERROR_TYPE);
        pDialog.setTitleText("Oops...");
        pDialog.setContentText(getString(R.string.checkin_faild));
        pDialog.show();
    }
    /**
     * Starts a point refresh and shows a non-cancelable spinner for a fixed 3000 ms, independent
     * of when the request finishes. The TimerTask dismisses it on the timer's thread, and cancel()
     * ends that timer.
     */
    void showSyncDialog()
    {
        refreshPoints();
        final android.app.AlertDialog dialog = new SpotsDialog.Builder()
                .setContext(Home.this)
                .setTheme(R.style.Custom)
                .setCancelable(false)
                .build();
        dialog.show();

        Timer timer=new Timer();
        TimerTask timerTask=new TimerTask() {
            @Override
            public void run() {
                dialog.dismiss();
                timer.cancel();
            }
        };
        timer.schedule(timerTask,3000);
    }
    /**
     * Check-in request. It shows the loading dialog and posts one encoded "data" field. Each
     * element of the ANDROID_REWARDS_APP array in the reply decides between the success and
     * failure dialogs by whether "success" equals "1". JSON errors and HTTP failures only hide the
     * dialog and log.
     */
    public void checkIn() {
        loadingDialog.show();
        loadingDialog.setMessage(getString(R.string.loading));
        loadingDialog.setCancelable(false);

        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        // Gson serialises the DataEncoder instance as a JSON object, so the cast holds.
        // method_name and email are added to that object before it is stringified and passed
        // through DataEncoder.encode.
        JsonObject object = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());
        object.addProperty("method_name", "checkin");
        object.addProperty("email", auth.getCurrentUser().getEmail());
        String cryptedData = DataEncoder.encode(object.toString());
        params.put("data", cryptedData);
        client.post("https://rewards-api.example/app/api.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String status = object.getString("success");

                        if (status.equals("1")) {
                            loadingDialog.hide();
                            showCheckInSuccess();

                        } else {
                            loadingDialog.hide();
                            showCheckInFailure();
                        }
                    }
                } catch (JSONException e) {
                    loadingDialog.hide();
                    e.printStackTrace();
                }
            }


            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("error", error.toString());
                loadingDialog.hide();
            }
        });
    }

    /**
     * Same request envelope as checkIn, with method_name "get_point". The "success" value of each
     * array element is written to levelText, so with several elements the last one stays on
     * screen. HTTP failures and malformed JSON are only logged, leaving the previous total shown.
     */
    public void refreshPoints() {


        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        JsonObject object = (JsonObject) new com.google.gson.Gson().toJsonTree(new DataEncoder());
        object.addProperty("method_name", "get_point");
        object.addProperty("email", auth.getCurrentUser().getEmail());
        String cryptedData = DataEncoder.encode(object.toString());
        params.put("data", cryptedData);
        client.post("https://rewards-api.example/app/api.php", params, new com.loopj.android.http.AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {
                Log.d("Response", new String(responseBody));
                String response = new String(responseBody);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.getJSONArray("ANDROID_REWARDS_APP");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String status = object.getString("success");

                        if ((!status.equals(null))) {
                            levelText.setText((status));
                        } else {
                            FirebaseAuth.getInstance().signOut();
                            finish();
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                Log.d("error", error.toString());

            }
        });
    }


}
