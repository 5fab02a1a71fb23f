// Stand-in for Firebase Realtime Database's Transaction: the Handler a transaction runs, and its
// Result, made by b(data) (store data's value) or a() (abort, store nothing).
package com.google.firebase.database;

public class Transaction {
    private Transaction() {
    }

    /** The work of DatabaseReference.t(): compute the new value, then hear the outcome. */
    public interface Handler {
        Result doTransaction(MutableData currentData);

        void onComplete(z1.b_2 error, boolean committed, DataSnapshot currentData);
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
    public static Result b(MutableData data) {
        return new Result(true, data);
    }

    /** Abort: store nothing. */
    public static Result a() {
        return new Result(false, null);
    }
}
