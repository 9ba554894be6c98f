package com.galdavia.lms.base.enums;

/**
 * The two top tabs of a course detail: its content and the other sections. getType() is the tab key and its label.
 */
public enum CourseDetailTab {
    Content("Content"),
    Others("Others");

    final String type;

    CourseDetailTab(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
