package com.galdavia.lms.assessments.listener;

import com.galdavia.network.model.response.SubmitQuizResponse;

/**
 * Told when the server has reset a quiz attempt.
 */
public interface ResetAttemptListener {

    void onResetSuccess(SubmitQuizResponse response);
}
