// Stand-in for Play Games' AnnotatedData: wraps the value a load returns, read with get().
package com.google.android.gms.games;

public final class AnnotatedData<T> {
    private final T value;

    AnnotatedData(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
