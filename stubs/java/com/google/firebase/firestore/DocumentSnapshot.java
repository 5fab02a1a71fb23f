// Stand-in for Cloud Firestore's DocumentSnapshot: a document as read; exists() says whether it
// exists, getString(field) gives a text field.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final Map<String, Object> data;

    DocumentSnapshot(Map<String, Object> data) {
        this.data = data;
    }

    /** Whether the document exists. */
    public boolean exists() {
        return data != null;
    }

    /** The field as text; null when the document or the field is missing. */
    public String getString(String field) {
        Object value = data == null ? null : data.get(field);
        if (value != null && !(value instanceof String)) {
            throw new ClassCastException("Field '" + field + "' is not a java.lang.String");
        }
        return (String) value;
    }
}
