package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * A quiz (assessment) being taken: its record id qr on the server, the quiz id it was opened by
 * (quizid, which finds it again offline), where it belongs (grade,
 * course, book, chapter) and what governs taking it: type, settings (the assessment settings as
 * the server's JSON text), attempts used, the closing date, the time limit in seconds and the
 * total marks.
 */
public class Quiz extends SugarRecord implements Serializable {

    private int qr;
    private int quizid;
    private int gradeid;
    private int courseid;
    private int ombookid;
    private String chapterid;
    private String title;
    private int type;
    private String settings;
    private int attempts;
    private String start_date;
    private String end_date;
    private int time_limit;
    private float total_marks;
    private int no_of_questions;
    /** QuizRecordType of the stored record. */
    private int status;

    public int getQr() {
        return qr;
    }

    public void setQr(int qr) {
        this.qr = qr;
    }

    public void setQuizid(int quizid) {
        this.quizid = quizid;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getOmbookid() {
        return ombookid;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }

    public String getChapterid() {
        return chapterid;
    }

    public void setChapterid(String chapterid) {
        this.chapterid = chapterid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSettings() {
        return settings;
    }

    public void setSettings(String settings) {
        this.settings = settings;
    }

    public int getAttempts() {
        return attempts;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public float getTotal_marks() {
        return total_marks;
    }

    public void setTotal_marks(float total_marks) {
        this.total_marks = total_marks;
    }

    public int getNo_of_questions() {
        return no_of_questions;
    }

    public void setNo_of_questions(int no_of_questions) {
        this.no_of_questions = no_of_questions;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
