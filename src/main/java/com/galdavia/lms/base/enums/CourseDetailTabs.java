/*
 * Maps the two course detail tabs to the string ids returned by getType.
 */
package com.galdavia.lms.base.enums;

public enum CourseDetailTabs {
    TOC("TOC"),
    OTHERS("OTHERS");

    final String id;

    CourseDetailTabs(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }


}
