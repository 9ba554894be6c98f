package com.galdavia.lms.teacher.teachkit.cache;

import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.teacher.teachkit.listener.TeachKitCacheListener;
import com.galdavia.util.SMALog;

import java.util.List;

/**
 * Reads the stored pages of a teach kit on the DB queue and hands them to the delegate. The page
 * list always starts with the unsaved introduction page, so an empty list means the read failed.
 */
public class TeachKitCacheTask implements Runnable {

    public boolean hideInstruction;
    public TeachKitCacheListener delegate;
    public TeachKitCacheManager teachKitCacheManager;

    @Override
    public void run() {
        try {
            List<Ombookpage> pages = teachKitCacheManager.getTeachKitPages(hideInstruction);
            if (pages.isEmpty()) {
                delegate.onErrorCacheTeachKits();
            } else {
                // A list holding only the introduction page is passed on as well: the manager
                // then asks the server once.
                delegate.onSuccessCacheTeachKits(pages);
            }
        } catch (Exception e) {
            SMALog.e(e);
            delegate.onErrorCacheTeachKits();
        }
    }
}
