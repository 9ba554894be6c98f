package com.galdavia.lms.base.enums;

/**
 * The signed-in user's kind as the server sends it in usertype (kept in PREF_USER_TYPE); compared ignoring case.
 */
public enum UserType {
    STUDENT("student"),
    TEACHER("teacher"),
    GUEST("guest");

    final String type;

    UserType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
