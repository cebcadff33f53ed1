/*
 * Fills the article screen from three string extras set by the caller. The title is shown as plain
 * text, the description is parsed as HTML, and Picasso loads the image, showing a placeholder
 * until it arrives.
 */
package com.cyleza.coinwin.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.cyleza.coinwin.R;

/**
 * One article opened from the Articles tab: its title, image and text (extras title, img, des).
 */
public class TaskActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        ((TextView) findViewById(R.id.task_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.task_des)).setText(Html.fromHtml(getIntent().getStringExtra("des")));
        // Picasso loads the image in the background and puts it into the ImageView when it is
        // ready.
        Picasso.with(this).load(getIntent().getStringExtra("img")).placeholder(R.drawable.placeholder_image).into((ImageView) findViewById(R.id.task_image));
    }
}
