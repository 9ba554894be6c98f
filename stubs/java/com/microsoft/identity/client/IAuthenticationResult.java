// Stand-in for Microsoft MSAL (com.microsoft.identity.client.IAuthenticationResult); only the members the app calls.
package com.microsoft.identity.client;

public interface IAuthenticationResult {
    String getAccessToken();

    IAccount getAccount();

    String[] getScope();
}
