package com.galdavia.lms.base.utils;

/**
 * One row of a menu list (MenuAdapter): its name and the drawable shown beside it.
 */
public class MenuModule {

    private final String name;
    private final int rid;

    public MenuModule(String name, int rid) {
        this.name = name;
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    /** The drawable resource id of the row's icon. */
    public int getRid() {
        return rid;
    }
}
