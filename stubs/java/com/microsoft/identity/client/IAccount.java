// Stand-in for Microsoft MSAL (com.microsoft.identity.client.IAccount); only the members the app calls.
package com.microsoft.identity.client;

public interface IAccount {
    String getId();

    String getUsername();

    String getAuthority();
}
