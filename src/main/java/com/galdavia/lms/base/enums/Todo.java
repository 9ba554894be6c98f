package com.galdavia.lms.base.enums;

/**
 * The three to-do groups on the home screen; getType() is the key of each group's list.
 */
public enum Todo {
    TODAY("today"),
    TOMORROW("tomorrow"),
    UPCOMING("upcoming");

    final String type;

    Todo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
