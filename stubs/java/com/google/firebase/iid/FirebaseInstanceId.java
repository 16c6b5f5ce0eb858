package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * Stand-in for the push token service (no server): the token is made up here, once for the
 * app's process, and handed out in a completed task.
 */
public class FirebaseInstanceId {
    public static final FirebaseInstanceId instance = new FirebaseInstanceId();
    public final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(true, new InstanceIdResult(token));
    }
}
