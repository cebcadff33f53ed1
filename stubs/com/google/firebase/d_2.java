// Stand-in for FirebaseException (obfuscated name d_2, as the app names it).
package com.google.firebase;

public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
