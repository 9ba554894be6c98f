package com.galdavia.lms.base.enums;

/**
 * Row kinds of the teacher lists, used as RecyclerView view types and stored in TCourse.type.
 */
public enum ItemType {
    ITEM(0),
    HEADER_ACTIVE(1),
    HEADER_INACTIVE(2),
    LOAD_MORE(3);

    final int type;

    ItemType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
