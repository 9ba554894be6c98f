package com.galdavia.lms.base.enums;

/**
 * The bottom tabs whose titles an academy may rename in its settings. getName() is the default
 * title and the key the custom names are stored under.
 */
public enum CustomTabName {
    HOME("Home"),
    SEARCH("Search"),
    MY_COURSES("My Courses"),
    ASSESSMENTS("Assessments"),
    PROFILE("Profile");

    final String name;

    CustomTabName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
