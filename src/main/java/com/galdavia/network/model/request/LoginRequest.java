package com.galdavia.network.model.request;

/**
 * Password sign-in values. LoginAPI sends the username as given in the builder's email field;
 * key and salt are made as a pair when the API is built.
 */
public class LoginRequest {

    private String username;
    private String password;
    private String calling_code;
    private String deviceUA;
    private String key;
    private String salt;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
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
