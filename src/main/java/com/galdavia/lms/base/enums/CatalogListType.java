package com.galdavia.lms.base.enums;

/**
 * How the catalog answer is laid out (its type field): a list of categories each with courses, or one plain course list.
 */
public enum CatalogListType {
    CATEGORY_BASED(1),
    COURSE_BASED(2);

    final int type;

    CatalogListType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
