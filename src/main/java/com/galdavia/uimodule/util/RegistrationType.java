package com.galdavia.uimodule.util;

/**
 * What an academy's sign-up asks for as the user name (site setting registration_username):
 * an e-mail address, a phone number, or either. Compared ignoring case.
 */
public enum RegistrationType {
    EMAIL("email"),
    PHONE("phone"),
    PHONE_OR_EMAIL("phone_or_email");

    final String type;

    RegistrationType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
