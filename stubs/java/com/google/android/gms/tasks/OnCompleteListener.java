package com.google.android.gms.tasks;

/**
 * Stand-in for the task completion listener of the Play services tasks.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
