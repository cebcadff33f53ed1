// Stand-in for Firebase Realtime Database DatabaseReference: a path into the stand-in's in-memory tree
// (see FirebaseDatabase).
package com.google.firebase.database;

import java.util.Map;

public class DatabaseReference {
    private static long pushCount;
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String path) {
        return new DatabaseReference(this.path.isEmpty() ? path : this.path + "/" + path);
    }

    // a new child under a unique, time-ordered key
    public DatabaseReference push() {
        return child(String.format("-%019d", ++pushCount));
    }

    public String getKey() {
        String[] segments = FirebaseDatabase.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    public void updateChildren(Map<String, Object> children) {
        for (Map.Entry<String, Object> e : children.entrySet()) {
            FirebaseDatabase.set(child(e.getKey()).path, e.getValue());
        }
        FirebaseDatabase.changed(path);
    }

    // told now and on every change under this node
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        FirebaseDatabase.addValueListener(path, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        FirebaseDatabase.addValueListener(path, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        FirebaseDatabase.addChildListener(path, listener);
        return listener;
    }

    // the listener hears of no more changes
    public void removeEventListener(Object listener) {
        FirebaseDatabase.removeListener(listener);
    }
}
