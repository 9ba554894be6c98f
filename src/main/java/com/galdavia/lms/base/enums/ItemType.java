package com.galdavia.lms.base.enums;

/**
 * Row kinds of the teacher lists; getType() is the RecyclerView view type, so each id is distinct.
 */
public enum ItemType {
    ITEM(0),
    HEADER_ACTIVE(1),
    HEADER_INACTIVE(2),
    LOAD_MORE(3)
    ;
    final int id;

    ItemType(int id) {
        this.id = id;
    }

    public int getType() {
        return id;
    }
}
