/*
 * Builds the public password-reset POST. Builder.build() puts the username, a security key from
 * AppUtil and the hash of that key into one map. The constructor stores that map, and getParams()
 * hands it back unchanged. getHeaders() is overridden to return an empty map, so the base class's
 * headers are not sent. duplicate() gives the copy the very same map.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.ForgotPasswordResponse;
import com.galdavia.util.AppUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Public form POST asking the server to send a new password to the user's address. Like the other
 * sign-in calls it carries a key and its MD5 salt.
 */
public class ForgotPasswordAPI extends SMAVolleyRequest<Void, ForgotPasswordResponse> {

    /**
     * Filled once in build() and not reassigned afterwards; a duplicate points at this same
     * instance.
     */
    private final Map<String, String> params;

    private ForgotPasswordAPI(Object tag, Map<String, String> params, SMAVolleyListener<ForgotPasswordResponse> listener) {
        // No request object is passed, because the fields travel through getParams().
        super(Request.Method.POST, APIEndpoint.RESET_PASSWORD.getURL(), null, ForgotPasswordResponse.class, listener, tag);
        this.params = params;
    }

    private ForgotPasswordAPI(ForgotPasswordAPI another) {
        super(another);
        this.params = another.params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // No session exists yet, so no extra headers are added for this call.
        return Collections.emptyMap();
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the stored map itself, not a copy, so any change to the returned map changes
        // this request's fields.
        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new ForgotPasswordAPI(this);
    }

    public static class Builder {
        private String username;
        private SMAVolleyListener<ForgotPasswordResponse> listener;
        private Object tag;

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setListener(SMAVolleyListener<ForgotPasswordResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ForgotPasswordAPI build() {
            Map<String, String> params = new HashMap<>();
            // An unset username is stored as a null value, which HashMap allows.
            params.put("username", username);
            // The key is fetched once and used for both fields, so the salt is always the hash of
            // the exact key sent beside it.
            String key = AppUtil.getAPISecurityKey();
            params.put("key", key);
            params.put("salt", AppUtil.md5(key));
            return new ForgotPasswordAPI(tag, params, listener);
        }
    }
}
