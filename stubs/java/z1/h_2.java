// Stand-in for Firebase Realtime Database's ValueEventListener (named z1.h_2 as GameActivity
// calls it): hears the value of a location, once when added and then after each change.
package z1;

import com.google.firebase.database.DataSnapshot;

public interface h_2 {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(b_2 error);
}
