package com.galdavia.lms.base.enums;

/**
 * What the search screen looks for: an academy (domain), the learner's courses, the teacher's courses, or teach kits to delete.
 */
public enum SearchType {
    DOMAIN,
    COURSE,
    T_COURSES,
    TEACHKIT_DELETE
}
