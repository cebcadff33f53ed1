// Stand-in for Firebase Realtime Database (FirebaseDatabase): one in-memory JSON tree (maps of plain
// values), seeded from stubs/firebase-seed.json (read from the working directory). Listeners are
// answered on the main looper, as the real client does. reset() reloads the seed and drops listeners.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final FirebaseDatabase instance = new FirebaseDatabase();
    private static Map<String, Object> root;
    private static final List<Registration> registrations = new ArrayList<>();

    public static FirebaseDatabase getInstance() {
        if (root == null) {
            reset();
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    public static void reset() {
        try {
            root = (Map<String, Object>) fromJson(new JSONObject(
                    new String(Files.readAllBytes(Paths.get("stubs/firebase-seed.json")), "UTF-8")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        registrations.clear();
    }

    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            // Array entries keyed by index sort as text in this TreeMap, so "10" comes before "2",
            // while the real client orders integer-like keys numerically.
            Map<String, Object> map = new TreeMap<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) {
                map.put(String.valueOf(i), fromJson(((JSONArray) json).get(i)));
            }
            return map;
        }
        return json;
    }

    static Object copy(Object value) {
        if (!(value instanceof Map)) {
            return value;
        }
        Map<String, Object> map = new TreeMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    static String[] segments(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    static Object get(String path) {
        Object node = root;
        for (String segment : segments(path)) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<String, Object>) node).get(segment);
        }
        return copy(node);
    }

    static void set(String path, Object value) {
        String[] segments = segments(path);
        Map<String, Object> node = root;
        for (int i = 0; i < segments.length - 1; i++) {
            Object next = node.get(segments[i]);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(segments[i], next);
            }
            node = (Map<String, Object>) next;
        }
        if (value == null) {
            node.remove(segments[segments.length - 1]);
        } else {
            node.put(segments[segments.length - 1], copy(value));
        }
    }

    static void addValueListener(String path, ValueEventListener listener, boolean once) {
        Registration registration = new Registration(path, listener, null);
        if (!once) {
            registrations.add(registration);
        }
        registration.deliver(get(path));
    }

    static void addChildListener(String path, ChildEventListener listener) {
        Registration registration = new Registration(path, null, listener);
        registrations.add(registration);
        registration.deliver(get(path));
    }

    /**
     * Drops the listener from every path it was registered on, while the real client removes it
     * only from the reference or query the call is made on.
     */
    static void removeListener(Object listener) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (registration.valueListener == listener || registration.childListener == listener) {
                registrations.remove(registration);
            }
        }
    }

    // After a write at path: every listener whose node changed hears of it
    static void changed(String path) {
        for (Registration registration : new ArrayList<>(registrations)) {
            if (path.startsWith(registration.path) || registration.path.startsWith(path)) {
                Object now = get(registration.path);
                if (!Objects.equals(now, registration.last)) {
                    registration.deliver(now);
                }
            }
        }
    }

    private static class Registration {
        final String path;
        final ValueEventListener valueListener;
        final ChildEventListener childListener;
        Object last;

        Registration(String path, ValueEventListener valueListener, ChildEventListener childListener) {
            this.path = path;
            this.valueListener = valueListener;
            this.childListener = childListener;
        }

        void deliver(final Object now) {
            final Object before = last;
            last = now;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (valueListener != null) {
                        valueListener.onDataChange(new DataSnapshot(now));
                        return;
                    }
                    Map<String, Object> old = before instanceof Map ? (Map<String, Object>) before : new TreeMap<String, Object>();
                    Map<String, Object> children = now instanceof Map ? (Map<String, Object>) now : new TreeMap<String, Object>();
                    for (Map.Entry<String, Object> e : old.entrySet()) {
                        if (!children.containsKey(e.getKey())) {
                            childListener.onChildRemoved(new DataSnapshot(e.getKey(), e.getValue()));
                        }
                    }
                    String previous = null;
                    for (Map.Entry<String, Object> e : children.entrySet()) {
                        DataSnapshot child = new DataSnapshot(e.getKey(), e.getValue());
                        if (!old.containsKey(e.getKey())) {
                            childListener.onChildAdded(child, previous);
                        } else if (!Objects.equals(old.get(e.getKey()), e.getValue())) {
                            childListener.onChildChanged(child, previous);
                        }
                        previous = e.getKey();
                    }
                }
            });
        }
    }
}
