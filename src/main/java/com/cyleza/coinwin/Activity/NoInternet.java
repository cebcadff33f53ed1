/*
 * Shown when another screen finds no connection; its retry button checks connectivity again and,
 * once connected, opens Home and closes itself, otherwise it shows a toast and stays.
 */
package com.cyleza.coinwin.Activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import com.cyleza.coinwin.R;

public class NoInternet extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_internet);

        FloatingActionButton fab = findViewById(R.id.retryFAB);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Always goes to Home, whichever screen sent the user here.
                if(isNetworkAvailable()){
                    Intent intent = new Intent(NoInternet.this, com.cyleza.coinwin.Activity.Home.class);
                    startActivity(intent);
                    finish();
                }else{
                    Toast.makeText(NoInternet.this, "Please connect to internet and try again!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
