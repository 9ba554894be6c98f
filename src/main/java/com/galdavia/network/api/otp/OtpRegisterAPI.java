/*
 * Builds a POST request to the REGISTER_WITH_OTP endpoint that carries the new account's details
 * together with the one-time code, its id and its purpose, and expects a LoginResponse back.
 * Callers fill a Builder, and build() copies its fields into an OTPRegisterRequest, attaches a key
 * and a salt derived from that key, and wraps the result in a request. getParams() later turns
 * that object into form fields and adds an auth token looked up by the trimmed username.
 * duplicate() makes a copy that reuses the same request data.
 */
package com.galdavia.network.api.otp;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.otp.OTPRegisterRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAAppPreference;

import java.util.HashMap;
import java.util.Map;

public class OtpRegisterAPI
			extends SMAVolleyRequest<OTPRegisterRequest, LoginResponse> {

    /**
     * Set once by the constructor and shared with every duplicate; getParams reads it on each
     * call, so a change to this object after build() shows up in the form fields.
     */
    private OTPRegisterRequest request;

	/**
	 * Builds a new map on every call, one entry per form field; every value comes from the request
	 * object except auth_token, which is looked up from preferences at call time.
	 */
	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<>();

        // The username must be non-null, because trim() on null throws NullPointerException here;
        // the same trimmed value keys the token lookup below, so " user1 " is both sent and looked
        // up as "user1".
        params.put("username", request.getUsername().trim());
        params.put("otp_purpose", request.getOtp_purpose());
        // otp_id is an int, so string concatenation turns it into text, e.g. 4821 becomes "4821";
        // if setOtp_id was never called it is sent as "0".
        params.put("otp_id", request.getOtp_id() + "");
        params.put("otp", request.getOtp());
        params.put("email", request.getEmail());
        params.put("firstname", request.getFirstname());
        params.put("lastname", request.getLastname());
        params.put("phone", request.getPhone());
        params.put("password", request.getPassword());
        params.put("calling_code", request.getCalling_code());
        // The token is fetched when params are built, not when the Builder runs, so a token stored
        // between build() and sending is the one used.
        params.put("auth_token", SMAAppPreference.getAuthToken(request.getUsername().trim()));
        params.put("device_ua", request.getDeviceUA());
        // Keys are sent exactly as written, including dailing_country_code, so renaming a key
        // changes the field the endpoint receives.
        params.put("dailing_country_code", request.getCountryCallingCode());
        params.put("salt", request.getSalt());
        params.put("key", request.getKey());

		return params;
	}

    /**
     * IMMEDIATE is Volley's highest priority, so the queue dispatches this request ahead of
     * lower-priority ones waiting with it.
     */
    @Override
    public Request.Priority getPriority() {
        return Request.Priority.IMMEDIATE;
    }

    /**
     * Private, so instances come only from Builder.build() or duplicate(); the method is fixed to
     * POST and the URL to the REGISTER_WITH_OTP endpoint.
     */
    private OtpRegisterAPI(Object tag, OTPRegisterRequest request, SMAVolleyListener<LoginResponse> listener) {
		super(Request.Method.POST,
                APIEndpoint.REGISTER_WITH_OTP.getURL(),
                null,
                LoginResponse.class, listener, tag);
        this.request = request;
	}

    /**
     * Returns a new request through the copy constructor; super(requst) copies the base part, and
     * the payload object is shared rather than cloned.
     */
    @Override
    public SMAVolleyRequest duplicate() {
        return new OtpRegisterAPI(this);
    }

    private OtpRegisterAPI(OtpRegisterAPI requst) {
        super(requst);
        this.request = requst.request;
    }

    /**
     * Request builder
     */
    public static class Builder {

        private String otp;
        private int otp_id;
        private String deviceUA;
        private String otp_purpose;
        private String username;
        private String email;
        private String firstname;
        private String lastname;
        private String phone;
        private String password;
        private String calling_code;
        private String mobile_country_code;
        private String countryCallingCode;

        private SMAVolleyListener<LoginResponse> listener;
        private Object tag;

        /**
         * Copies each field that the request holds into a new OTPRegisterRequest; fields never set
         * go in as null, or as 0 for otp_id.
         */
        public OtpRegisterAPI build() {
            OTPRegisterRequest request = new OTPRegisterRequest();
            request.setOtp_purpose(otp_purpose);
            request.setUsername(username);
            request.setEmail(email);
            request.setFirstname(firstname);
            request.setLastname(lastname);
            request.setPhone(phone);
            request.setPassword(password);
            request.setOtp(otp);
            request.setOtp_id(otp_id);
            request.setCalling_code(calling_code);
            request.setCountryCallingCode(countryCallingCode);
            request.setDeviceUA(deviceUA);

            // A key is fetched once per build() and the salt is derived from it by AppUtil.md5, so
            // the key and salt sent together always come from the same call.
            String key = AppUtil.getAPISecurityKey();
            request.setKey(key);
            String salt = AppUtil.md5(key);
            request.setSalt(salt);

            // listener and tag are handed to the base request as they are, including null if they
            // were never set.
            return new OtpRegisterAPI(tag, request, listener);
        }

        public String getCountryCallingCode() {
            return countryCallingCode;
        }

        public String getMobile_country_code() {
            return mobile_country_code;
        }

        public Builder setCalling_code(String calling_code) {
            this.calling_code = calling_code;
            return this;
        }

        public Builder setCountryCallingCode(String countryCallingCode) {
            this.countryCallingCode = countryCallingCode;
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

        public Builder setFirstname(String firstname) {
            this.firstname = firstname;
            return this;
        }

        public Builder setLastname(String lastname) {
            this.lastname = lastname;
            return this;
        }

        public Builder setListener(SMAVolleyListener<LoginResponse> listener) {
            this.listener = listener;
            return this;
        }

        public Builder setMobile_country_code(String mobile_country_code) {
            this.mobile_country_code = mobile_country_code;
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

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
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
