/*
 * Lists the names of users who signed up with the current user's referral code, by listening to
 * users/<code>/referlist, where GetKycNumber pushes one entry per referral. Each added entry
 * appends its key to memberKeys and its name to memberNames, and every change installs a fresh
 * NumberedListAdapter on the RecyclerView. The listener is attached in onCreate and removed in
 * onDestroy.
 */
package com.cyleza.coinwin.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.auth.FirebaseAuth;
import com.cyleza.coinwin.R;
import com.cyleza.coinwin.adapter.NumberedListAdapter;

import java.util.ArrayList;
import java.util.List;

public class Group extends AppCompatActivity{

    private RecyclerView.Adapter adapter;
    private RecyclerView.LayoutManager layoutManager;

    DatabaseReference referListRef;
    FirebaseAuth auth ;

    /**
     * Kept in step so that index i of memberKeys belongs to the name at index i of memberNames,
     * which onChildChanged relies on.
     */
    List<String> memberNames = new ArrayList<>();
    List<String> memberKeys = new ArrayList<>();
    com.google.firebase.database.ChildEventListener membersListener;
    String myReferCode;
    InterstitialAd interstitialAd ;
    RecyclerView groupRecycler ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group);


        auth = FirebaseAuth.getInstance();
        interstitialAd = new InterstitialAd(this);

        // Derived the same way as in GetKycNumber, so it matches the user's key under "users".
        myReferCode = auth.getCurrentUser().getUid().substring(auth.getCurrentUser().getUid().length() - 6);
        groupRecycler = findViewById(R.id.recycler_view_group);
        groupRecycler.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager( getApplicationContext() );
        groupRecycler.setLayoutManager(layoutManager);

        // There is no return after finish(), so the listener below is still attached, and
        // onDestroy removes it.
        if (!isNetworkAvailable()) {
            Intent intent = new Intent(Group.this, NoInternet.class);
            startActivity(intent);
            finish();
        }

        referListRef = FirebaseDatabase.getInstance().getReference().child("users").child(myReferCode).child("referlist");
        // Firebase first delivers every existing entry through onChildAdded, then each new one as
        // it is pushed.
        membersListener = referListRef.addChildEventListener(new com.google.firebase.database.ChildEventListener() {
            @Override
            public void onChildAdded(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

                memberKeys.add(dataSnapshot.getKey());
                loadMembers(dataSnapshot);
                // A new adapter over the same list replaces the old one on every event.
                adapter = new NumberedListAdapter(memberNames);
                groupRecycler.setAdapter(adapter);
            }

            @Override
            public void onChildChanged(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {
                // a changed member takes its own place in the list
                memberNames.set(memberKeys.indexOf(dataSnapshot.getKey()), (String) dataSnapshot.child("name").getValue());
                adapter = new NumberedListAdapter(memberNames);
                groupRecycler.setAdapter(adapter);

            }

            @Override
            public void onChildMoved(com.google.firebase.database.DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(com.google.firebase.database.DataSnapshot dataSnapshot) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


        //set ad
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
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
     * Adds every child value of one referlist entry; an entry that holds only "name" adds exactly
     * one string, and the cast needs every value to be a String.
     */
    private void loadMembers(com.google.firebase.database.DataSnapshot ds) {
        for (com.google.firebase.database.DataSnapshot data : ds.getChildren()) {
            String memberName = (String) data.getValue();

            memberNames.add(memberName);
        }
    }

    public void onClickBackItem(View view) {
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops Firebase from calling into this activity's views once it is destroyed.
        referListRef.removeEventListener(membersListener);
    }

    @Override
    public void onBackPressed() {
        // Closes this screen directly rather than through the default back handling.
        finish();
    }


    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
