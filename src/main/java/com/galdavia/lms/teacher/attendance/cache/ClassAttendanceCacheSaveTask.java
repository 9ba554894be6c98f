/*
 * Runnable that saves a server attendance response through ClassAttendanceCacheManager, then
 * reports one outcome to the delegate, calling it on whatever thread runs the task.
 */
package com.galdavia.lms.teacher.attendance.cache;

import com.galdavia.lms.teacher.student.cache.ClassAttendanceCacheManager;
import com.galdavia.lms.teacher.teachkit.listener.ClassAttendanceCacheListener;
import com.galdavia.network.model.response.teacher.TClassAttendanceResponse;
import com.galdavia.util.SMALog;

/**
 * Stores a server attendance list on the DB queue and tells the delegate when it is done.
 */
public class ClassAttendanceCacheSaveTask implements Runnable {

    /**
     * When null, neither callback fires; a failure is still logged.
     */
    public ClassAttendanceCacheListener delegate;
    public TClassAttendanceResponse response;
    public ClassAttendanceCacheManager cacheManager;

    @Override
    public void run() {
        try {
            cacheManager.saveClasssAttendance(response);
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorClassAttendance();
            }
            // Returning here keeps the success callback from also firing after an error.
            return;
        }
        if (delegate != null) {
            delegate.onSuccessSaveClassAttendance();
        }
    }
}
