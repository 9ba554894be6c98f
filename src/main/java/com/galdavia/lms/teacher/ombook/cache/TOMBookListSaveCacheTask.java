/*
 * Writes a server book list through TOMBookListCacheManager on the thread running the task, then
 * posts the outcome to the delegate through the handler. The delegate gets onSuccessSaveOMbook
 * when the save returns true, and onDBError when it returns false or throws.
 */
package com.galdavia.lms.teacher.ombook.cache;

import android.os.Handler;

import com.galdavia.lms.teacher.ombook.TOMBookCacheListener;
import com.galdavia.lms.teacher.teachkit.cache.TOMBookListCacheManager;
import com.galdavia.network.model.response.teacher.TOMBookListResponse;

/**
 * Stores a server book list on the DB queue and reports the outcome through the handler.
 */
public class TOMBookListSaveCacheTask implements Runnable {

    public TOMBookListResponse response;
    public TOMBookCacheListener delegate;
    public TOMBookListCacheManager manager;
    public Handler handler;

    @Override
    public void run() {
        try {
            // The write finishes before anything is posted; the posted Runnable only reads the
            // captured result.
            final boolean saved = manager.saveOMBokList(response);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A false result and a thrown exception reach the delegate the same way, so
                    // the listener cannot tell them apart.
                    if (saved) {
                        delegate.onSuccessSaveOMbook();
                    } else {
                        delegate.onDBError();
                    }
                }
            });
        } catch (final Exception e) {
            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        delegate.onDBError();
                    }
                });
        }
    }
}
