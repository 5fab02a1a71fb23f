// Stand-in for Firebase Realtime Database's DataSnapshot: an unchanging copy of one location's
// value and key. getValue() gives the plain value (Map in key order, ArrayList for integer-keyed
// nodes, Long, Double, String, Boolean or null); getValue(type) converts it as the database does.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    /** The key of the location; null for the root. */
    public String getKey() {
        return key;
    }

    /** The plain value, or null when nothing is stored here. */
    public Object getValue() {
        return MemoryTree.toValue(node);
    }

    /**
     * The value as the given type, or null when nothing is stored here. Long takes any number
     * (a fraction is cut off), Double any number; String and Boolean only their own kind; other
     * types (Map, List, Object) the plain value when it is one.
     */
    public <T> T getValue(Class<T> type) {
        Object value = getValue();
        if (value == null) {
            return null;
        }
        if (type == Long.class && value instanceof Number) {
            return type.cast(((Number) value).longValue());
        }
        if (type == Double.class && value instanceof Number) {
            return type.cast(((Number) value).doubleValue());
        }
        if (type.isInstance(value)) {
            return type.cast(value);
        }
        throw new ClassCastException("Failed to convert value of type "
                + value.getClass().getName() + " to " + type.getName());
    }

    /** The snapshot of a relative path below this one (empty when nothing is there). */
    public DataSnapshot child(String path) {
        List<String> parts = MemoryTree.split(path);
        return new DataSnapshot(parts.isEmpty() ? key : MemoryTree.lastKey(parts),
                MemoryTree.child(node, parts));
    }

    /** The children in key order; none for a plain value. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> out = new ArrayList<>();
        for (Map.Entry<String, Object> e : MemoryTree.children(node).entrySet()) {
            out.add(new DataSnapshot(e.getKey(), e.getValue()));
        }
        return out;
    }
}
