// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi); only the members the app calls.
// No Google account service is reached: the sign-in intent carries what the app asked for (its web
// client id, whether an email is wanted), and the result read back from the returned intent is an
// account built from those extras (plus an "email" extra when the caller supplies one).
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_EMAIL_REQUESTED = "email_requested";
    public static final String EXTRA_EMAIL = "email";

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(ACTION_SIGN_IN);
        if (client.getContext() != null) {
            intent.setPackage(client.getContext().getPackageName());
        }
        if (options != null) {
            intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.getServerClientId());
            intent.putExtra(EXTRA_EMAIL_REQUESTED, options.isEmailRequested());
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !ACTION_SIGN_IN.equals(data.getAction())) {
            return new GoogleSignInResult(null);
        }
        String clientId = data.getStringExtra(EXTRA_SERVER_CLIENT_ID);
        String email = data.getStringExtra(EXTRA_EMAIL);
        String subject = TextUtils.isEmpty(email) ? String.valueOf(clientId) : email;
        String id = UUID.nameUUIDFromBytes(subject.getBytes()).toString().replace("-", "");
        String idToken = clientId + "." + id;
        return new GoogleSignInResult(new GoogleSignInAccount(id, idToken, email));
    }

    public void signOut(GoogleApiClient client) {
        // The stand-in keeps no signed-in account, so there is nothing to clear.
    }
}
