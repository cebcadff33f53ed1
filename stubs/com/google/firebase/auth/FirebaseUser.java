// Stand-in for Firebase Authentication FirebaseUser: the account signed in. Its uid is stable per
// account (32 hex characters derived from the email). Obfuscated member names as the app calls them.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.util.UUID;

public class FirebaseUser {
    private final String email;
    private final String name;

    FirebaseUser(String email, String name) {
        this.email = email;
        this.name = name;
    }

    // getUid()
    public String a() {
        return UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", "");
    }

    // getDisplayName()
    public String g() {
        return name;
    }

    // getPhotoUrl(): the stand-in's accounts have no photo
    public Uri h() {
        return null;
    }

    // getEmail()
    public String i() {
        return email;
    }

    // getPhoneNumber(): not linked to a phone
    public String j() {
        return null;
    }

    // updatePhoneNumber(): succeeds when the credential's code is the one sent for its verification
    // (the stand-in checks the code and keeps no number)
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        if (credential.getSmsCode() != null && credential.getSmsCode().equals(PhoneAuthProvider.sentCode(credential.verificationId))) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
    }
}
