// Stand-in for Cloud Firestore's DocumentReference: get() reads the document, set(data) replaces
// it, set(data, SetOptions.merge()) merges data into it. FieldValue entries are resolved as they
// are written (the current time; an increment of the stored number). Tasks complete on the main
// looper.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentReference {
    private final String path;

    DocumentReference(String path) {
        this.path = path;
    }

    /** Reads the document; the snapshot says whether it exists. */
    public Task<DocumentSnapshot> get() {
        Map<String, Object> data;
        synchronized (FirebaseFirestore.LOCK) {
            data = FirebaseFirestore.documents.get(path);
        }
        return complete(new DocumentSnapshot(data));
    }

    /** Replaces the whole document with data. */
    public Task<Void> set(Map<String, Object> data) {
        synchronized (FirebaseFirestore.LOCK) {
            FirebaseFirestore.documents.put(path,
                    merged(Collections.<String, Object>emptyMap(), data));
        }
        return complete(null);
    }

    /** Merges data into the document (nested maps merge too), creating it if missing. */
    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        synchronized (FirebaseFirestore.LOCK) {
            Map<String, Object> old = FirebaseFirestore.documents.get(path);
            FirebaseFirestore.documents.put(path,
                    merged(old == null ? Collections.<String, Object>emptyMap() : old, data));
        }
        return complete(null);
    }

    /** A new map: base with the fields of data written over it. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> merged(Map<String, Object> base, Map<String, Object> data) {
        Map<String, Object> out = new HashMap<>(base);
        for (Map.Entry<String, Object> e : data.entrySet()) {
            Object was = base.get(e.getKey());
            Object value = e.getValue();
            if (value instanceof Map && was instanceof Map) {
                out.put(e.getKey(), merged((Map<String, Object>) was, (Map<String, Object>) value));
            } else {
                out.put(e.getKey(), stored(value, was));
            }
        }
        return Collections.unmodifiableMap(out);
    }

    /** The value as stored: whole numbers as Long, FieldValues resolved against the old value. */
    @SuppressWarnings("unchecked")
    private static Object stored(Object value, Object was) {
        if (value instanceof FieldValue) {
            return ((FieldValue) value).resolve(was);
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        if (value instanceof Map) {
            return merged(Collections.<String, Object>emptyMap(), (Map<String, Object>) value);
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object item : (List<?>) value) {
                out.add(stored(item, null));
            }
            return Collections.unmodifiableList(out);
        }
        return value;
    }

    private static <T> Task<T> complete(final T result) {
        final TaskCompletionSource<T> source = new TaskCompletionSource<>();
        FirebaseFirestore.post(new Runnable() {
            @Override
            public void run() {
                source.setResult(result);
            }
        });
        return source.getTask();
    }
}
