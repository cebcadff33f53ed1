// Stand-in for Firebase Authentication GoogleAuthProvider (obfuscated name t).
package com.google.firebase.auth;

public class t {
    // getCredential(idToken, accessToken)
    public static b_2 a(String idToken, String accessToken) {
        return new b_2(idToken);
    }
}
