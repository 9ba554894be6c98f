package com.galdavia.lms.base.enums;

/**
 * Kind of a row in the observation upload list: the add button or an uploaded image; compared ignoring case.
 */
public enum UploadType {
    ADD("add"),
    IMAGE("image");

    final String type;

    UploadType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
