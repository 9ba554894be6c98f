// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth); only the members the app calls.
// Signing in with a credential makes the user from that credential at once (no Firebase server);
// the app then hands the provider token to its own server's social login.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null || credential.getIdToken() == null) {
            return Task.forException(new IllegalArgumentException("The credential has no token"));
        }
        String uid = UUID.nameUUIDFromBytes(credential.getIdToken().getBytes()).toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(uid, credential.getProvider(), null, null);
        currentUser = user;
        return Task.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    public void signOut() {
        currentUser = null;
    }
}
