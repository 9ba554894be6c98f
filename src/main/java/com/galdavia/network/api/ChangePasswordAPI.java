/*
 * Sends a change-password call as a POST to the change-password endpoint and parses the reply as a
 * LoginResponse. The nested Builder collects the flag, the new and old password, the listener and
 * the tag. Its build() fills a ChangePasswordRequest and stamps it with a key from AppUtil and the
 * MD5 of that key as salt. The model is not handed to the superclass as a body. Instead,
 * getParams() reads it back when the request is sent and turns it into form fields, adding the
 * stored session id. duplicate() makes a copy that shares the same model.
 */
package com.galdavia.network.api;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.ChangePasswordRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAPreference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ChangePasswordAPI extends SMAVolleyRequest<ChangePasswordRequest, LoginResponse> {

    /**
     * Built once by Builder.build() and shared with any duplicate; getParams() reads it each time
     * parameters are requested.
     */
    private ChangePasswordRequest request;

    private ChangePasswordAPI(final Object tag, final ChangePasswordRequest request, final SMAVolleyListener<LoginResponse> listener) {
        // The body model argument is null, so the superclass gets nothing to serialize and the
        // server sees only the fields from getParams().
        super(Request.Method.POST, APIEndpoint.CHANGE_PASSWORD.getURL(), null, LoginResponse.class, listener, tag);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An immutable empty map, so this call adds no headers; putting into it throws
        // UnsupportedOperationException.
        Map<String, String> headers = Collections.emptyMap();
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The int flag becomes its decimal text through concatenation, e.g. 1 becomes "1"; a
        // builder that never set it sends "0".
        params.put("change_password", request.getChange_password() + "");
        // A password with leading or trailing spaces is sent without them; a null password throws
        // NullPointerException here.
        params.put("password", request.getPassword().trim());

        // TextUtils.isEmpty covers both null and "", so in either case the old_password field is
        // left out entirely.
        if (!TextUtils.isEmpty(request.getOld_password())) {
            params.put("old_password", request.getOld_password());
        }
        // Read at send time, with an empty string when no session id is stored.
        String sessionID = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");

        params.put("platform", "1");
        params.put("session_id", sessionID);
        // Salt and key were fixed in build(), so a duplicate resends the same pair.
        params.put("salt", request.getSalt());
        params.put("key", request.getKey());

        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new ChangePasswordAPI(this);
    }

    /**
     * Copy constructor behind duplicate(); the model object is shared, not copied.
     */
    private ChangePasswordAPI(ChangePasswordAPI another) {
        super(another);
        this.request = another.request;
    }

    public static class Builder {
        private int change_password;
        private String password;
        private String old_password;
        private SMAVolleyListener<LoginResponse> listener;
        private Object tag;

        public Builder setChange_password(int change_password) {
            this.change_password = change_password;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setOld_password(String old_password) {
            this.old_password = old_password;
            return this;
        }

        public Builder setListener(SMAVolleyListener<LoginResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public ChangePasswordAPI build() {
            ChangePasswordRequest request = new ChangePasswordRequest();
            request.setChange_password(this.change_password);
            request.setOld_password(this.old_password);
            request.setPassword(this.password);

            // The salt is derived from the key, so the two are always set together from the same
            // value.
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);
            request.setSalt(AppUtil.md5(key));

            return new ChangePasswordAPI(this.tag, request, this.listener);
        }
    }
}
