package com.galdavia.lms.ombook.listener;

import com.galdavia.lms.base.listener.BaseListener;
import com.galdavia.lms.db.Ombookquiz;

/**
 * Told the details of a chapter's quiz or assignment (title, questions, time limit, attempts,
 * the learner's status), or why they could not be had.
 */
public interface OMBookAssessmentDetailListener extends BaseListener {

    void onSuccess(Ombookquiz ombookquiz);
}
