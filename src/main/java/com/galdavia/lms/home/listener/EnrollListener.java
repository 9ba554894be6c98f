package com.galdavia.lms.home.listener;

import com.galdavia.lms.db.Course;

/**
 * Told when a catalog enrolment has put the course in the local Course table (or found it there),
 * or why it could not.
 */
public abstract class EnrollListener {

    public abstract void onSuccess(Course course);

    public abstract void onError(String error);
}
