package com.galdavia.lms.base.enums;

/**
 * Why a one-time password is asked for; getType() is sent as otp_purpose and shown (capitalised) in labels.
 */
public enum OTPPurpose {
    LOGIN("login"),
    REGISTER("register");

    final String type;

    OTPPurpose(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
