/*
 * Carries the four values of a multi-device login reset as plain getters and setters. Each field
 * stays null until set, and nothing is checked or filled in here.
 */
package com.galdavia.network.model.request;

/**
 * Multi-device login reset values: the user to reset and the device asking for it.
 */
public class MDLResetRequest {

    private String username;
    private String deviceUA;
    /**
     * Stored as given and not linked here, so callers set both.
     */
    private String key;
    private String salt;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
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
