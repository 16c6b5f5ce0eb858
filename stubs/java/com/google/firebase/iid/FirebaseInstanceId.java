package com.google.firebase.iid;

import b.b.a.b.h.h;
import b.b.c.l.v;

import java.util.UUID;

/**
 * Stand-in for the push token service (no server): the token is made up here, once for the
 * app's process, and handed out in a completed task.
 */
public class FirebaseInstanceId {
    public static final FirebaseInstanceId instance = new FirebaseInstanceId();
    public final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId f() {
        return instance;
    }

    public h<v> g() {
        return new h<>(true, new v(token));
    }
}
