// Stand-in for Firebase Realtime Database (not served here): a path in the process-wide in-memory tree.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A location in {@link FirebaseDatabase}'s tree. Writes apply at once; their tasks are already complete. */
public class DatabaseReference {
    private final FirebaseDatabase db;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase db, List<String> path) {
        this.db = db;
        this.path = path;
    }

    /** The path may hold several segments ("a/b/"); empty segments are skipped. */
    public DatabaseReference child(String pathString) {
        List<String> p = new ArrayList<>(path);
        p.addAll(FirebaseDatabase.split(pathString));
        return new DatabaseReference(db, p);
    }

    /** Beans are stored by their fields; null removes the node. */
    public Task<Void> setValue(Object value) {
        db.write(path, Collections.singletonMap("", value));
        return Tasks.forResult(null);
    }

    /** Each key is a path below this one. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        db.write(path, update);
        return Tasks.forResult(null);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        return db.addChild(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        db.removeChild(path, listener);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        db.once(path, listener);
    }
}
