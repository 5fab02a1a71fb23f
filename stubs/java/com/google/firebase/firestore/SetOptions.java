// Stand-in for Cloud Firestore's SetOptions: merge() is the merge option of
// DocumentReference.set().
package com.google.firebase.firestore;

public final class SetOptions {
    private static final SetOptions MERGE = new SetOptions();

    private SetOptions() {
    }

    /** Merge the written fields into the document instead of replacing it. */
    public static SetOptions merge() {
        return MERGE;
    }
}
