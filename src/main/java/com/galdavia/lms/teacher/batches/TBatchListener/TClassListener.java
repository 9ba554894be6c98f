package com.galdavia.lms.teacher.batches.TBatchListener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.teacher.TBatchClass;

import java.util.List;

/**
 * Results of TClassManager: the scheduled classes of a batch, or that there are none.
 */
public interface TClassListener extends BaseListener {

    void onSuccess(List<TBatchClass> list);

    void onClassNotFound();
}
