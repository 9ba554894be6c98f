package com.galdavia.lms.base.enums;

/**
 * Which moment of a to-do item is shown: it starts, it ends, or it is coming up later.
 */
public enum CourseProgressType {
    START,
    ENDS,
    UPCOMING
}
