package com.galdavia.lms.base.enums;

/**
 * Progress codes sent by the offline download services to the screens listening for them.
 */
public enum OfflineDownloadStatus {
    DOWNLOADING(1),
    PAGE_DOWNLOADED(2),
    DOWNLOADED(3),
    FAILED(4),
    PAGE_FAIL(5),
    NOT_SUPPORTING(6),
    NOT_SPACE_AVILABLE(7);

    final int status;

    OfflineDownloadStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
