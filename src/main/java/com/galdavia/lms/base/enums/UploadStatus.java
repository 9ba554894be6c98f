package com.galdavia.lms.base.enums;

/**
 * Upload state stored in the "uploaded" column of the local log tables.
 */
public enum UploadStatus {
    NotUploaded(0),
    Uploaded(1);

    final int value;

    UploadStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
