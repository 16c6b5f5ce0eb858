package com.google.android.gms.tasks;

import java.util.concurrent.Executor;

/**
 * Stand-in for a Play services task, handed out already completed: isSuccessful() tells whether
 * it succeeded, getResult() gives its result, addOnCompleteListener() runs a completion listener
 * on the given executor.
 */
public class Task<T> {
    public final boolean success;
    public final T result;

    public Task(boolean success, T result) {
        this.success = success;
        this.result = result;
    }

    public Task<T> addOnCompleteListener(Executor executor, OnCompleteListener<T> listener) {
        executor.execute(() -> listener.onComplete(this));
        return this;
    }

    public boolean isSuccessful() {
        return success;
    }

    /**
     * getResult returns result even for a failed task, whereas Play services throws there.
     */
    public T getResult() {
        return result;
    }
}
