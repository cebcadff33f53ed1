package com.cyleza.coinwin.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.video.OffersFragment;

public class Offerwall extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwall);
        OffersFragment fragment = new OffersFragment();

        // Add the fragment to the 'fragment_container' (a recreated screen has it back already)
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, fragment);

            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    // Back leaves the screen, not just its fragment
    @Override
    public void onBackPressed() {
        finish();
    }

}
