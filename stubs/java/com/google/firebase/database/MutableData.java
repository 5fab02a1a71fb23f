// Stand-in for Firebase Realtime Database's MutableData: the value a transaction handler reads
// (getValue()) and replaces (setValue(value)); the value is stored as the database stores it.
package com.google.firebase.database;

public class MutableData {
    Object node;

    MutableData(Object node) {
        this.node = node;
    }

    /** The plain value, as DataSnapshot.getValue() gives it. */
    public Object getValue() {
        return MemoryTree.toValue(node);
    }

    /** Replaces the value; null or an empty map means nothing stored. */
    public void setValue(Object value) {
        node = MemoryTree.toNode(value);
    }
}
