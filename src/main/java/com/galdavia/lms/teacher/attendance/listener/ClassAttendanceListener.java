package com.galdavia.lms.teacher.attendance.listener;

import com.galdavia.lms.db.teacher.TBatchClassAttendance;

import java.util.List;

/**
 * Told by TClassAttendanceAdaptor when the teacher toggles a learner's attendance; list is the
 * whole class with the new value already in it.
 */
public interface ClassAttendanceListener {

    void updateAttendance(TBatchClassAttendance student, List<TBatchClassAttendance> list);
}
