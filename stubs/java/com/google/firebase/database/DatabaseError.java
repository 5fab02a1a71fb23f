// Stand-in for Firebase Realtime Database's DatabaseError: the error handed to a transaction's
// onComplete, carrying its message.
package com.google.firebase.database;

public class DatabaseError {
    private final String message;

    public DatabaseError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
