/*
 * Loads and stores a quiz for one grade and quiz id. init reads the stored copy when offline, or
 * else calls TakeQuizAPI with this object as listener. onResponse then runs saveQuiz to clear the
 * old records and saveQuestions to save each question with saveOptions and recurse into parts. It
 * finally rereads the top-level questions for the listener. Questions and options are keyed by
 * grade, quiz record (qr, kept in the quizid column), parent qid and qid, and the three lookup
 * methods query by the same keys without needing init.
 */
package com.galdavia.lms.assessments.manger;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.listener.TakeQuizListener;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.base.enums.QuizType;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.Quiz;
import com.galdavia.network.APIUtil;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.TakeQuizAPI;
import com.galdavia.network.model.response.TakeQuizResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.google.gson.Gson;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads a quiz to take (TAKE_QUIZ) for a grade and quiz id, stores the quiz, its questions and
 * their options (replacing what was stored for that quiz) and hands the top-level questions, in
 * order, to the listener. Without network the stored copy is handed over instead. The stored
 * options are where the learner's answers are kept until the attempt is saved or submitted.
 */
public class TakeQuizManger implements SMAVolleyListener<TakeQuizResponse> {

    /** parentqid of a question that is not a part of a multipart question. */
    public static final int NO_PARENT = -2;

    /**
     * May be null. Then init skips the offline check and no callbacks are delivered.
     */
    private final BaseActivity activity;
    private final int gradeId;
    private final int quizId;
    /**
     * May be null, and then the request sends no quiz type.
     */
    private final QuizType quizType;
    private final TakeQuizListener listener;

    public TakeQuizManger(BaseActivity activity, int gradeId, int quizId, QuizType quizType, TakeQuizListener listener) {
        this.activity = activity;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.quizType = quizType;
        this.listener = listener;
    }

    /**
     * Multiple choice and multiple answer options hold "true"/"false" as the learner's answer, so
     * only a "true" counts as answered.
     */
    public static boolean isMultipleChoiseQuestion(Question question) {
        return question != null && (question.getType() == QuestionType.MULTIPLE_CHOICE.getType()
                || question.getType() == QuestionType.MULTIPLE_ANSWER.getType());
    }

    public void init() {
        // Offline, the stored copy is used, and an incomplete copy counts as a failure.
        if (activity != null && !AppUtil.isNetworkAvailable(activity)) {
            Quiz quiz = getStoredQuiz();
            // The stored quiz is found by the opened quiz id, but its questions are found by its
            // qr.
            List<Question> questions = quiz == null ? new ArrayList<Question>() : getQuestions(quiz.getQr(), NO_PARENT);
            if (listener != null) {
                if (quiz != null && !questions.isEmpty()) {
                    // Sections are not stored, so an offline load always gets an empty array.
                    listener.onSuccessQuestinList(questions, quiz, new TakeQuizResponse.Sections[0]);
                } else {
                    listener.onError(activity.getString(R.string.no_network));
                }
            }
            return;
        }
        // Online, the result arrives later in onResponse or onErrorResponse.
        new TakeQuizAPI.Builder().setTag(activity).setQuiz_id(quizId).setGrade_id(gradeId)
                .setQuiz_type(quizType == null ? null : quizType.getType())
                .setListener(this).build().execute();
    }

    /** The stored options of a question, in the server's order. */
    public List<Option> getQuestionOption(Question question) {
        if (question == null) {
            return new ArrayList<>();
        }
        try {
            // The keys match those written by saveOptions, and results are ordered by oid
            // ascending.
            return SugarRecord.find(Option.class, " gradeid = ? and quizid = ? and parentqid = ? and qid = ? ",
                    new String[]{"" + question.getGradeid(), "" + question.getQuizid(), "" + question.getParentqid(), "" + question.getQid()},
                    null, "oid asc", null);
        } catch (Exception e) {
            // A failing query is logged and yields an empty list.
            SMALog.e(e);
        }
        return new ArrayList<>();
    }

    /** The stored questions of quiz record qr under one parent (NO_PARENT for the top level), in order. */
    public List<Question> getQuestions(int qr, int parentqid) {
        List<Question> questions = new ArrayList<>();
        try {
            // The quizid column holds the quiz record, so qr is passed here, not the opened quiz
            // id.
            questions.addAll(SugarRecord.find(Question.class, " gradeid = ? and quizid = ? and parentqid = ? ",
                    "" + gradeId, "" + qr, "" + parentqid));
        } catch (Exception e) {
            SMALog.e(e);
        }
        // Ordered by Question's own natural ordering.
        Collections.sort(questions);
        return questions;
    }

    /** Every stored question of quiz record qr, the parts of multipart questions included. */
    public List<Question> getAllQuestions(int qr) {
        List<Question> questions = new ArrayList<>();
        try {
            // Without a parent filter, the parts of multipart questions come back mixed with
            // top-level questions in one sorted list.
            questions.addAll(SugarRecord.find(Question.class, " gradeid = ? and quizid = ? ", "" + gradeId, "" + qr));
        } catch (Exception e) {
            SMALog.e(e);
        }
        Collections.sort(questions);
        return questions;
    }

    private Quiz getStoredQuiz() {
        try {
            List<Quiz> quizzes = SugarRecord.find(Quiz.class, " gradeid = ? and quizid = ? ", "" + gradeId, "" + quizId);
            // Only the first match is used, and saveQuiz removes older copies for this quiz id
            // before saving.
            return quizzes.isEmpty() ? null : quizzes.get(0);
        } catch (Exception e) {
            SMALog.e(e);
        }
        return null;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Responses that arrive with no activity or listener are dropped.
        if (activity == null || listener == null) {
            return;
        }
        listener.onError(error);
    }

    @Override
    public void onResponse(TakeQuizResponse response) {
        if (activity == null || listener == null) {
            return;
        }
        // A status of 1 together with a quiz is the only accepted response.
        if (response.getStatus() != 1 || response.getQuiz() == null) {
            listener.onError(response.getError_description());
            return;
        }
        // Order matters: saveQuiz clears the old records, and saveQuestions then replaces them.
        Quiz quiz = saveQuiz(response.getQuiz());
        saveQuestions(quiz.getQr(), response.getQuestions(), NO_PARENT);
        // Read back from the store so that the listener gets the saved, sorted records, not the
        // response objects.
        List<Question> questions = getQuestions(quiz.getQr(), NO_PARENT);
        listener.onSuccessQuestinList(questions, quiz, response.getSections());
    }

    /**
     * Replaces the stored quiz, questions and options of this quiz record with the response's. The
     * quiz is kept under the quiz id it was opened by too, which finds it offline.
     */
    private Quiz saveQuiz(TakeQuizResponse.QuizDetails details) {
        // A record id of 0 or less falls back to the opened quiz id. For example, opened id 40
        // with qr 75 deletes this grade's quizzes having qr 75 or quizid 40, plus the questions
        // and options under 75, then saves qr 75 with quizid 40.
        int qr = details.getQr() > 0 ? details.getQr() : quizId;
        SugarRecord.deleteAll(Quiz.class, " gradeid = ? and (qr = ? or quizid = ?) ", "" + gradeId, "" + qr, "" + quizId);
        SugarRecord.deleteAll(Question.class, " gradeid = ? and quizid = ? ", "" + gradeId, "" + qr);
        // Deleting options also discards learner answers held only in the store, and the
        // response's student_answer values replace them.
        SugarRecord.deleteAll(Option.class, " gradeid = ? and quizid = ? ", "" + gradeId, "" + qr);

        Quiz quiz = new Quiz();
        quiz.setQr(qr);
        quiz.setQuizid(quizId);
        quiz.setGradeid(gradeId);
        quiz.setTitle(details.getTitle());
        quiz.setType(details.getType());
        // Settings are kept as JSON text.
        quiz.setSettings(details.getSettings() == null ? null : APIUtil.createJsonFromModel(details.getSettings()));
        quiz.setAttempts(details.getAttempts());
        quiz.setStart_date(details.getStart_date());
        quiz.setEnd_date(details.getEnd_date());
        quiz.setTime_limit(details.getTime_limit());
        quiz.setTotal_marks(details.getTotal_marks());
        quiz.setNo_of_questions(details.getNo_of_questions());
        quiz.setStatus(details.getStatus());
        quiz.save();
        return quiz;
    }

    /** Stores the response's questions of a quiz record (called after saveQuiz). */
    private void saveQuestions(int qr, List<TakeQuizResponse.QuestionRes> questions, int parentqid) {
        if (questions == null) {
            return;
        }
        int index = 0;
        for (TakeQuizResponse.QuestionRes res : questions) {
            Question question = new Question();
            question.setGradeid(gradeId);
            question.setQuizid(qr);
            question.setParentqid(parentqid);
            question.setQid(res.getQid());
            question.setType(res.getType());
            // A missing index falls back to the 1-based position in this list, so the third item
            // without an index gets 3. Parts count from 1 again within their parent.
            question.setIndex(res.getIndex() > 0 ? res.getIndex() : index + 1);
            question.setQuestion(res.getQuestion());
            question.setSingle_choice(res.getSingle_choice());
            question.setMarks(res.getMarks());
            question.setAnswertype(res.getAnswer_type());
            question.setR_cat(res.getRcat());
            question.setRtitle(res.getRtitle());
            question.setRurl(res.getRurl());
            question.setRzip(res.getRzip());
            question.setRzipfilename(res.getRzipfilename());
            question.setHint(res.getHint());
            question.setSolution(res.getSolution());
            question.setCorrectanswerfeedback(res.getCorrect_answer_feedback());
            question.setIncorrectanswerfeedback(res.getIncorrect_answer_feedback());
            question.setFeedback(res.getFeedback());
            question.setAnswerfb(res.getAnswer_fb());
            question.setScore(res.getScore());
            question.setMaxscore(res.getMax_score());
            question.setIs_evaluated(res.getIs_evaluated());
            // An empty status is stored as not attempted, so every stored question has an attempt
            // status.
            question.setAttemptstat(TextUtils.isEmpty(res.getAttempt_status())
                    ? Question.AttemptState.NOT_ATTEMPTED.getType() : res.getAttempt_status());
            question.setBookmark(res.getBookmark());
            question.setTeacher_feedback(res.getTeacher_feedback());
            if (res.getTeacher_audio_feedback() != null) {
                question.setTeacher_audio_feedback(res.getTeacher_audio_feedback().getUrl());
            }
            if (res.getTeacher_attachment_feedback() != null) {
                // The attachment feedback is stored as JSON text, while the audio feedback above
                // keeps only its URL.
                question.setTeacher_attachment_feedback(new Gson().toJson(res.getTeacher_attachment_feedback()));
            }
            if (res.getAnswer() != null) {
                // A null answer leaves the field unset.
                question.setAnswer(res.getAnswer());
            }
            question.setMultipart(res.getSub_questions() != null && !res.getSub_questions().isEmpty());
            // The question is saved before its options and parts, and the parts reuse its qid as
            // their parentqid.
            question.save();
            saveOptions(qr, parentqid, res);
            if (question.isMultipart()) {
                // The recursion follows the response's nesting to any depth.
                saveQuestions(qr, res.getSub_questions(), res.getQid());
            }
            index++;
        }
    }

    /**
     * Each option is stored under the same four keys getQuestionOption queries by, so a question's
     * options are found again by its gradeid, quiz record, parentqid and qid.
     */
    private void saveOptions(int qr, int parentqid, TakeQuizResponse.QuestionRes res) {
        if (res.getOptions() == null) {
            return;
        }
        for (TakeQuizResponse.OptionRes o : res.getOptions()) {
            Option option = new Option();
            option.setGradeid(gradeId);
            option.setQuizid(qr);
            option.setParentqid(parentqid);
            option.setQid(res.getQid());
            option.setOid(o.getOid());
            option.setText(o.getText());
            option.setAnswer(o.getAnswer());
            option.setIndex(o.getIndex());
            // The learner answer sent by the server becomes the stored starting answer.
            option.setStudent_answer(o.getStudent_answer());
            option.setType(o.getType());
            option.setSupportedfiles(o.getSupported_files());
            option.setMaxsizeinmb(o.getMax_size_in_mb());
            option.setDeleteurl(o.getDelete_url());
            option.save();
        }
    }
}
