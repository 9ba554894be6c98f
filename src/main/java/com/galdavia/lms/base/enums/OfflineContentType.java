package com.galdavia.lms.base.enums;

/**
 * What an offline download holds: one page, a whole chapter, a whole book or a teach kit. getType() is stored with the download and passed with its progress messages.
 */
public enum OfflineContentType {
    PAGE(1),
    CHAPTER(2),
    OMBOOK(3),
    TEACHKIT(4);

    final int type;

    OfflineContentType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
