/*
 * Shows the contact e-mail address from the shared settings and opens an e-mail app addressed to
 * it, with the app name as the subject.
 */
package com.cyleza.coinwin.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.cyleza.coinwin.R;

// Contact us (drawer): the app's e-mail address from its settings, and a button that writes to it.
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The address is read once here and captured by the click listener, so the address shown
        // and the one written to are always the same.
        final String email = AppConstants.Defaults.sharedHelper.getAppEmail();
        ((TextView) findViewById(R.id.contact_email)).setText(email);
        findViewById(R.id.contact_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto: URI narrows the choice to apps that handle e-mail.
                // createChooser shows the picker on every tap, titled with the button's own text.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivity(Intent.createChooser(intent, getString(R.string.contact_button)));
            }
        });
    }
}
