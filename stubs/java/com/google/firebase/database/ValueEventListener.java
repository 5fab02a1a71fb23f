// Stand-in for Firebase Realtime Database's ValueEventListener: hears the value of a location, once
// when added and then after each change.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
