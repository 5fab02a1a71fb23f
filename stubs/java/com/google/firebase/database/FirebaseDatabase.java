// Stand-in for Firebase Realtime Database's FirebaseDatabase: getInstance() gives the one
// in-process database (an in-memory JSON tree shared by the whole process), getReference(path) a
// reference to a location in it.
package com.google.firebase.database;

public final class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    private FirebaseDatabase() {
    }

    /** The database of this process. */
    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    /** A reference to path; "a/b", "/a/b" and "a/b/" name the same location. */
    public DatabaseReference getReference(String path) {
        return new DatabaseReference(MemoryTree.split(path));
    }
}
