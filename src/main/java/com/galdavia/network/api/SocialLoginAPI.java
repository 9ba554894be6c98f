/*
 * Builds the social-login POST request. The builder gathers the provider token and user
 * identifiers into a SocailLoginRequest and adds an API security key plus its MD5 salt. The
 * request class sends these as form parameters to the SOCIAL_LOGIN endpoint, with an extra hashed
 * token header. The reply is parsed as LoginResponse and passed to the SMAVolleyListener given to
 * the builder.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.SocailLoginRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAAppPreference;

import java.util.HashMap;
import java.util.Map;

public class SocialLoginAPI extends SMAVolleyRequest<SocailLoginRequest, LoginResponse> {
    private SocailLoginRequest request;

    private SocialLoginAPI(Object tag, SocailLoginRequest request, SMAVolleyListener<LoginResponse> listener) {
        // The endpoint is a format string filled in with the backend name. Null goes where other
        // requests pass their request object, and every field is sent through getParams instead.
        super(Method.POST, String.format(APIEndpoint.SOCIAL_LOGIN.getURL(), request.getBackend()), null, LoginResponse.class, listener, tag);
        this.request = request;
    }

    /**
     * Copy used by duplicate. The new request refers to the same SocailLoginRequest object.
     */
    private SocialLoginAPI(SocialLoginAPI request) {
        super(request);
        this.request = request.request;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The token is trimmed, so a null token throws here; the other values are put as they are.
        params.put("token", request.getToken().trim());
        params.put("backend", request.getBackend());
        params.put("clientId", request.getClientId());
        String id = request.getId();
        params.put("id", id);
        params.put("token_for_business", request.getToken_for_business());
        params.put("salt", request.getSalt());
        params.put("key", request.getKey());
        // The stored auth token is looked up by this user's id.
        params.put("auth_token", SMAAppPreference.getAuthToken(id));
        params.put("device_ua", request.getDeviceUA());

        return params;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Adds to the superclass's headers rather than replacing them.
        Map<String, String> headers = super.getHeaders();
        // The token header is an MD5 of the user id wrapped in fixed salts
        headers.put("token", AppUtil.md5("<TOKEN_SALT_PREFIX>" + request.getId() + "<TOKEN_SALT_SUFFIX>"));
        return headers;
    }

    @Override
    public Request.Priority getPriority() {
        // Puts this request ahead of normal-priority requests in the Volley queue.
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new SocialLoginAPI(this);
    }

    public static class Builder {
        private Object tag;
        private String backend;
        private String clientId;
        private String id;
        private String deviceUA;
        private SMAVolleyListener<LoginResponse> listener;
        private String token;
        private String token_for_business;

        /**
         * A new security key is fetched on each build and the salt is derived from it, so key and
         * salt match within one request. Any builder field left unset goes into the request as
         * null.
         */
        public SocialLoginAPI build() {
            SocailLoginRequest request = new SocailLoginRequest();
            request.setToken(token);
            request.setBackend(backend);
            request.setId(id);
            request.seDeviceUA(deviceUA);
            request.setToken_for_business(token_for_business);
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);
            request.setSalt(AppUtil.md5(key));
            request.setClientId(clientId);
            return new SocialLoginAPI(tag, request, listener);
        }

        public String getDeviceUA() {
            return deviceUA;
        }

        public Builder setBackend(String backend) {
            this.backend = backend;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setDeviceUA(String deviceUA) {
            this.deviceUA = deviceUA;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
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

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setToken_for_business(String token_for_business) {
            this.token_for_business = token_for_business;
            return this;
        }
    }

}
