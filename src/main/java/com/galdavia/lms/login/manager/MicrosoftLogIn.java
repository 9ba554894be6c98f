/*
 * Wraps the MSAL single-account client behind the Microsoft sign-in button. initMicrosoft returns
 * early when the setting is off; otherwise it sets up the button and asks MSAL to build the client
 * asynchronously from the raw auth config. A click before that client exists does nothing.
 * Interactive success passes the username and access token to the listener; an error reports its
 * message and then signs out on a background thread. The client field is shared by the creation
 * callback, the click handler, loadAccount and signOUT, each of which checks it for null.
 */
package com.galdavia.lms.login.manager;

import android.util.Log;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.login.listener.MicrosoftLoginListener;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.util.SMALog;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.SilentAuthenticationCallback;
import com.microsoft.identity.client.exception.MsalException;

public class MicrosoftLogIn {
    /**
     * Stays null until MSAL's onCreated callback assigns it; every use in this class checks for
     * null first.
     */
    private ISingleAccountPublicClientApplication mSingleAccountApp;
    private MicrosoftLoginListener microsoftLoginListener;
    private static final String TAG = MicrosoftLogIn.class.getSimpleName();
    private View llMicrosoftLogin;
    private BaseActivity activity;
    private SettingManager settingManger;

    private MicrosoftLogIn() {
    }

    /**
     * The SettingManager singleton supplies the Microsoft-login enable flag read in initMicrosoft
     * and initializeUI.
     */
    public MicrosoftLogIn(BaseActivity activity, View llMicrosoftLogin, MicrosoftLoginListener microsoftLoginListener) {
        this.activity = activity;
        this.llMicrosoftLogin = llMicrosoftLogin;
        this.microsoftLoginListener = microsoftLoginListener;
        settingManger = SettingManager.getInstance();
    }



    /**
     * Shows or hides the Microsoft login button and starts interactive sign-in when it is clicked.
     */
    private void initializeUI() {

        if (llMicrosoftLogin != null) {
            if (!settingManger.getMicrosotLoginEnable()) {
                llMicrosoftLogin.setVisibility(View.GONE);
                return;
            } else {
                llMicrosoftLogin.setVisibility(View.VISIBLE);
            }
        }

        if (llMicrosoftLogin == null) {
            return;
        }

        llMicrosoftLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSingleAccountApp == null) {
                    return;
                }
                // A null login hint leaves account choice to the user; SCOPES sets the permissions
                // requested, and the result goes to the interactive callback.
                mSingleAccountApp.signIn(activity, null, SCOPES, getAuthInteractiveCallback());
            }
        });


    }

    /**
     * Callback used for interactive sign-in; passes the username and access token to the listener.
     */
    private AuthenticationCallback getAuthInteractiveCallback() {
        return new AuthenticationCallback() {
            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // Passes the account username; the silent callback passes the account id in the
                // same position.
                microsoftLoginListener.onLoginSuccess(authenticationResult.getAccount().getUsername(), authenticationResult.getAccessToken());
            }

            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                if (exception != null) {
                    Log.d(TAG, "Authentication failed: " + exception.toString());
                    microsoftLoginListener.onError(exception.getMessage());
                }
                // Called on every interactive error, even when the exception is null, so no
                // account stays signed in after a failed attempt.
                signOUT();
            }


            @Override
            public void onCancel() {
            }
        };
    }


    /**
     * Callback used for silent acquireToken calls.
     */
    private SilentAuthenticationCallback getAuthSilentCallback() {
        return new SilentAuthenticationCallback() {

            @Override
            public void onSuccess(IAuthenticationResult authenticationResult) {
                // Gives the listener the account id, not the username, as its first argument.
                microsoftLoginListener.onLoginSuccess(authenticationResult.getAccount().getId(), authenticationResult.getAccessToken());
            }


            @Override
            public void onError(MsalException exception) {
                /* Failed to acquireToken */
                Log.d(TAG, "Authentication failed: " + exception.toString());
            }
        };
    }

    /**
     * Load the currently signed-in account, if there's any.
     */
    private void loadAccount() {
        if (mSingleAccountApp == null) {
            return;
        }

        mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
            @Override
            public void onAccountLoaded(IAccount activeAccount) {
            }

            @Override
            public void onAccountChanged(IAccount priorAccount, IAccount currentAccount) {
            }

            @Override
            public void onError(MsalException exception) {
                displayError(exception);
            }

            private void displayError(final Exception exception) {
            }
        });
    }


    public void initMicrosoft() {

        // When disabled, neither initializeUI nor client creation runs, so the button keeps
        // whatever visibility the layout gives it.
        if (!settingManger.getMicrosotLoginEnable()) {
            SMALog.d("microsoft login is disabled");
            return;
        }
        // The button is wired before the client exists; clicks in between return early on the null
        // check.
        initializeUI();
        // Creates a PublicClientApplication object from res/raw/auth_config_single_account
        PublicClientApplication.createSingleAccountPublicClientApplication(activity.getApplicationContext(),
                R.raw.auth_config_single_account, new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
                    @Override
                    public void onCreated(ISingleAccountPublicClientApplication application) {
                        mSingleAccountApp = application;
                        loadAccount();
                        SMALog.d("microsoft login ");
                    }

                    @Override
                    public void onError(MsalException exception) {
                        SMALog.e(exception);

                    }
                });

    }

    public void signOUT() {
        // MSAL's single-account signOut blocks and declares InterruptedException, so it runs on a
        // new thread instead of the caller's, which may be the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mSingleAccountApp != null)
                        mSingleAccountApp.signOut();
                } catch (MsalException | InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Permissions requested in the interactive sign-in.
     */
    private static final String[] SCOPES = {"Files.Read",
            "User.ReadBasic.All",
            "mailboxsettings.read",
    };

    static final String AUTHORITY = "https://login.microsoftonline.com/common";


}
