// Stand-in for Firebase Realtime Database DatabaseError: the in-memory tree never refuses a read,
// so no member is needed.
package com.google.firebase.database;

public class DatabaseError {
}
