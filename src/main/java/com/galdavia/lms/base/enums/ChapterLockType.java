package com.galdavia.lms.base.enums;

/**
 * State of a chapter in the table of contents, stored in Ombookchapter.locktype. LOCK chapters cannot be opened yet; any value other than the four open states counts as locked.
 */
public enum ChapterLockType {
    LOCK(0),
    OPEN(1),
    PENDING(2),
    INPROGRESS(3),
    COMPLETED(4);

    final int type;

    ChapterLockType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
