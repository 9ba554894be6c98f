package com.galdavia.lms.teacher.staffnotes.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.network.model.response.teacher.BatchComment;

import java.util.List;

/**
 * Results of StaffNoteManager: the staff notes of a batch, and a note just saved.
 */
public interface TBatchNoteListener extends BaseListener {

    /** The batch's notes, newest first (possibly none). */
    void onSuccess(List<BatchComment> list);

    /** The note the server stored. */
    void onSaveComment(BatchComment comment);
}
