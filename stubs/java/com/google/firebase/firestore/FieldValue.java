// Stand-in for Cloud Firestore's FieldValue: markers resolved when a document is written;
// serverTimestamp() stores the current time (a java.util.Date), increment(n) adds n to the stored
// number (or stores n when the field holds no number).
package com.google.firebase.firestore;

import java.util.Date;

public abstract class FieldValue {
    FieldValue() {
    }

    /** The value to store, given the field's current value (null when missing). */
    abstract Object resolve(Object current);

    /** The time of the write. */
    public static FieldValue serverTimestamp() {
        return new FieldValue() {
            @Override
            Object resolve(Object current) {
                return new Date();
            }
        };
    }

    /** The current number plus n: Long + n stays Long, Double + n Double, anything else n. */
    public static FieldValue increment(final long n) {
        return new FieldValue() {
            @Override
            Object resolve(Object current) {
                if (current instanceof Long) {
                    return (Long) current + n;
                }
                if (current instanceof Double) {
                    return (Double) current + n;
                }
                return n;
            }
        };
    }
}
