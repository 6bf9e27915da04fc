// Stand-in for Firebase Instance ID (tokens come from a remote service, not served here): no
// registration token is ever issued, so getToken() gives null, as before a first registration.
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
