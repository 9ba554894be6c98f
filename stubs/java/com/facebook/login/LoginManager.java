// Stand-in for the Facebook SDK (com.facebook.login.LoginManager); only the members the app calls.
// A log-in builds an access token from the app id and the permissions asked for and hands it to
// the registered callback; no Facebook service is reached.
package com.facebook.login;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.CallbackManager;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginBehavior getLoginBehavior() {
        return loginBehavior;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        String subject = FacebookSdk.getApplicationId() + ":" + permissions;
        String userId = UUID.nameUUIDFromBytes(subject.getBytes()).toString().replace("-", "");
        AccessToken token = new AccessToken(Integer.toHexString(subject.hashCode()) + userId, userId);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
