/*
 * Reads stored notifications from the local database helper into a string list and shows them in a
 * vertical RecyclerView through NumberedListAdapter.NotificationAdapter. When there are none, it
 * shows a single placeholder entry instead. onCreate checks connectivity first and starts the
 * NoInternet screen when offline. It then queries the helper, copies every row and closes the
 * cursor before building the adapter, so the list is complete when it is attached. An interstitial
 * ad gets a listener whose no-argument a() callback shows it, and back from either path finishes
 * the activity.
 */
package com.cyleza.coinwin.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.adapter.NumberedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Notification extends AppCompatActivity {


    /**
     * Filled once in onCreate and handed to the adapter. It holds the second column of each cursor
     * row, or one placeholder string.
     */
    List<String> notifications;
    //Database
    com.cyleza.coinwin.Utils.DatabaseHelper dbHelper;


    InterstitialAd interstitialAd;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        dbHelper = new com.cyleza.coinwin.Utils.DatabaseHelper(this.getApplicationContext());

        notifications = new ArrayList<>();

        interstitialAd = new InterstitialAd(this);

        if (!isNetworkAvailable()) {
            startActivity(new Intent(this, NoInternet.class));
            finish();
        }




        Cursor data = dbHelper.getNotifications();

        data.moveToFirst();

        // An empty cursor takes the else branch, so the adapter always receives at least one item,
        // the "No Any Notification" line.
        if (data.getCount() > 0) {
            if (data.moveToFirst()) {

                int i = 0;
                do {

                    // Column index 1 is the second column of each row. The counter i only tracks
                    // the entry just added so it can be logged.
                    notifications.add(data.getString(1));
                    Log.d("WWWWWW" , notifications.get(i));
                    i++;


                } while (data.moveToNext());
            }
        }
        else {
            notifications.add("No Any Notification");

        }
        // Closing here is possible because every value has already been copied into the list as a
        // String.
        data.close();



        NumberedListAdapter.NotificationAdapter adapter;
        RecyclerView recyclerView;

        //set adapter on list
        adapter = new NumberedListAdapter.NotificationAdapter(this, notifications);
        LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_notification);
        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);


        // Only the no-argument a() override acts, by showing the interstitial. The other overrides
        // leave their callbacks empty.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void a() {


                interstitialAd.show();

            }

            @Override
            public void a(int errorCode) {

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

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network counts as offline, and so does a network that exists but is not
        // connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }


    /**
     * Click handler that delegates to onBackPressed, so both back paths end the same way.
     */
    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {

        finish();


    }


}
