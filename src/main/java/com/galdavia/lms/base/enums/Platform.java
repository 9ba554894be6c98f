package com.galdavia.lms.base.enums;

/**
 * The platform code sent with app-status and rating requests.
 */
public enum Platform {
    Android(1),
    iOS(2);

    final int type;

    Platform(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
