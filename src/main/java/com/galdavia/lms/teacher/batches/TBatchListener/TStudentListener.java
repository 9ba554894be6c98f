package com.galdavia.lms.teacher.batches.TBatchListener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.teacher.TBatchStudent;

import java.util.List;

/**
 * Results of TStudentManager: the learners of a batch, or that there are none.
 */
public interface TStudentListener extends BaseListener {

    void onSuccess(List<TBatchStudent> list);

    void onStudentNotFound();
}
