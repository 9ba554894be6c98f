package com.galdavia.lms.assessments.listener;

import com.galdavia.lms.db.Question;

/**
 * Told when a question is picked from a question list or grid, so its page can be shown.
 */
public interface AttemptLaterQuestionListener {

    void onClickAttemptLaterQuestion(Question question);
}
