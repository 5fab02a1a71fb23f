// Stand-in for Firebase Realtime Database's Transaction: the Handler a transaction runs, and its
// Result, made by success(data) (store data's value) or abort() (abort, store nothing).
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    /** The work of DatabaseReference.runTransaction(): compute the new value, then hear the outcome. */
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    /** What doTransaction decided. */
    public static class Result {
        final boolean success;
        final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }
    }

    /** Commit: store data's value. */
    public static Result success(MutableData data) {
        return new Result(true, data);
    }

    /** Abort: store nothing. */
    public static Result abort() {
        return new Result(false, null);
    }
}
