/*
 * Carries one question's answer state on a page: the answer map, the student's answers, scoring,
 * an evaluation flag, and written, audio and attachment feedback from the teacher. Several parts
 * reuse nested types of TakeQuizResponse and SettingsMap, so their shape comes from those classes.
 * Instances are the values stored in the OMBookPageQuestionAnswer map, and unknown JSON keys are
 * skipped.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class PageAnswer implements Serializable {
    private TakeQuizResponse.AnswerMap answer;
    /**
     * A list of strings, kept apart from the single feedback string below; either can be present
     * without the other.
     */
    private List<String> answer_fb;
    private String answer_type;
    private String feedback;
    private int is_evaluated;
    private float max_score;
    /**
     * qid and quiz_id are ints that default to 0 when absent, so a 0 cannot be told apart from a
     * missing key.
     */
    private int qid;
    private int quiz_id;
    /**
     * score is a String while max_score is a float, so comparing them needs parsing first, e.g.
     * "3.5" becomes 3.5f before it is checked against 5.0f.
     */
    private String score;
    /**
     * student_answer is the list form, while student_answers_db holds a SettingsMap bound from its
     * own key; the two are filled independently and nothing here keeps them in step.
     */
    private List<TakeQuizResponse.StudentAnswer> student_answer;
    private SettingsMap student_answers_db;
    /**
     * Teacher feedback arrives in three independent parts (attachment, audio and text), and any of
     * them may be null when its key is missing.
     */
    private TakeQuizResponse.TeacherAttachmentFeedback teacher_attachment_feedback;
    private TakeQuizResponse.TeacherAudioFeedback teacher_audio_feedback;
    private String teacher_feedback;

    public TakeQuizResponse.AnswerMap getAnswer() {
        return this.answer;
    }

    public List<String> getAnswer_fb() {
        return this.answer_fb;
    }

    public String getAnswer_type() {
        return this.answer_type;
    }

    public String getFeedback() {
        return this.feedback;
    }

    public int getIs_evaluated() {
        return this.is_evaluated;
    }

    public float getMax_score() {
        return this.max_score;
    }

    public int getQid() {
        return this.qid;
    }

    public int getQuiz_id() {
        return this.quiz_id;
    }

    public String getScore() {
        return this.score;
    }

    public List<TakeQuizResponse.StudentAnswer> getStudent_answer() {
        return this.student_answer;
    }

    public SettingsMap getStudent_answers_db() {
        return this.student_answers_db;
    }

    public TakeQuizResponse.TeacherAttachmentFeedback getTeacher_attachment_feedback() {
        return this.teacher_attachment_feedback;
    }

    public TakeQuizResponse.TeacherAudioFeedback getTeacher_audio_feedback() {
        return this.teacher_audio_feedback;
    }

    public String getTeacher_feedback() {
        return this.teacher_feedback;
    }

    public void setAnswer(TakeQuizResponse.AnswerMap answerMap) {
        this.answer = answerMap;
    }

    public void setAnswer_fb(List<String> answerFb) {
        this.answer_fb = answerFb;
    }

    public void setAnswer_type(String answerType) {
        this.answer_type = answerType;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setIs_evaluated(int isEvaluated) {
        this.is_evaluated = isEvaluated;
    }

    public void setMax_score(float maxScore) {
        this.max_score = maxScore;
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setQuiz_id(int quizId) {
        this.quiz_id = quizId;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStudent_answer(List<TakeQuizResponse.StudentAnswer> studentAnswer) {
        this.student_answer = studentAnswer;
    }

    public void setStudent_answers_db(SettingsMap settingsMap) {
        this.student_answers_db = settingsMap;
    }

    public void setTeacher_attachment_feedback(TakeQuizResponse.TeacherAttachmentFeedback teacherAttachmentFeedback) {
        this.teacher_attachment_feedback = teacherAttachmentFeedback;
    }

    public void setTeacher_audio_feedback(TakeQuizResponse.TeacherAudioFeedback teacherAudioFeedback) {
        this.teacher_audio_feedback = teacherAudioFeedback;
    }

    public void setTeacher_feedback(String teacherFeedback) {
        this.teacher_feedback = teacherFeedback;
    }
}
