/*
 * Sends the OTP_SEND POST with its data as form parameters rather than a request model, and the
 * answer is an OTPSendResponse. build() collects the username, purpose and calling code, then adds
 * a security key and a salt derived from it through AppUtil. getParams() returns that map for the
 * form body. duplicate() copies a built request, and the copy shares the same map.
 */
package com.galdavia.network.api.otp;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.response.OTPSendResponse;
import com.galdavia.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Form POST asking the server to send an OTP to a phone number or e-mail for a purpose (an
 * OTPPurpose type). The answer's otp_id goes back with the OTP to OtpVerifyAPI.
 */
public class OtpSendAPI extends SMAVolleyRequest<Void, OTPSendResponse> {

    /**
     * Filled once by the Builder and never changed in this class; the copy constructor reuses this
     * map rather than copying it.
     */
    private final Map<String, String> params;

    private OtpSendAPI(Object tag, Map<String, String> params, SMAVolleyListener<OTPSendResponse> listener) {
        // The request object is null because the data travels through getParams instead.
        super(Request.Method.POST, APIEndpoint.OTP_SEND.getURL(), null, OTPSendResponse.class, listener, tag);
        this.params = params;
    }

    private OtpSendAPI(OtpSendAPI another) {
        super(another);
        this.params = another.params;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new OtpSendAPI(this);
    }

    public static class Builder {
        private String otp_purpose;
        private String username;
        private String calling_code;
        private SMAVolleyListener<OTPSendResponse> listener;
        private Object tag;

        public Builder setOtp_purpose(String otp_purpose) {
            this.otp_purpose = otp_purpose;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }

        public Builder setCalling_code(String calling_code) {
            this.calling_code = calling_code;
            return this;
        }

        public Builder setListener(SMAVolleyListener<OTPSendResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** Unset values are sent as empty text, since form values cannot be null. */
        public OtpSendAPI build() {
            Map<String, String> params = new HashMap<>();
            // Only the username is trimmed; for example, " 98765 " becomes "98765", while purpose
            // and calling code are sent as given.
            params.put("username", username == null ? "" : username.trim());
            params.put("otp_purpose", otp_purpose == null ? "" : otp_purpose);
            params.put("calling_code", calling_code == null ? "" : calling_code);
            // Fetched once, so the key and the salt come from the same value; the salt is computed
            // from that key by AppUtil.md5.
            String key = AppUtil.getAPISecurityKey();
            params.put("key", key);
            params.put("salt", AppUtil.md5(key));
            return new OtpSendAPI(tag, params, listener);
        }
    }
}
