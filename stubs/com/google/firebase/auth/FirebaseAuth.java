// Stand-in for Firebase Authentication (FirebaseAuth): signing in with a credential makes its account the
// current user (sign-in always succeeds); auth-state listeners hear of it on the main looper.
// reset() is a fresh app process (signed out, no listeners).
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
    private final List<AuthStateListener> listeners = new ArrayList<>();

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    public static void reset() {
        instance.user = null;
        instance.listeners.clear();
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return user;
    }

    // the credential's id token carries the chosen account (see GoogleAuthProvider)
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        Uri token = Uri.parse(credential.idToken);
        user = new FirebaseUser(token.getQueryParameter("email"), token.getQueryParameter("name"));
        stateChanged();
        return Tasks.forResult(new AuthResult());
    }

    public void signOut() {
        user = null;
        stateChanged();
    }

    // told now and on every sign-in and sign-out
    public void addAuthStateListener(final AuthStateListener listener) {
        listeners.add(listener);
        post(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void stateChanged() {
        for (AuthStateListener listener : listeners) {
            post(listener);
        }
    }

    private void post(final AuthStateListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAuthStateChanged(FirebaseAuth.this);
            }
        });
    }
}
