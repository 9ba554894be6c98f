package com.galdavia.lms.home.listener;

import com.galdavia.lms.db.Courseschedule;

import java.util.List;

/**
 * Receives the class schedules read for a course, or the upcoming classes.
 */
public interface CourseScheduleListener {

  void onSuccessSchedule(List<Courseschedule> list);
}
