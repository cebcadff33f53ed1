// Stand-in for Google Sign-In GoogleSignInOptions and its builder (obfuscated a_2): the stand-in
// needs none of the options.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
    // DEFAULT_SIGN_IN
    public static final GoogleSignInOptions f = new GoogleSignInOptions();

    public static class a_2 {
        public a_2(GoogleSignInOptions options) {
        }

        // requestIdToken()
        public a_2 a(String webClientId) {
            return this;
        }

        // requestEmail()
        public a_2 b() {
            return this;
        }

        // build()
        public GoogleSignInOptions d() {
            return new GoogleSignInOptions();
        }
    }
}
