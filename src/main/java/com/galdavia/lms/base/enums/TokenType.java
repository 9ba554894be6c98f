/*
 * Maps the two kinds of video token to the integer ids 1 and 2, returned by getType.
 */
package com.galdavia.lms.base.enums;

public enum TokenType {
    CONTENT_VIDEO(1),
    CLASS_RECORDING_VIDEO(2)
    ;
    final int id;

    TokenType(int id) {
        this.id = id;
    }

    public int getType() {
        return id;
    }


}
