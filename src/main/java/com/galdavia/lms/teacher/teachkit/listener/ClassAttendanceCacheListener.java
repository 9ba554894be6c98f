package com.galdavia.lms.teacher.teachkit.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.teacher.TBatchClassAttendance;

import java.util.List;

/**
 * Results of ClassAttendanceCacheManager's queued reads and writes, delivered on the DB queue's
 * thread.
 */
public interface ClassAttendanceCacheListener extends BaseListener {

    /** The stored learners of the class with their attendance (possibly none). */
    void onSuccessCacheClassAttendance(List<TBatchClassAttendance> list);

    /** A server attendance list has been stored. */
    void onSuccessSaveClassAttendance();

    /** One learner's toggled attendance and the class's present count have been stored. */
    void onSuccessUpdateClassAttendance();

    void onClassAttendanceNotFound();

    /** Reading the stored attendance failed. */
    void onErrorCacheClassAttendance();

    /** Storing attendance failed. */
    void onErrorClassAttendance();
}
