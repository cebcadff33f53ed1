/*
 * Asks for the read and write external storage permissions through Dexter as soon as the activity
 * is created. Both result callbacks have empty bodies, so the grant report and rationale requests
 * get no handling here; only request errors are logged.
 */
package com.cyleza.coinwin.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;

import java.util.List;

public class PermissionActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermissions(this);
    }

    /**
     * Accepts any Activity as host, so another screen can call it with itself. onSameThread makes
     * Dexter deliver the callbacks on the thread that called check.
     */
    public void requestStoragePermissions(Activity context) {
        com.karumi.dexter.Dexter
                .withActivity(context)
                .withPermissions(
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE")
                .withListener(new com.karumi.dexter.listener.multi.MultiplePermissionsListener() {

                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<com.karumi.dexter.listener.PermissionRequest> permissions, PermissionToken token) {

                    }
                }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(com.karumi.dexter.listener.DexterError error) {
                // The error only goes to the log under the tag "Dexter"; the user sees nothing.
                Log.e("Dexter", "There was an error: " + error.toString());
            }
        }).onSameThread().check();
    }
}
