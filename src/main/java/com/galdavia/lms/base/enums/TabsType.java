/*
 * Maps each tab to the string id returned by getType. Ids do not always match the constant name:
 * CONTENT gives "Course" and TEACH_KIT gives "teachkits".
 */
package com.galdavia.lms.base.enums;

public enum TabsType {
    OVERVIEW("Overview"),
    CONTENT("Course"),
    OMBOOK("OMBook"),
    ASSESSMENTS("Assessments"),
    COURSE_PLAN("Course_Plan"),
    TEACH_KIT("teachkits"),
    DISCUSSIONS("Discussions"),
    SCHEDULE("Schedule"),
    PRACTICE_RECORDINGS("Practice_Recordings"),
    TEACHER_NOTES("teacher_notes"),
    RESOURCES("Resources");

    final String id;

    TabsType(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
