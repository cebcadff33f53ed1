// Stand-in for Firebase Authentication PhoneAuthCredential (obfuscated name u).
package com.google.firebase.auth;

public class u extends b_2 {
    final String verificationId;
    private final String smsCode;

    u(String verificationId, String smsCode) {
        super(null);
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    // getSmsCode()
    public String c() {
        return smsCode;
    }
}
