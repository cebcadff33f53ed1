// Stand-in for Firebase Realtime Database ValueEventListener. The app implements it under both its real
// member names and obfuscated ones (a(..)); the stand-in calls the real names, which delegate.
package com.google.firebase.database;

public interface ValueEventListener {
    default void onDataChange(DataSnapshot snapshot) {
        a(snapshot);
    }

    default void a(DataSnapshot snapshot) {
    }

    default void onCancelled(DatabaseError error) {
        a(error);
    }

    default void a(DatabaseError error) {
    }
}
