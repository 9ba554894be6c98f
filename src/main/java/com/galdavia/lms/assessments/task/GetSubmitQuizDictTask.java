package com.galdavia.lms.assessments.task;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.assessments.listener.TakeQuizListener;
import com.galdavia.lms.assessments.manger.TakeQuizManger;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.Quiz;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.SubmitQuizAPI;
import com.galdavia.network.model.request.SubmitQuizRequest;
import com.galdavia.network.model.response.SubmitQuizResponse;
import com.galdavia.util.COAsyncTask;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.util.List;

/**
 * Gathers the stored answers of a quiz attempt (every question's attempt state and bookmark and
 * the learner's answer on each option) into the SUBMIT_QUIZ dictionary off the main thread, then
 * sends it. mode 0 is a final submission, mode 1 saves the attempt to resume later. On success the
 * quiz screen closes; a final submission returns RESULT_OK with the book's completion details
 * (KEY_OMBOOK_ASSIGENMENT_SUBMIT). The listener hears the outcome.
 */
public class GetSubmitQuizDictTask extends COAsyncTask<SubmitQuizRequest> implements SMAVolleyListener<SubmitQuizResponse> {

    private final BaseActivity activity;
    private final Quiz quiz;
    private final int courseId;
    private final int gradeId;
    private final int ombookId;
    private final String chapterId;
    private final int qr;
    private final TakeQuizManger takeQuizManger;
    private final long timeLeftInMilliSeconds;
    private final int mode;
    private final int isSubmitted;
    private final TakeQuizListener listener;

    public GetSubmitQuizDictTask(BaseActivity activity, Quiz quiz, int courseId, int gradeId, int ombookId, String chapterId,
                                 int qr, TakeQuizManger takeQuizManger, long timeLeftInMilliSeconds, int mode, int isSubmitted,
                                 TakeQuizListener listener) {
        this.activity = activity;
        this.quiz = quiz;
        this.courseId = courseId;
        this.gradeId = gradeId;
        this.ombookId = ombookId;
        this.chapterId = chapterId;
        this.qr = qr;
        this.takeQuizManger = takeQuizManger;
        this.timeLeftInMilliSeconds = timeLeftInMilliSeconds;
        this.mode = mode;
        this.isSubmitted = isSubmitted;
        this.listener = listener;
    }

    @Override
    public void onPreExecute() {
        if (activity != null) {
            activity.showSDProgrss();
        }
    }

    @Override
    public SubmitQuizRequest doInBackground(Object... args) {
        SubmitQuizRequest request = new SubmitQuizRequest();
        request.setSession_id(SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
        request.setQr_id(qr);
        request.setCourse_id(courseId);
        request.setGrade_id(gradeId);
        request.setOmbook_id(ombookId);
        request.setChapter_id(chapterId);
        request.setTime_left(Math.max(0, timeLeftInMilliSeconds / 1000));
        request.setMode(mode);
        request.setIs_submitted(isSubmitted);
        try {
            List<Question> questions = takeQuizManger.getAllQuestions(quiz.getQr());
            for (Question question : questions) {
                SubmitQuizRequest.QuestionAnswer answer = new SubmitQuizRequest.QuestionAnswer();
                answer.setQid(question.getQid());
                answer.setParentqid(question.getParentqid());
                answer.setAttempt_status(question.getAttemptstat());
                answer.setBookmark(question.getBookmark());
                for (Option option : takeQuizManger.getQuestionOption(question)) {
                    if (!TextUtils.isEmpty(option.getStudent_answer())) {
                        answer.getOptions().add(new SubmitQuizRequest.OptionAnswer(option.getOid(), option.getStudent_answer()));
                    }
                }
                request.getAnswers().add(answer);
            }
        } catch (Exception e) {
            SMALog.e(e);
            return null;
        }
        return request;
    }

    @Override
    public void onPostExecute(SubmitQuizRequest request) {
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onQuizSubmitFail();
            }
            return;
        }
        if (request == null) {
            activity.hideSDProgress();
            if (listener != null) {
                listener.onQuizSubmitFail();
            }
            return;
        }
        new SubmitQuizAPI.Builder().setTag(activity).setQuizRequest(request).setListener(this).build().execute();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity == null) {
            return;
        }
        activity.hideSDProgress();
        activity.showShortToast(error);
        if (listener != null) {
            listener.onQuizSubmitFail();
        }
    }

    @Override
    public void onResponse(SubmitQuizResponse response) {
        if (activity == null) {
            return;
        }
        activity.hideSDProgress();
        if (response.getStatus() != 1) {
            activity.showShortToast(response.getError_description());
            if (listener != null) {
                listener.onQuizSubmitFail();
            }
            return;
        }
        if (listener != null) {
            listener.onQuizSubmitSuccess();
        }
        if (!TextUtils.isEmpty(response.getMsg())) {
            activity.showShortToast(response.getMsg());
        }
        if (mode == 0) {
            Intent data = new Intent();
            data.putExtra("KEY_OMBOOK_ASSIGENMENT_SUBMIT", response.getOmbook_access_details());
            activity.setResult(Activity.RESULT_OK, data);
        }
        activity.finish();
    }
}
