/*
 * Maps each social login provider to the numeric string code returned by getType.
 */
package com.galdavia.lms.base.enums;

public enum SocailLoginType {
    GOOGLE("1"),
    FACEBOOK("2"),
    MICROSOFT("3");



    final String id;

    SocailLoginType(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
