package com.galdavia.lms.home.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Course;

import java.util.List;

/**
 * Receives the learner's course list, with the schedule and failure callbacks.
 */
public interface CourseListener extends BaseListener, CourseScheduleListener {

  /**
   * @param list the courses to show
   * @param from the number of courses that the active filter matched
   */
  void onSuccess(List<Course> list, int from);

  /**
   * The active filter matched no course.
   */
  void onFilterNotFound();
}
