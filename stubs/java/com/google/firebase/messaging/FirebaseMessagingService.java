package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import b.b.c.p.p;

/**
 * Stand-in for the push messaging service: whoever plays the push service in a run creates the
 * service and calls e (a message arrived) and g (a new token).
 */
public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void e(p message) {
    }

    public void g(String token) {
    }
}
