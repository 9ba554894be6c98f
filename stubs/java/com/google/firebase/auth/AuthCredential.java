// Stand-in for Firebase Auth (com.google.firebase.auth.AuthCredential); only the members the app calls.
package com.google.firebase.auth;

/**
 * Concrete and holding raw tokens, unlike the library's abstract class.
 */
public class AuthCredential {

    private final String provider;
    private final String idToken;
    private final String accessToken;

    AuthCredential(String provider, String idToken, String accessToken) {
        this.provider = provider;
        this.idToken = idToken;
        this.accessToken = accessToken;
    }

    public String getProvider() {
        return provider;
    }

    String getIdToken() {
        return idToken;
    }

    String getAccessToken() {
        return accessToken;
    }
}
