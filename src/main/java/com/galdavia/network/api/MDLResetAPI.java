/*
 * Sends the username, device UA, key and salt as a POST to a reset URL and parses the reply as
 * MDLResetResponse. Unlike the fixed-endpoint requests, the URL is passed into the constructor.
 * build() makes it by formatting APIEndpoint.MDL_RESET's URL with the builder's resetUrl value,
 * and also stamps the model with a key and its MD5 salt. getParams() converts the model to form
 * fields when the request is sent.
 */
package com.galdavia.network.api;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.MDLResetRequest;
import com.galdavia.network.model.response.MDLResetResponse;
import com.galdavia.util.AppUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MDLResetAPI extends SMAVolleyRequest<MDLResetRequest, MDLResetResponse> {

    private MDLResetRequest request;

    /**
     * resetUrl here is the finished URL built in build(), not the raw builder value.
     */
    private MDLResetAPI(final Object tag, final MDLResetRequest request, String resetUrl, final SMAVolleyListener<MDLResetResponse> listener) {
        super(Request.Method.POST, resetUrl, null, MDLResetResponse.class, listener, tag);
        this.request = request;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // An immutable empty map, so no extra headers are sent.
        Map<String, String> headers = Collections.emptyMap();
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // These values are not trimmed, unlike in the login request; a null is stored as a null
        // map value.
        params.put("username", request.getUsername());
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
    public SMAVolleyRequest duplicate() {
        return new MDLResetAPI(this);
    }

    /**
     * Copy constructor behind duplicate(); the model is shared.
     */
    private MDLResetAPI(MDLResetAPI another) {
        super(another);
        this.request = another.request;
    }

    public static class Builder {
        private String username;
        private SMAVolleyListener<MDLResetResponse> listener;
        private Object tag;
        private String deviceUA;
        private String resetUrl;

        public Builder setDeviceUA(String deviceUA) {
            this.deviceUA = deviceUA;
            return this;
        }


        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setListener(SMAVolleyListener<MDLResetResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setResetUrl(String resetUrl) {
            this.resetUrl = resetUrl;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }
        public String getUsername() {
            return username;
        }
        public MDLResetAPI build() {
            MDLResetRequest request = new MDLResetRequest();

            request.setUsername(this.username);
            request.setDeviceUA(this.deviceUA);

            // The salt is the MD5 of this freshly generated key, so the server receives a matching
            // pair.
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);
            request.setSalt(AppUtil.md5(key));

            // String.format fills the template's specifier with resetUrl. If the template holds %s
            // and resetUrl was never set, the text "null" is inserted; if the template has no
            // specifier, the argument is ignored.
            String  requestURL = String.format(APIEndpoint.MDL_RESET.getURL(),this.resetUrl);
            return new MDLResetAPI(this.tag, request, requestURL, this.listener);
        }
    }
}
