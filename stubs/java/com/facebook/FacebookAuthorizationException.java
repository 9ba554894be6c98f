// Stand-in for the Facebook SDK (com.facebook.FacebookAuthorizationException); only the members the app calls.
package com.facebook;

public class FacebookAuthorizationException extends FacebookException {
    public FacebookAuthorizationException(String message) {
        super(message);
    }
}
