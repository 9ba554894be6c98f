package com.galdavia.lms.offline.listener;

import com.galdavia.network.model.response.OMBookCheckAnswerResponse;

/**
 * Receives the result of evaluating a question's answer on the device.
 */
public interface QuestionEvaluationListener {

    void onEvaluate(OMBookCheckAnswerResponse evaluateResponse);
}
