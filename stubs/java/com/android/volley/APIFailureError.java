/*
 * Stand-in for the app's in-house Volley fork (not served by any registry): the error delivered when
 * the server answers with a failed status; its message is the server's description.
 */
package com.android.volley;

public class APIFailureError extends VolleyError {

    public APIFailureError(String message) {
        super(message);
    }
}
