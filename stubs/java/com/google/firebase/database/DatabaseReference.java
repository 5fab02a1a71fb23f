// Stand-in for Firebase Realtime Database's DatabaseReference: a location in the in-process tree.
// Writes apply at once and their tasks complete on the main looper; listeners get the current
// state when added, then every change, on the main looper.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DatabaseReference extends Query {
    DatabaseReference(List<String> path) {
        super(java.util.Collections.unmodifiableList(path), 0);
    }

    /** The location at a relative path below this one ("a", "a/b", "/a"). */
    public DatabaseReference child(String child) {
        return new DatabaseReference(MemoryTree.concat(path, child));
    }

    /** A new child under a unique key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        return child(MemoryTree.pushKey());
    }

    /** The last segment of the path; null at the root. */
    public String getKey() {
        return MemoryTree.lastKey(path);
    }

    /** Replaces the value here; null or an empty map removes it. */
    public Task<Void> setValue(Object value) {
        MemoryTree.write(path, MemoryTree.toNode(value));
        return MemoryTree.completed(null);
    }

    /** Sets each relative path in the map (null removes it), all in one step. */
    public Task<Void> updateChildren(Map<String, Object> children) {
        Map<List<String>, Object> nodes = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : children.entrySet()) {
            nodes.put(MemoryTree.concat(path, e.getKey()), MemoryTree.toNode(e.getValue()));
        }
        MemoryTree.write(nodes);
        return MemoryTree.completed(null);
    }

    /** Removes the value here and everything below. */
    public Task<Void> removeValue() {
        MemoryTree.write(path, null);
        return MemoryTree.completed(null);
    }

    /** Calls the listener with the value here now, then after each change of it. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        MemoryTree.addListener(new MemoryTree.ValueRegistration(path, listener));
        return listener;
    }

    /** Calls onChildAdded for each child now, then for each child added, changed or removed. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        MemoryTree.addListener(new MemoryTree.ChildRegistration(path, listener));
        return listener;
    }

    /** Removes a value listener added here; none of its calls run afterwards. */
    public void removeEventListener(ValueEventListener listener) {
        MemoryTree.removeListener(path, listener);
    }

    /** Removes a child listener added here; none of its calls run afterwards. */
    public void removeEventListener(ChildEventListener listener) {
        MemoryTree.removeListener(path, listener);
    }

    /**
     * Runs the handler on the main looper with the current value, under the database lock so that
     * nothing changes in between; a success result stores the data's value. Then onComplete gets
     * (error or null, committed, the value here afterwards). A handler that throws reports its
     * exception as the error, with nothing committed.
     */
    public void runTransaction(final Transaction.Handler handler) {
        MemoryTree.post(new Runnable() {
            @Override
            public void run() {
                DatabaseError error = null;
                boolean committed = false;
                DataSnapshot result;
                synchronized (MemoryTree.LOCK) {
                    try {
                        Transaction.Result outcome =
                                handler.doTransaction(new MutableData(MemoryTree.read(path)));
                        if (outcome != null && outcome.success) {
                            MemoryTree.write(path, outcome.data.node);
                            committed = true;
                        }
                    } catch (RuntimeException ex) {
                        error = new DatabaseError(ex.toString());
                    }
                    result = new DataSnapshot(getKey(), MemoryTree.read(path));
                }
                final DatabaseError finalError = error;
                final boolean finalCommitted = committed;
                final DataSnapshot finalResult = result;
                MemoryTree.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.onComplete(finalError, finalCommitted, finalResult);
                    }
                });
            }
        });
    }
}
