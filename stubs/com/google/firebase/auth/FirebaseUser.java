// Stand-in for Firebase Authentication FirebaseUser: the account signed in. Its uid is stable per
// account (32 hex characters derived from the email).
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

    public String getUid() {
        return UUID.nameUUIDFromBytes(email.getBytes()).toString().replace("-", "");
    }

    public String getDisplayName() {
        return name;
    }

    // the stand-in's accounts have no photo
    public Uri getPhotoUrl() {
        return null;
    }

    public String getEmail() {
        return email;
    }

    // not linked to a phone
    public String getPhoneNumber() {
        return null;
    }

    // succeeds when the credential's code is the one sent for its verification
    // (the stand-in checks the code and keeps no number)
    public Task<Void> updatePhoneNumber(PhoneAuthCredential credential) {
        if (credential.getSmsCode() != null && credential.getSmsCode().equals(PhoneAuthProvider.sentCode(credential.verificationId))) {
            return Tasks.forResult(null);
        }
        return Tasks.forException(new FirebaseException("The sms verification code used to create the phone auth credential is invalid."));
    }
}
