// Stand-in for Firebase Realtime Database's Query: a location read in key order, optionally
// limited to its last n children; get() reads it once.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.List;

public class Query {
    final List<String> path;
    /** How many of the last children to keep; 0 keeps them all. */
    private final int limitLast;

    Query(List<String> path, int limitLast) {
        this.path = path;
        this.limitLast = limitLast;
    }

    /** Ordered by key. Children are always kept in key order here, so only the limit is kept. */
    public Query orderByKey() {
        return new Query(path, limitLast);
    }

    /** Only the last n children in key order. */
    public Query limitToLast(int n) {
        return new Query(path, n);
    }

    /** Reads the location (the query's children only); the task completes on the main looper. */
    public Task<DataSnapshot> get() {
        return MemoryTree.completed(new DataSnapshot(MemoryTree.lastKey(path),
                MemoryTree.lastChildren(MemoryTree.read(path), limitLast)));
    }
}
