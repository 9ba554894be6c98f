package com.galdavia.lms.teacher.student.cache;

import com.galdavia.lms.teacher.teachkit.listener.StudentCacheListener;
import com.galdavia.network.model.response.teacher.TStudentResponse;
import com.galdavia.util.SMALog;

/**
 * Stores a server learner list on the DB queue and tells the delegate when it is done.
 */
public class StudentCacheSaveTask implements Runnable {

    public StudentCacheListener delegate;
    public TStudentResponse response;
    public StudentCacheManager teachKitCacheManager;

    @Override
    public void run() {
        try {
            teachKitCacheManager.saveStudents(response);
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorCacheTeachKits();
            }
            return;
        }
        if (delegate != null) {
            delegate.onSuccessSaveStudent();
        }
    }
}
