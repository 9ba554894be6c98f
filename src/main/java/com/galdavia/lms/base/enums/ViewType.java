package com.galdavia.lms.base.enums;

/**
 * Row kinds of the catalog, blog and course lists: an item, or the trailing view-more row.
 */
public enum ViewType {
    ITEM(0),
    VIEW_MORW(1);

    final int type;

    ViewType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
