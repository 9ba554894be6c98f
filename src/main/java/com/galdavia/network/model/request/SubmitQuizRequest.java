/*
 * Builds the SUBMIT_QUIZ body as a tree: the request holds a list of QuestionAnswer, and each
 * QuestionAnswer holds a list of OptionAnswer. Both lists start empty, so a caller can append
 * through getAnswers() and getOptions() without setting them first. Unlike
 * UpdateContentAccessRequest, session_id is not read from preferences here and stays null until
 * setSession_id is called.
 */
package com.galdavia.network.model.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Body of SUBMIT_QUIZ: the quiz record (qr_id) and where it was taken, the time left in seconds,
 * mode 0 for a final submission or 1 to save it to resume later, and the answer of every
 * question (its bookmark and attempt state, and the learner's answer on each option).
 */
public class SubmitQuizRequest {

    private String session_id;
    private int qr_id;
    private int course_id;
    private int grade_id;
    private int ombook_id;
    private String chapter_id;
    /**
     * A long count of seconds; e.g. 4 minutes 30 seconds left is stored as 270.
     */
    private long time_left;
    /**
     * Any int is accepted, and only 0 and 1 carry the meanings given above. is_submitted is a
     * separate field that the class does not keep in step with mode.
     */
    private int mode;
    private int is_submitted;
    /**
     * Starts as an empty list that setAnswers replaces. toString reads its size, so it must not be
     * set to null.
     */
    private List<QuestionAnswer> answers = new ArrayList<>();

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public int getQr_id() {
        return qr_id;
    }

    public void setQr_id(int qr_id) {
        this.qr_id = qr_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getOmbook_id() {
        return ombook_id;
    }

    public void setOmbook_id(int ombook_id) {
        this.ombook_id = ombook_id;
    }

    public String getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(String chapter_id) {
        this.chapter_id = chapter_id;
    }

    public long getTime_left() {
        return time_left;
    }

    public void setTime_left(long time_left) {
        this.time_left = time_left;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIs_submitted() {
        return is_submitted;
    }

    public void setIs_submitted(int is_submitted) {
        this.is_submitted = is_submitted;
    }

    public List<QuestionAnswer> getAnswers() {
        return answers;
    }

    public void setAnswers(List<QuestionAnswer> answers) {
        this.answers = answers;
    }

    @Override
    public String toString() {
        // Logs only the record, the mode and the answer count, leaving out the session id and the
        // answers themselves; e.g. qr_id 12 saved with mode 1 and three answers prints
        // SubmitQuizRequest{qr_id=12, mode=1, answers=3}.
        return "SubmitQuizRequest{qr_id=" + qr_id + ", mode=" + mode + ", answers=" + answers.size() + "}";
    }

    /** The answer to one question (parentqid -2 for a top-level question). */
    public static class QuestionAnswer {
        private int qid;
        /**
         * Nested questions set this to their parent's qid. The -2 top-level marker must be set
         * explicitly, since the int field defaults to 0.
         */
        private int parentqid;
        private String attempt_status;
        private int bookmark;
        /**
         * Empty until the caller adds an OptionAnswer for each option answered.
         */
        private List<OptionAnswer> options = new ArrayList<>();

        public int getQid() {
            return qid;
        }

        public void setQid(int qid) {
            this.qid = qid;
        }

        public int getParentqid() {
            return parentqid;
        }

        public void setParentqid(int parentqid) {
            this.parentqid = parentqid;
        }

        public String getAttempt_status() {
            return attempt_status;
        }

        public void setAttempt_status(String attempt_status) {
            this.attempt_status = attempt_status;
        }

        public int getBookmark() {
            return bookmark;
        }

        public void setBookmark(int bookmark) {
            this.bookmark = bookmark;
        }

        public List<OptionAnswer> getOptions() {
            return options;
        }

        public void setOptions(List<OptionAnswer> options) {
            this.options = options;
        }
    }

    /** The learner's answer on one option. */
    public static class OptionAnswer {
        private int oid;
        private String student_answer;

        /**
         * Declaring the two-value constructor removes Java's implicit no-argument one, so this
         * empty constructor keeps new OptionAnswer() usable.
         */
        public OptionAnswer() {
        }

        public OptionAnswer(int oid, String student_answer) {
            this.oid = oid;
            this.student_answer = student_answer;
        }

        public int getOid() {
            return oid;
        }

        public void setOid(int oid) {
            this.oid = oid;
        }

        public String getStudent_answer() {
            return student_answer;
        }

        public void setStudent_answer(String student_answer) {
            this.student_answer = student_answer;
        }
    }
}
