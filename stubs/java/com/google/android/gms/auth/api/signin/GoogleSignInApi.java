// Stand-in for Google Sign-In (com.google.android.gms.auth.api.signin.GoogleSignInApi); only the members the app calls.
// No Google account service is reached: the sign-in intent carries what the app asked for (its web
// client id, whether an email is wanted), and the result read back from the returned intent is an
// account built from those extras (plus an "email" extra when the caller supplies one). Its ID token
// is shaped as Google's: an unsigned JWT whose claims name the issuer, the client id (aud), the
// account id (sub) and the e-mail, so the app's server can read who signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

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
        String idToken;
        try {
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", String.valueOf(clientId))
                    .put("sub", id);
            if (!TextUtils.isEmpty(email)) {
                claims.put("email", email);
            }
            idToken = base64Url("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + base64Url(claims.toString()) + ".";
        } catch (JSONException e) {
            return new GoogleSignInResult(null);
        }
        return new GoogleSignInResult(new GoogleSignInAccount(id, idToken, email));
    }

    private static String base64Url(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    public void signOut(GoogleApiClient client) {
        // The stand-in keeps no signed-in account, so there is nothing to clear.
    }
}
