package com.galdavia.lms.base.enums;

/**
 * The list a filter screen works for, passed as the FILTER_SCREEN extra. Each picks its own
 * default filter categories in FilterUtil.
 */
public enum FilterScreen {
    COURSE_LIST("course_list"),
    ASSESSSMENT_LIST("assessment_list");

    final String id;

    FilterScreen(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
