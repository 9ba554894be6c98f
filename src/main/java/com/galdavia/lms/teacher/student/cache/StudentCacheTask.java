package com.galdavia.lms.teacher.student.cache;

import com.galdavia.lms.db.teacher.TBatchStudent;
import com.galdavia.lms.teacher.teachkit.listener.StudentCacheListener;
import com.galdavia.util.SMALog;

import java.util.List;

/**
 * Reads the stored learners of a batch on the DB queue and hands them to the delegate.
 */
public class StudentCacheTask implements Runnable {

    public StudentCacheListener delegate;
    public StudentCacheManager teachKitCacheManager;

    @Override
    public void run() {
        List<TBatchStudent> list;
        try {
            list = teachKitCacheManager.getBatchSTudents();
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorCacheTeachKits();
            }
            return;
        }
        if (delegate != null) {
            delegate.onSuccessCacheStudent(list);
        }
    }
}
