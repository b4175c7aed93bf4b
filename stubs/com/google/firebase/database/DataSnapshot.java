// Stand-in for Firebase Realtime Database (not served here): an immutable node of the in-memory tree.
package com.google.firebase.database;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    /** A copy: Map for a node, String/Long/Double/Boolean for a leaf, null when absent. */
    public Object getValue() {
        return FirebaseDatabase.normalize(value);
    }

    /** The node read into the given class by its fields (Gson); null when absent. */
    public <T> T getValue(Class<T> valueType) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(FirebaseDatabase.GSON.toJsonTree(value), valueType);
    }

    public boolean hasChild(String path) {
        return FirebaseDatabase.get(value, FirebaseDatabase.split(path)) != null;
    }
}
