// Stand-in for Firebase Realtime Database's ChildEventListener (named z1.a_2 as GameActivity
// calls it): hears the children of a location being added, changed, removed or moved.
package z1;

import com.google.firebase.database.DataSnapshot;

public interface a_2 {
    /** previousChildKey is the key of the sibling just before it in key order, null for the first. */
    void onChildAdded(DataSnapshot snapshot, String previousChildKey);

    void onChildChanged(DataSnapshot snapshot, String previousChildKey);

    void onChildRemoved(DataSnapshot snapshot);

    void onChildMoved(DataSnapshot snapshot, String previousChildKey);

    void onCancelled(b_2 error);
}
