/*
 * Sends a sign-up form as a POST to the register endpoint and parses the reply as LoginResponse,
 * the same type the login and change-password calls use. Builder collects names, credentials,
 * contact data, birth date and several calling and country codes. Its build() copies them one by
 * one into a RegisterRequest without checking them. getParams() turns the model into form fields
 * when the request is sent, adding a constant ak value and an auth token looked up by the trimmed
 * username. No key or salt is generated for this request.
 */
package com.galdavia.network.api;

import com.android.volley.Request;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.SMAVolleyRequest;
import com.galdavia.network.model.request.RegisterRequest;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.util.SMAAppPreference;

import java.util.HashMap;
import java.util.Map;

/**
 * Authentication request.
 */
public class RegisterAPI extends SMAVolleyRequest<RegisterRequest, LoginResponse> {

    /**
     * Shared with duplicates and read by getParams() on each send.
     */
    private RegisterRequest request;

    private RegisterAPI(final Object tag, final RegisterRequest request, final SMAVolleyListener<LoginResponse> listener) {
        // The model is passed to the superclass as well as kept here.
        super(Request.Method.POST, APIEndpoint.REGISTER.getURL(), request, LoginResponse.class, listener, tag);
        this.request = request;
    }

    /**
     * @return Request Parameters.
     */
    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Same encoding as the login request: spaces become %20 before trim(), e.g. "a b" is sent
        // as "a%20b".
        params.put("password", request.getPassword().replaceAll(" ", "%20").trim());
        // First name and username are trimmed, but last name is not. A null first name, username
        // or password throws NullPointerException in this method.
        params.put("firstname", request.getFirstname().trim());
        params.put("lastname", request.getLastname());
        params.put("phone", request.getPhone());
        params.put("username", request.getUsername().trim());
        params.put("pemail", request.getPemail());
        params.put("id_dob_birthDay", request.getId_dob_birthDay());
        // The same constant is sent on every registration.
        params.put("ak", "YOUR_API_KEY");
        // Keyed by the trimmed username, the same lookup the login request uses, so both calls
        // send the same stored token for a user.
        params.put("auth_token", SMAAppPreference.getAuthToken(request.getUsername().trim()));
        // Holds whatever was passed to setDeviceUA, stored in the builder's deviceId field.
        params.put("device_ua", request.getDeviceUA());
        params.put("mobile_calling_code", request.getMobile_calling_code());
        params.put("calling_code", request.getCalling_code());
        params.put("mobile_country_code", request.getMobile_country_code());
        // The calling and country code fields are sent as given; HashMap keeps null for any that
        // were never set.
        params.put("dailing_country_code", request.getDailing_country_code());

        return params;
    }

    @Override
    public Priority getPriority() {
        return Priority.IMMEDIATE;
    }

    @Override
    public SMAVolleyRequest duplicate() {
        return new RegisterAPI(this);
    }

    /**
     * Copy constructor behind duplicate(); the model is shared.
     */
    private RegisterAPI(RegisterAPI another) {
        super(another);
        this.request = another.request;
    }

    public static class Builder {
        private String first_name;
        private String last_name;
        private String username;
        private String password;
        private String phone;
        private String pemail;
        private String radio_ak;
        /**
         * Holds the value given to setDeviceUA, and reaches the server as device_ua.
         */
        private String deviceId;
        private String id_dob_birthDay;
        private String mobile_calling_code;
        private String calling_code;
        private String mobile_country_code;
        private String dailing_country_code;
        private SMAVolleyListener<LoginResponse> listener;
        private Object tag;

        public Builder setFirst_name(String first_name) {
            this.first_name = first_name;
            return this;
        }

        public Builder setLast_name(String last_name) {
            this.last_name = last_name;
            return this;
        }

        public Builder setId_dob_birthDay(String id_dob_birthDay) {
            this.id_dob_birthDay = id_dob_birthDay;
            return this;
        }

        public Builder setUsername(String username) {
            this.username = username;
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

        public Builder setPemail(String pemail) {
            this.pemail = pemail;
            return this;
        }

        public Builder setRadio_ak(String radio_ak) {
            this.radio_ak = radio_ak;
            return this;
        }

        /**
         * The parameter is named deviceId, but the value is used as the device UA.
         */
        public Builder setDeviceUA(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setMobile_calling_code(String mobile_calling_code) {
            this.mobile_calling_code = mobile_calling_code;
            return this;
        }

        public Builder setCalling_code(String calling_code) {
            this.calling_code = calling_code;
            return this;
        }

        public Builder setDailing_country_code(String dailing_country_code) {
            this.dailing_country_code = dailing_country_code;
            return this;
        }

        public Builder setMobile_country_code(String mobile_country_code) {
            this.mobile_country_code = mobile_country_code;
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

        /**
         * Lets callers read back a code already set on the builder before calling build().
         */
        public String getCalling_code() {
            return calling_code;
        }

        public String getDailing_country_code() {
            return dailing_country_code;
        }

        public String getMobile_country_code() {
            return mobile_country_code;
        }

        /**
         * The fields are copied without validation, so a missing required value only fails later,
         * when getParams() runs.
         */
        public RegisterAPI build() {
            RegisterRequest request = new RegisterRequest();

            request.setFirstname(this.first_name);
            request.setLastname(this.last_name);
            request.setUsername(this.username);
            request.setPassword(this.password);
            request.setPhone(this.phone);
            request.setId_dob_birthDay(this.id_dob_birthDay);
            request.setPemail(this.pemail);
            request.setRadio_ak(this.radio_ak);
            // Moves the builder's deviceId into the model's device UA slot.
            request.setDeviceUA(this.deviceId);
            request.setMobile_calling_code(this.mobile_calling_code);
            request.setCalling_code(this.calling_code);
            request.setDailing_country_code(this.dailing_country_code);
            request.setMobile_country_code(this.mobile_country_code);

            return new RegisterAPI(this.tag, request, this.listener);
        }
    }
}
