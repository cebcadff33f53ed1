// Stand-in for Firebase Authentication (FirebaseAuth): signing in with a credential makes its account the
// current user (sign-in always succeeds); auth-state listeners hear of it on the main looper.
// reset() is a fresh app process (signed out, no listeners). Obfuscated member names as the app calls them.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private FirebaseUser user;
    private final List<a_2> listeners = new ArrayList<>();

    // AuthStateListener
    public interface a_2 {
        void a(FirebaseAuth auth);
    }

    public static void reset() {
        instance.user = null;
        instance.listeners.clear();
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    // getCurrentUser()
    public FirebaseUser a() {
        return user;
    }

    // signInWithCredential(): the credential's id token carries the chosen account (see t)
    public Task<c> a(b_2 credential) {
        Uri token = Uri.parse(credential.idToken);
        user = new FirebaseUser(token.getQueryParameter("email"), token.getQueryParameter("name"));
        stateChanged();
        return Tasks.forResult(new c());
    }

    // signOut()
    public void d() {
        user = null;
        stateChanged();
    }

    // addAuthStateListener(): told now and on every sign-in and sign-out
    public void a(final a_2 listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(a_2 listener) {
        listeners.remove(listener);
    }

    private void stateChanged() {
        for (a_2 listener : listeners) {
            post(listener);
        }
    }

    private void post(final a_2 listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.a(FirebaseAuth.this);
            }
        });
    }
}
