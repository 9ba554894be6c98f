// Stand-in for Microsoft MSAL (com.microsoft.identity.client.AuthenticationCallback); only the members the app calls.
package com.microsoft.identity.client;

public interface AuthenticationCallback extends SilentAuthenticationCallback {
    void onCancel();
}
