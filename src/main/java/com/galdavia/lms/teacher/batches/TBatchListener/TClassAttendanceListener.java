package com.galdavia.lms.teacher.batches.TBatchListener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.teacher.TBatchClassAttendance;

import java.util.List;

/**
 * Results of TClassAttendanceManager: the learners of one class with their attendance, that there
 * are none, or that the marked attendance was saved.
 */
public interface TClassAttendanceListener extends BaseListener {

    void onSuccess(List<TBatchClassAttendance> list);

    void onStudentNotFound();

    void onSuccessUpdateClassAttendance();
}
