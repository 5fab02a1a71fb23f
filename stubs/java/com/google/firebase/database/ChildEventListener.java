// Stand-in for Firebase Realtime Database's ChildEventListener: hears the children of a location
// being added, changed, removed or moved.
package com.google.firebase.database;

public interface ChildEventListener {
    /** previousChildKey is the key of the sibling just before it in key order, null for the first. */
    void onChildAdded(DataSnapshot snapshot, String previousChildKey);

    void onChildChanged(DataSnapshot snapshot, String previousChildKey);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildKey);

    void onCancelled(DatabaseError error);
}
