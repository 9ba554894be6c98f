// Stand-in for the Facebook SDK (com.facebook.login.LoginBehavior); only the values the app uses.
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK, NATIVE_ONLY, WEB_ONLY
}
