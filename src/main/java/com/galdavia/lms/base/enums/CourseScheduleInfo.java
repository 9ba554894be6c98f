package com.galdavia.lms.base.enums;

/**
 * The kind of a scheduled class as the server sends it in info; compared ignoring case.
 */
public enum CourseScheduleInfo {
    IN_CAMPUS("in campus"),
    WEB_CONFERENCE("web conference");

    final String type;

    CourseScheduleInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
