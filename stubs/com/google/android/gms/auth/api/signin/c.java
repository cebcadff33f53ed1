// Stand-in for Google Sign-In GoogleSignInClient (obfuscated name c).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public class c {
    // getSignInIntent(): the account picker; its result intent carries the chosen account (see a_2)
    public Intent a() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
    }
}
