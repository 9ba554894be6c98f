/*
 * Holds the values of a password change for the caller to fill through setters. Nothing here
 * checks or derives them, so every String stays null and change_password stays 0 until a setter
 * runs.
 */
package com.galdavia.network.model.request;

/**
 * Password change values. old_password may be left null; ChangePasswordAPI then leaves it out.
 */
public class ChangePasswordRequest {

    /**
     * An int flag, not a boolean. The class accepts any value, so callers must keep to what the
     * server expects.
     */
    private int change_password;
    private String password;
    private String old_password;
    private String key;
    private String salt;

    public int getChange_password() {
        return change_password;
    }

    public void setChange_password(int change_password) {
        this.change_password = change_password;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOld_password() {
        return old_password;
    }

    public void setOld_password(String old_password) {
        this.old_password = old_password;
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
