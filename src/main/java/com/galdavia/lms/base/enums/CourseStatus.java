package com.galdavia.lms.base.enums;

/**
 * A course's display status as the server sends it in display_status. getType() is also the label
 * shown for that status, so compare with equalsIgnoreCase against getType(), not name().
 */
public enum CourseStatus {
    NOT_STARED("Not Started"),
    IN_PROGRESS("In Progress"),
    COMPLETED("Completed"),
    EXPIRED("Expired");

    final String id;

    CourseStatus(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
