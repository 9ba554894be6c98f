// Stand-in for Firebase Auth (com.google.firebase.auth.AuthResult); only the members the app calls.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
