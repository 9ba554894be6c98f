package com.galdavia.lms.base.enums;

/**
 * A learner's attendance of a class as the server sends it in attended; compared ignoring case.
 */
public enum Attendance {
    Present("present"),
    Absent("absent");

    final String type;

    Attendance(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
