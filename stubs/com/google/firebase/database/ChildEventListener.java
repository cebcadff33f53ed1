// Stand-in for Firebase Realtime Database ChildEventListener, under the obfuscated member names the app uses.
package com.google.firebase.database;

public interface ChildEventListener {
    // onChildAdded
    void a(DataSnapshot snapshot, String previousChildName);

    // onChildChanged
    void b(DataSnapshot snapshot, String previousChildName);

    // onChildMoved
    void c(DataSnapshot snapshot, String previousChildName);

    // onChildRemoved
    void a(DataSnapshot snapshot);

    // onCancelled
    void a(DatabaseError error);
}
