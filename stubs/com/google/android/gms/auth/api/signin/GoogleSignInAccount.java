// Stand-in for Google Sign-In GoogleSignInAccount: the chosen account. Its id token carries the
// email and name, which the FirebaseAuth stand-in reads when signing in with it.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {
    private final String email;
    private final String name;

    GoogleSignInAccount(String email, String name) {
        this.email = email;
        this.name = name;
    }

    public String getId() {
        return email;
    }

    public String getIdToken() {
        return new Uri.Builder().appendQueryParameter("email", email).appendQueryParameter("name", name).build().toString();
    }
}
