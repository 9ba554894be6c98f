package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * One scheduled class of a course, as CourseScheduleListener hands schedules on. Only the type is
 * used by the files compiled so far; the schedule columns come with the code that reads them.
 */
public class Courseschedule extends SugarRecord implements Serializable {
}
