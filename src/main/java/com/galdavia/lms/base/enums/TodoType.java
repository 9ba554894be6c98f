package com.galdavia.lms.base.enums;

/**
 * What a to-do row stands for; stored in ToDoData.type.
 */
public enum TodoType {
    COURSE("course"),
    CLASS("class"),
    ASSIGNMENTS("assignments"),
    RATINGS("ratings"),
    SURVEY("survey");

    final String type;

    TodoType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
