package com.galdavia.lms.base.enums;

/**
 * Kind of an assessment as the server sends it in type; OFFLINE ones are marked by the teacher and cannot be opened in the app. Compared ignoring case.
 */
public enum AssessmentType {
    ONLINE("online"),
    OFFLINE("offline");

    final String type;

    AssessmentType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
