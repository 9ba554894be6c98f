/*
 * Runnable that saves a server class schedule through ClassCacheManager and reports one outcome to
 * the delegate on the thread that runs it.
 */
package com.galdavia.lms.teacher.clasess.cache;

import com.galdavia.lms.teacher.student.cache.ClassCacheManager;
import com.galdavia.lms.teacher.teachkit.listener.ClassCacheListener;
import com.galdavia.network.model.response.teacher.TClassResponse;
import com.galdavia.util.SMALog;

/**
 * Stores a server schedule list on the DB queue and tells the delegate when it is done.
 */
public class ClassCacheSaveTask implements Runnable {

    public ClassCacheListener delegate;
    public TClassResponse response;
    public ClassCacheManager teachKitCacheManager;

    @Override
    public void run() {
        try {
            teachKitCacheManager.saveClasss(response);
        } catch (Exception e) {
            SMALog.e(e);
            if (delegate != null) {
                delegate.onErrorCacheClass();
            }
            // Without this return the success callback would also fire after an error; a failed
            // save and a failed read both use onErrorCacheClass.
            return;
        }
        if (delegate != null) {
            delegate.onSuccessSaveClass();
        }
    }
}
