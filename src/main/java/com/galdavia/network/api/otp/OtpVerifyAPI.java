/*
 * Sends a POST to the OTP_VERIFY endpoint carrying a username, the one-time code with its id and
 * purpose, a calling code and the device user agent, and expects a LoginResponse back. A Builder
 * fills an OTPVerifyRequest and attaches a key with a salt derived from it by md5. getParams()
 * turns that object into form fields plus an auth token looked up by the trimmed username, and
 * duplicate() makes a copy that reuses the same request object.
 */
package com.galdavia.network.api.otp;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.otp.OTPVerifyRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAAppPreference;

import java.util.HashMap;
import java.util.Map;

public class OtpVerifyAPI
			extends SMAVolleyRequest<OTPVerifyRequest, LoginResponse> {

    private OTPVerifyRequest request;

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();

        // A null username throws NullPointerException at trim(); the trimmed value is reused below
        // as the key for the auth token lookup.
        params.put("username", request.getUsername().trim());
        params.put("otp_purpose", request.getOtp_purpose());
        // The int otp_id becomes text by concatenation, e.g. 57 becomes "57", and an id that was
        // never set is sent as "0".
        params.put("otp_id", request.getOtp_id() + "");
        params.put("otp", request.getOtp());
        params.put("calling_code", request.getCalling_code());
        params.put("salt", request.getSalt());
        params.put("key", request.getKey());

        // Looked up each time params are built, so it reflects the token stored at send time
        // rather than at build().
        params.put("auth_token", SMAAppPreference.getAuthToken(request.getUsername().trim()));
        params.put("device_ua", request.getDeviceUA());

		return params;
	}

    @Override
    public Request.Priority getPriority() {
        // Highest Volley priority, so this request is dispatched before lower-priority ones queued
        // with it.
        return Request.Priority.IMMEDIATE;
    }

    /**
     * Only build() and duplicate() create instances; the method and URL are fixed here.
     */
    private OtpVerifyAPI(Object tag, OTPVerifyRequest request, SMAVolleyListener<LoginResponse> listener) {
		super(Request.Method.POST,
                APIEndpoint.OTP_VERIFY.getURL(),
                null,
                LoginResponse.class, listener, tag);
        this.request = request;
	}

    @Override
    public SMAVolleyRequest duplicate() {
        return new OtpVerifyAPI(this);
    }

    /**
     * Copies the base state through super and shares the same OTPVerifyRequest reference with the
     * source.
     */
    private OtpVerifyAPI(OtpVerifyAPI requst) {
        super(requst);
        this.request = requst.request;
    }

    /**
     * Request builder
     */
    public static class Builder {

        private String otp_purpose;
        private String otp;
        private int otp_id;
        private String username;
        private String calling_code;
        private String deviceUA;

        private SMAVolleyListener<LoginResponse> listener;
        private Object tag;

        /**
         * Fields that were never set reach the request as null, and otp_id as 0.
         */
        public OtpVerifyAPI build() {
            OTPVerifyRequest request = new OTPVerifyRequest();
            request.setOtp_purpose(otp_purpose);
            request.setUsername(username);
            request.setOtp(otp);
            request.setOtp_id(otp_id);
            request.setCalling_code(calling_code);
            request.setDeviceUA(deviceUA);

            // One key per build(), with the salt computed from that same key by AppUtil.md5, so
            // key and salt always match within one request.
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);
            String salt = AppUtil.md5(key);
            request.setSalt(salt);

            return new OtpVerifyAPI( tag, request, listener);
        }

        public Builder setCalling_code(String calling_code) {
            this.calling_code = calling_code;
            return this;
        }

        public Builder setDeviceUA(String deviceUA) {
            this.deviceUA = deviceUA;
            return this;
        }

        public Builder setListener(SMAVolleyListener<LoginResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setOtp(String otp) {
            this.otp = otp;
            return this;
        }

        public Builder setOtp_id(int otp_id) {
            this.otp_id = otp_id;
            return this;
        }

        public Builder setOtp_purpose(String otp_purpose) {
            this.otp_purpose = otp_purpose;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
            return this;
        }
    }
}
