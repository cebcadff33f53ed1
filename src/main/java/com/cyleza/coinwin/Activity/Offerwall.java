package com.cyleza.coinwin.Activity;

import android.os.Bundle;
import android.support.v4.app.q;
import android.support.v7.app.e;

import com.cyleza.coinwin.R;
import com.cyleza.coinwin.video.OffersFragment;

public class Offerwall extends e {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offerwall);
        OffersFragment fragment = new OffersFragment();

        // Add the fragment to the 'fragment_container'
        q fragmentTransaction = f().a();
        fragmentTransaction.a(R.id.fragment_container, fragment);

        fragmentTransaction.a((String) null);
        fragmentTransaction.b();
    }

}
