// Stand-in for Firebase Realtime Database DataSnapshot: a copy of one node of the stand-in's tree
// (maps of plain values).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(Object value) {
        this(null, value);
    }

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public DataSnapshot child(String path) {
        DataSnapshot node = this;
        for (String segment : FirebaseDatabase.segments(path)) {
            Object child = node.value instanceof Map ? ((Map<String, Object>) node.value).get(segment) : null;
            node = new DataSnapshot(segment, child);
        }
        return node;
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    // getKey(): the node's last path segment (null for a listened node's own snapshot)
    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    public boolean exists() {
        return value != null;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
            }
        }
        return children;
    }
}
