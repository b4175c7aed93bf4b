// Stand-in for Firebase Realtime Database (not served here): in-memory tree shared by the process.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

/**
 * One tree for the whole process. Inner nodes are TreeMaps (children ordered by key), leaves are
 * String, Long, Double or Boolean; empty nodes do not exist. Writes copy the maps on their path,
 * so a published node never changes and snapshots can share it. Callbacks go to the main looper.
 */
public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    static final Gson GSON = new Gson();

    private Object root;
    private final List<Reg> regs = new ArrayList<>();

    private static final class Reg {
        final List<String> path;
        final ChildEventListener listener;

        Reg(List<String> path, ChildEventListener listener) {
            this.path = path;
            this.listener = listener;
        }
    }

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** Sets each entry's value at base + its key (a key may be a path; "" is base itself), then notifies once. */
    synchronized void write(List<String> base, Map<String, ?> entries) {
        Object old = root;
        for (Map.Entry<String, ?> e : entries.entrySet()) {
            List<String> path = new ArrayList<>(base);
            path.addAll(split(e.getKey()));
            root = put(root, path, 0, normalize(e.getValue()));
        }
        for (Reg r : regs) {
            Object o = get(old, r.path), n = get(root, r.path);
            if (o == n) continue;
            NavigableMap<String, Object> om = children(o), nm = children(n);
            for (String k : om.keySet()) {
                if (!nm.containsKey(k)) {
                    DataSnapshot s = new DataSnapshot(k, om.get(k));
                    post(r, () -> r.listener.onChildRemoved(s));
                }
            }
            for (Map.Entry<String, Object> e : nm.entrySet()) {
                Object was = om.get(e.getKey());
                if (e.getValue().equals(was)) continue;
                DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
                String prev = nm.lowerKey(e.getKey());
                if (was == null) post(r, () -> r.listener.onChildAdded(s, prev));
                else post(r, () -> r.listener.onChildChanged(s, prev));
            }
        }
    }

    /** Registers the listener and sends it onChildAdded for each child that exists now. */
    synchronized ChildEventListener addChild(List<String> path, ChildEventListener listener) {
        Reg r = new Reg(path, listener);
        regs.add(r);
        NavigableMap<String, Object> m = children(get(root, path));
        for (Map.Entry<String, Object> e : m.entrySet()) {
            DataSnapshot s = new DataSnapshot(e.getKey(), e.getValue());
            String prev = m.lowerKey(e.getKey());
            post(r, () -> listener.onChildAdded(s, prev));
        }
        return listener;
    }

    synchronized void removeChild(List<String> path, ChildEventListener listener) {
        regs.removeIf(r -> r.listener == listener && r.path.equals(path));
    }

    synchronized void once(List<String> path, ValueEventListener listener) {
        DataSnapshot s = new DataSnapshot(path.isEmpty() ? null : path.get(path.size() - 1), get(root, path));
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(s));
    }

    /** Delivers on the main looper unless the listener was removed in between. */
    private void post(Reg r, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            synchronized (this) {
                if (!regs.contains(r)) return;
            }
            event.run();
        });
    }

    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) out.add(s);
        return out;
    }

    static Object get(Object node, List<String> path) {
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    private static NavigableMap<String, Object> children(Object node) {
        return node instanceof NavigableMap ? (NavigableMap<String, Object>) node : new TreeMap<>();
    }

    /** Returns a copy of node with value at path (null removes it and prunes emptied parents). */
    private static Object put(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> copy = new TreeMap<>(children(node));
        String k = path.get(i);
        Object child = put(copy.get(k), path, i + 1, value);
        if (child == null) copy.remove(k);
        else copy.put(k, child);
        return copy.isEmpty() ? null : copy;
    }

    /** Any value (bean by its fields, map, list, plain value) to the tree's node form. */
    static Object normalize(Object value) {
        return fromJson(GSON.toJsonTree(value));
    }

    private static Object fromJson(JsonElement e) {
        if (e.isJsonObject()) {
            TreeMap<String, Object> m = new TreeMap<>();
            for (Map.Entry<String, JsonElement> c : ((JsonObject) e).entrySet()) {
                Object v = fromJson(c.getValue());
                if (v != null) m.put(c.getKey(), v);
            }
            return m.isEmpty() ? null : m;
        }
        if (e.isJsonArray()) {
            TreeMap<String, Object> m = new TreeMap<>();
            JsonArray a = (JsonArray) e;
            for (int i = 0; i < a.size(); i++) {
                Object v = fromJson(a.get(i));
                if (v != null) m.put(String.valueOf(i), v);
            }
            return m.isEmpty() ? null : m;
        }
        if (!e.isJsonPrimitive()) return null;
        JsonPrimitive p = (JsonPrimitive) e;
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        try {
            return p.getAsBigDecimal().longValueExact();
        } catch (ArithmeticException notWhole) {
            return p.getAsDouble();
        }
    }
}
