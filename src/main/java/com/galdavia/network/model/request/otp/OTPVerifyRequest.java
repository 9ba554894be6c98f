/*
 * Holds the values of an OTP check as plain fields with getters and setters. Every String stays
 * null and otp_id stays 0 until set, and nothing is checked here.
 */
package com.galdavia.network.model.request.otp;

/**
 * OTP check values: the OTP the user typed, the otp_id the send call returned and what it is for
 * (OTPPurpose type).
 */
public class OTPVerifyRequest {

    private String otp_purpose;
    private String username;
    /**
     * Kept as a String, so the typed code keeps its leading zeros; e.g. "042817" would become
     * 42817 as an int.
     */
    private String otp;
    /**
     * Ties this check to one earlier send. If setOtp_id is never called, the field holds 0, which
     * looks like any other value because an int has no null.
     */
    private int otp_id;
    private String calling_code;
    private String deviceUA;
    private String key;
    private String salt;

    public String getOtp_purpose() {
        return otp_purpose;
    }

    public void setOtp_purpose(String otp_purpose) {
        this.otp_purpose = otp_purpose;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public int getOtp_id() {
        return otp_id;
    }

    public void setOtp_id(int otp_id) {
        this.otp_id = otp_id;
    }

    public String getCalling_code() {
        return calling_code;
    }

    public void setCalling_code(String calling_code) {
        this.calling_code = calling_code;
    }

    public String getDeviceUA() {
        return deviceUA;
    }

    public void setDeviceUA(String deviceUA) {
        this.deviceUA = deviceUA;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }
}
