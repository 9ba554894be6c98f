package com.galdavia.lms.base.enums;

import com.galdavia.lms.R;

/**
 * The badge background of each course display status (see {@link CourseStatus}).
 */
public enum CourseStatusCode {
    NOT_STARTED(CourseStatus.NOT_STARED, R.drawable.course_status_not_started),
    IN_PROGRESS(CourseStatus.IN_PROGRESS, R.drawable.course_status_in_progress),
    COMPLETED(CourseStatus.COMPLETED, R.drawable.course_status_completed),
    EXPIRED(CourseStatus.EXPIRED, R.drawable.course_status_expired);

    final CourseStatus status;
    final int background;

    CourseStatusCode(CourseStatus status, int background) {
        this.status = status;
        this.background = background;
    }

    /** The background for a display status text, matched ignoring case; others get the not-started one. */
    public static int getStatusColorCode(String displayStatus) {
        for (CourseStatusCode code : values()) {
            if (code.status.getType().equalsIgnoreCase(displayStatus)) {
                return code.background;
            }
        }
        return NOT_STARTED.background;
    }
}
