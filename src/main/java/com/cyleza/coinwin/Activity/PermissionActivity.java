package com.cyleza.coinwin.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.karumi.dexter.a.f;
import com.karumi.dexter.i;
import com.karumi.dexter.k;

import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermissions(this);
    }

    public void requestStoragePermissions(Activity context) {
        com.karumi.dexter.b_2
                .a(context)
                .a(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .a(new com.karumi.dexter.a.a.b_2() {

                    @Override
                    public void a(i report) {

                    }

                    @Override
                    public void a(List<com.karumi.dexter.a.e> permissions, k token) {

                    }
                }).a(new f() {
            @Override
            public void a(com.karumi.dexter.a.a_2 error) {
                Log.e("Dexter", "There was an error: " + error.toString());
            }
        }).a().b();
    }
}
