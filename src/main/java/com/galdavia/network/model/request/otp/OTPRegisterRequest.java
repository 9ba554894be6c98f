/*
 * Holds the sign-up values sent together with a verified OTP, as plain fields with getters and
 * setters. Nothing is validated or derived, so every String stays null and otp_id stays 0 until
 * set. It carries the same OTP fields as OTPVerifyRequest plus the profile fields of the form.
 */
package com.galdavia.network.model.request.otp;

/**
 * Sign-up values sent with a verified OTP: the sign-up form plus the OTP, its otp_id and purpose.
 */
public class OTPRegisterRequest {

    private String otp_purpose;
    private String username;
    private String email;
    private String firstname;
    private String lastname;
    /**
     * Kept as a String, so a leading zero or plus sign survives; e.g. "0712" stays four
     * characters, where an int would become 712.
     */
    private String phone;
    private String password;
    private String otp;
    /**
     * An int cannot be null, so if no setter runs this stays 0, which looks like any other id.
     */
    private int otp_id;
    private String calling_code;
    /**
     * Stored apart from calling_code. The class does not copy one into the other, so callers set
     * whichever the call needs.
     */
    private String countryCallingCode;
    private String deviceUA;
    /**
     * Set alongside salt; neither is filled in or checked here.
     */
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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

    public String getCountryCallingCode() {
        return countryCallingCode;
    }

    public void setCountryCallingCode(String countryCallingCode) {
        this.countryCallingCode = countryCallingCode;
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
