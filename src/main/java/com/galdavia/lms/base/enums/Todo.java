package com.galdavia.lms.base.enums;

/**
 * The three to-do groups on the home screen; getType() is the key of each group's list and the title shown over it.
 */
public enum Todo {
    TODAY("Today"),
    TOMORROW("Tomorrow"),
    UPCOMING("Upcoming");

    final String type;

    Todo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
