// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInAccount); only the members the app calls.
package com.google.android.gms.auth.api.signin;

/**
 * Keeps only the id, ID token and email given at construction.
 */
public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String email;

    GoogleSignInAccount(String id, String idToken, String email) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }
}
