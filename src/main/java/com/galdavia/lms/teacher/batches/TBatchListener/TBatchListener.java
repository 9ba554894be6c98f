package com.galdavia.lms.teacher.batches.TBatchListener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.teacher.TBatch;

import java.util.List;

/**
 * Results of TBatchManager: the batches of a course, from the cache or after a sync.
 */
public interface TBatchListener extends BaseListener {

    void onSuccess(List<TBatch> list);
}
