/*
 * Runnable that loads the cached class attendance rows through ClassAttendanceCacheManager and
 * passes them to the delegate on the thread running it, or reports an error if the read throws.
 */
package com.galdavia.lms.teacher.attendance.cache;

import com.galdavia.lms.db.teacher.TBatchClassAttendance;
import com.galdavia.lms.teacher.student.cache.ClassAttendanceCacheManager;
import com.galdavia.lms.teacher.teachkit.listener.ClassAttendanceCacheListener;
import com.galdavia.util.SMALog;

import java.util.List;

/**
 * Reads the stored attendance of one class on the DB queue and hands it to the delegate.
 */
public class ClassAttendanceCacheTask implements Runnable {

    public ClassAttendanceCacheListener delegate;
    /**
     * Must be set before run; if it is null, the resulting exception is caught and reported as
     * onErrorCacheClassAttendance.
     */
    public ClassAttendanceCacheManager teachKitCacheManager;

    @Override
    public void run() {
        List<TBatchClassAttendance> list;
        try {
            list = teachKitCacheManager.getBatchClassAttendance();
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorCacheClassAttendance();
            }
            return;
        }
        if (delegate != null) {
            delegate.onSuccessCacheClassAttendance(list);
        }
    }
}
