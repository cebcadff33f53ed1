// Stand-in for Firebase Authentication PhoneAuthCredential (obfuscated name u).
package com.google.firebase.auth;

public class u extends b_2 {
    private final String smsCode;

    u(String smsCode) {
        super(null);
        this.smsCode = smsCode;
    }

    // getSmsCode()
    public String c() {
        return smsCode;
    }
}
