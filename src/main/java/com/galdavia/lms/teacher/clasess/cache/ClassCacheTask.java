/*
 * Runnable that loads the cached classes of a batch through ClassCacheManager and hands the list
 * to the delegate on the running thread, or signals onErrorCacheClass if the read throws.
 */
package com.galdavia.lms.teacher.clasess.cache;

import com.galdavia.lms.db.teacher.TBatchClass;
import com.galdavia.lms.teacher.student.cache.ClassCacheManager;
import com.galdavia.lms.teacher.teachkit.listener.ClassCacheListener;
import com.galdavia.util.SMALog;

import java.util.List;

/**
 * Reads the stored classes of a batch on the DB queue and hands them to the delegate.
 */
public class ClassCacheTask implements Runnable {

    public ClassCacheListener delegate;
    /**
     * Must be assigned before run; a null value throws inside the try and is reported as an error.
     */
    public ClassCacheManager teachKitCacheManager;

    @Override
    public void run() {
        List<TBatchClass> list;
        try {
            list = teachKitCacheManager.getBatchClass();
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorCacheClass();
            }
            return;
        }
        if (delegate != null) {
            delegate.onSuccessCacheClass(list);
        }
    }
}
