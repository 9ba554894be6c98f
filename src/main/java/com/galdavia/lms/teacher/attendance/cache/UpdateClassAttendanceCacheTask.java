/*
 * Runnable that writes one learner's changed attendance, together with the whole class list,
 * through ClassAttendanceCacheManager and tells the delegate on the thread that runs it.
 */
package com.galdavia.lms.teacher.attendance.cache;

import com.galdavia.lms.db.teacher.TBatchClassAttendance;
import com.galdavia.lms.teacher.student.cache.ClassAttendanceCacheManager;
import com.galdavia.lms.teacher.teachkit.listener.ClassAttendanceCacheListener;
import com.galdavia.util.SMALog;

import java.util.List;

/**
 * Stores one learner's toggled attendance and the class's present count on the DB queue.
 */
public class UpdateClassAttendanceCacheTask implements Runnable {

    public ClassAttendanceCacheListener delegate;
    public TBatchClassAttendance student;
    public List<TBatchClassAttendance> list;
    public ClassAttendanceCacheManager cacheManager;

    @Override
    public void run() {
        try {
            // Any exception, including one from an unset cacheManager, ends in the error callback.
            cacheManager.updateClassAttendance(student, list);
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorClassAttendance();
            }
            // A failure uses onErrorClassAttendance, the same callback as the save task, so that
            // callback alone does not say which write failed.
            return;
        }
        if (delegate != null) {
            delegate.onSuccessUpdateClassAttendance();
        }
    }
}
