// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseUser); only the members the app calls.
package com.google.firebase.auth;

public class FirebaseUser {

    private final String uid;
    private final String providerId;
    private final String email;
    private final String displayName;

    FirebaseUser(String uid, String providerId, String email, String displayName) {
        this.uid = uid;
        this.providerId = providerId;
        this.email = email;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Gives the provider it was built with (google.com after sign-in); the library's user always
     * answers firebase.
     */
    public String getProviderId() {
        return providerId;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
