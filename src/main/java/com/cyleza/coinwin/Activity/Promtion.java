/*
 * Asks the user to open a YouTube channel and records that they did. Tapping the button opens the
 * link, then after 2.5 seconds stores YT=Yes in the YT preferences and closes the screen. Back
 * must be pressed twice within two seconds to leave, which ends the whole process.
 */
package com.cyleza.coinwin.Activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.cyleza.coinwin.R;

public class Promtion extends AppCompatActivity {

    private Button youtubeButton;
    Handler handler;
    private long lastBackPressTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promtion);

        youtubeButton = (Button) findViewById(R.id.btn);
        handler = new Handler();


        youtubeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent im = new Intent(Intent.ACTION_VIEW);
                im.setData(Uri.parse("https://www.youtube.com/c/ExampleChannel"));
                startActivity(im);
                // The delayed task runs even while the user is in the opened app, so the flag is
                // written whatever they do there.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SharedPreferences settings = getSharedPreferences("YT", 0);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("YT", "Yes");
                        editor.apply();
                        finish();

                    }
                }, 2500);
            }
        });
    }


    @Override
    public void onBackPressed() {
        // lastBackPressTime starts at 0, so the first press always toasts. A press at 10000 ms
        // stores that time; one at 11500 ms passes, since 12000 > 11500, while one at 12500 ms
        // toasts again.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } else {
            Toast.makeText(getBaseContext(), "Claim Bonus before exit", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }
}
