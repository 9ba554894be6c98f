/*
 * Saves the teach kit's pages through TeachKitCacheManager on the thread running the task, then
 * reports to the delegate directly, without posting to a handler.
 */
package com.galdavia.lms.teacher.teachkit.cache;

import com.galdavia.lms.teacher.teachkit.listener.TeachKitCacheListener;
import com.galdavia.network.model.response.teacher.TTeachkitDetailResponse;
import com.galdavia.util.SMALog;

/**
 * Stores a server teach kit on the DB queue, then tells the delegate.
 */
public class TeachKitCacheSaveTask implements Runnable {

    public TTeachkitDetailResponse response;
    public TeachKitCacheListener delegate;
    public TeachKitCacheManager teachKitCacheManager;

    @Override
    public void run() {
        try {
            teachKitCacheManager.saveTeachkitPages(response);
            // The success call sits inside the try, so if it throws, the exception is logged and
            // onErrorCacheTeachKits is called after it.
            delegate.onSuccessSaveTeachKits();
        } catch (Exception e) {
            SMALog.e(e);
            delegate.onErrorCacheTeachKits();
        }
    }
}
