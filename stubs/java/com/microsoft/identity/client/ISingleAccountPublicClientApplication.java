// Stand-in for Microsoft MSAL (com.microsoft.identity.client.ISingleAccountPublicClientApplication); only the members the app calls.
package com.microsoft.identity.client;

import android.app.Activity;

import com.microsoft.identity.client.exception.MsalException;

public interface ISingleAccountPublicClientApplication extends IPublicClientApplication {

    interface CurrentAccountCallback {
        void onAccountLoaded(IAccount activeAccount);

        void onAccountChanged(IAccount priorAccount, IAccount currentAccount);

        void onError(MsalException exception);
    }

    void signIn(Activity activity, String loginHint, String[] scopes, AuthenticationCallback callback);

    void getCurrentAccountAsync(CurrentAccountCallback callback);

    boolean signOut() throws MsalException, InterruptedException;
}
