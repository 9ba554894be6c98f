package com.galdavia.lms.teacher.teachkit.listener;

import com.galdavia.lms.db.teacher.TBatchClass;

import java.util.List;

/**
 * Results of ClassCacheManager's queued reads and writes, delivered on the DB queue's thread.
 */
public interface ClassCacheListener {

    /** The stored classes of the batch (possibly none). */
    void onSuccessCacheClass(List<TBatchClass> list);

    /** A server schedule list has been stored. */
    void onSuccessSaveClass();

    void onClassNotFound();

    /** Reading or storing the classes failed. */
    void onErrorCacheClass();
}
