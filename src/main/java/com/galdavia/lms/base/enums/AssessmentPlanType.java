package com.galdavia.lms.base.enums;

/**
 * Kind of an assessment-plan item as the server sends it in type; compared ignoring case.
 */
public enum AssessmentPlanType {
    Assignment("assignment"),
    Quiz("quiz"),
    Observation("observation");

    final String type;

    AssessmentPlanType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
