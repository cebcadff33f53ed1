package com.cyleza.coinwin.Utils;

import android.app.Application;
import android.content.ContentValues;
import android.telephony.TelephonyManager;

import com.onesignal.OneSignal;

// The Application: sets up the push service (pushes received are stored for the Notification
// screen) and names the user's country for the backend: the SIM's, as GetKycNumber reads it.
public class App extends Application {

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static App getInstance() {
        return instance;
    }

    public void initialize() {
        OneSignal.init(this, new OneSignal.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(String title, String message) {
                ContentValues values = new ContentValues();
                values.put("message", message);
                new DatabaseHelper(App.this).getWritableDatabase().insert("notifications", null, values);
            }
        });
    }

    public String getCountry() {
        return ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getSimCountryIso().toUpperCase();
    }
}
