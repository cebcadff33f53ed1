package com.cyleza.coinwin.Utils;

import android.app.Application;
import android.content.ContentValues;

import com.onesignal.az;

import java.util.Locale;

// The Application: sets up the push service (pushes received are stored for the Notification
// screen) and names the user's country for the backend.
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
        az.init(this, new az.NotificationReceivedHandler() {
            @Override
            public void notificationReceived(String title, String message) {
                ContentValues values = new ContentValues();
                values.put("message", message);
                new DatabaseHelper(App.this).getWritableDatabase().insert("notifications", null, values);
            }
        });
    }

    public String getGeo() {
        return getCountry();
    }

    public String getCountry() {
        return Locale.getDefault().getCountry();
    }
}
