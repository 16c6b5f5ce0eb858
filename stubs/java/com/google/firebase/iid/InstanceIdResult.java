package com.google.firebase.iid;

/**
 * Stand-in for the instance-id result: getToken() is the push token.
 */
public class InstanceIdResult {
    public final String token;

    public InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
