// Stand-in for Firebase Authentication AuthCredential (obfuscated name b_2): the Google id token it
// was made from.
package com.google.firebase.auth;

public class b_2 {
    final String idToken;

    b_2(String idToken) {
        this.idToken = idToken;
    }
}
