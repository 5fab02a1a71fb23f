// Stand-in for Cloud Firestore's FirebaseFirestore: getInstance() gives the one in-process document
// store (documents kept in memory for the whole process), setFirestoreSettings(settings) takes its
// settings, collection(name) a collection. Reads and writes apply at once; their tasks complete on
// the main looper.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    /** Guards documents. */
    static final Object LOCK = new Object();
    /** Stored documents by "collection/document"; their maps are never changed once stored. */
    static final Map<String, Map<String, Object>> documents = new HashMap<>();

    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore() {
    }

    /** The document store of this process. */
    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    /** Takes the settings (persistence makes no difference to an in-memory store). */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        this.settings = settings;
    }

    /** The collection of that name. */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(collectionPath);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
