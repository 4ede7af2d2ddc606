// Stand-in for Firebase Realtime Database (a server that cannot run here): path -> value in this process. Value listeners
// are told on the main thread at once when added and on every setValue at their path until removed.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private final Map<String, Object> values = new HashMap<>();
    private final Map<String, List<ValueEventListener>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, "").child(path);
    }

    synchronized void setValue(String path, Object value) {
        if (value == null) values.remove(path);
        else values.put(path, value);
        for (ValueEventListener listener : listeners(path)) notifyLater(path, listener, value);
    }

    synchronized void addListener(String path, ValueEventListener listener) {
        listeners(path).add(listener);
        notifyLater(path, listener, values.get(path));
    }

    synchronized void removeListener(String path, ValueEventListener listener) {
        listeners(path).remove(listener);
    }

    private synchronized List<ValueEventListener> listeners(String path) {
        return listeners.computeIfAbsent(path, p -> new ArrayList<>());
    }

    private void notifyLater(String path, ValueEventListener listener, Object value) {
        DataSnapshot snapshot = new DataSnapshot(value);
        // A listener removed before its turn came is not told any more.
        mainHandler.post(() -> {
            if (listeners(path).contains(listener)) listener.onDataChange(snapshot);
        });
    }
}
