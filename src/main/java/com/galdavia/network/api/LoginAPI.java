/*
 * Sends login credentials as a POST to the login endpoint and parses the reply as LoginResponse.
 * Builder gathers the email, password, calling code and device UA. Its build() copies them into a
 * LoginRequest and adds a key from AppUtil with its MD5 as salt. getParams() turns the model into
 * form fields at send time, also looking up an auth token stored for the trimmed username.
 * parseNetworkResponse defers to the superclass and returns its result.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.LoginRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAAppPreference;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Public login request in authentication.
 */
public class LoginAPI extends SMAVolleyRequest<LoginRequest, LoginResponse> {

    /**
     * Shared with duplicates and read by getParams() on each send.
     */
    private LoginRequest request;

    private LoginAPI(final Object tag, final LoginRequest request, final SMAVolleyListener<LoginResponse> listener) {
        // Null body model, so only the getParams() fields are posted.
        super(Request.Method.POST, APIEndpoint.LOGIN.getURL(), null, LoginResponse.class, listener, tag);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = Collections.emptyMap();
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The builder's email is stored as the username. It is trimmed here, and a null value
        // throws NullPointerException.
        params.put("username", request.getUsername().trim());
        // Each space becomes the literal text %20 before trim() runs, so "my pass " turns into
        // "my%20pass%20". trim() then strips only other edge whitespace such as tabs or newlines.
        params.put("password", request.getPassword().replaceAll(" ", "%20").trim());
        params.put("calling_code", request.getCalling_code());
        // The token is looked up under the same trimmed username sent above, so "bob " and "bob"
        // share one stored token.
        params.put("auth_token", SMAAppPreference.getAuthToken(request.getUsername().trim()));
        params.put("device_ua", request.getDeviceUA());
        params.put("salt", request.getSalt());
        params.put("key", request.getKey());


        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    protected Response<LoginResponse> parseNetworkResponse(NetworkResponse response) {
        // Parsing is left to the superclass; a null result is returned unchanged before any header
        // is read.
        Response<LoginResponse> result = super.parseNetworkResponse(response);

        if (result.result == null) {
            return result;
        }

        String cookies = "";
        if (response.headers.containsKey("Set-Cookie")) {
            cookies = response.headers.get("Set-Cookie");
            Set<Map.Entry<String, String>> keys = response.headers.entrySet();
        }
        return result;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new LoginAPI(this);
    }

    private LoginAPI(LoginAPI another) {
        super(another);
        this.request = another.request;
    }

    public static class Builder {
        /**
         * Ends up in the model's username field, not a separate email field.
         */
        private String email;
        private String password;
        private SMAVolleyListener<LoginResponse> listener;
        private Object tag;
        private String calling_code;
        private String deviceUA;

        public Builder setCalling_code(String calling_code) {
            this.calling_code = calling_code;
            return this;
        }

        public Builder setDeviceUA(String deviceUA) {
            this.deviceUA = deviceUA;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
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

        public LoginAPI build() {
            LoginRequest request = new LoginRequest();

            request.setUsername(this.email);
            request.setPassword(this.password);
            request.setCalling_code(this.calling_code);
            request.setDeviceUA(this.deviceUA);

            // A key is generated on each build() and its MD5 is used as the salt, so every new
            // request carries a fresh pair.
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);
            request.setSalt(AppUtil.md5(key));

            return new LoginAPI(this.tag, request, this.listener);
        }
    }
}
