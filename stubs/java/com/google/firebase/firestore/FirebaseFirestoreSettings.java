// Stand-in for Cloud Firestore's FirebaseFirestoreSettings: made by
// Builder().setPersistenceEnabled(persistence).build().
package com.google.firebase.firestore;

/**
 * Holds a persistence flag that nothing here reads, unlike Firestore, where it controls on-device
 * caching.
 */
public final class FirebaseFirestoreSettings {
    final boolean persistenceEnabled;

    private FirebaseFirestoreSettings(boolean persistenceEnabled) {
        this.persistenceEnabled = persistenceEnabled;
    }

    public static final class Builder {
        private boolean persistenceEnabled = true;

        public Builder() {
        }

        /** Whether documents are kept on the device. */
        public Builder setPersistenceEnabled(boolean enabled) {
            persistenceEnabled = enabled;
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings(persistenceEnabled);
        }
    }
}
