package com.galdavia.lms.assessments.listener;

import com.android.volley.VolleyError;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.Quiz;
import com.galdavia.network.model.response.TakeQuizResponse;

import java.util.List;

/**
 * Events of a quiz being taken: its questions loaded, the timer ticking or running out, and the
 * outcome of a save or submission.
 */
public interface TakeQuizListener {

    void onSuccessQuestinList(List<Question> list, Quiz quiz, TakeQuizResponse.Sections[] sections);

    void onError(String error);

    void onError(VolleyError error);

    void onTick(int remaining);

    void onRemainingTimeOver();

    void onQuizSubmitSuccess();

    void onQuizSubmitFail();
}
