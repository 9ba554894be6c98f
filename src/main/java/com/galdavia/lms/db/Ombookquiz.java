package com.galdavia.lms.db;

import com.orm.SugarRecord;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The quiz or assignment that completes a book chapter, as ombook-assessment-details describes
 * it, kept per course, batch (gradeid), book, sub-course and quiz id so it shows offline: its
 * title, state (type, a QuizType value), introduction and instructions, the texts to show
 * (message, msg, btn_str), the number of questions, the time limit in minutes, the attempts allowed
 * and used (attempts_info, "-1" for unlimited) and the score.
 *
 * Filled from the server's details with Jackson; the server's "id" is the quiz's, not this row's,
 * so it is not read into the row id.
 */
@JsonIgnoreProperties(value = {"id"}, ignoreUnknown = true)
public class Ombookquiz extends SugarRecord implements Serializable {

    private int courseid;
    private int gradeid;
    private int ombookid;
    private int subcourseid;
    private String quizid;
    private String title;
    private String type;
    private String introduction;
    private String instructions;
    private String message;
    private String msg;
    private String btn_str;
    private int no_of_questions;
    private int time_limit;
    private int attempts_allowed;
    private String attempts_info;
    private String score;

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getOmbookid() {
        return ombookid;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }

    public int getSubcourseid() {
        return subcourseid;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public String getQuizid() {
        return quizid;
    }

    public void setQuizid(String quizid) {
        this.quizid = quizid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getInstructions() {
        return instructions;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBtn_str() {
        return btn_str;
    }

    public void setBtn_str(String btn_str) {
        this.btn_str = btn_str;
    }

    public int getNo_of_questions() {
        return no_of_questions;
    }

    public void setNo_of_questions(int no_of_questions) {
        this.no_of_questions = no_of_questions;
    }

    public int getTime_limit() {
        return time_limit;
    }

    public void setTime_limit(int time_limit) {
        this.time_limit = time_limit;
    }

    public int getAttempts_allowed() {
        return attempts_allowed;
    }

    public void setAttempts_allowed(int attempts_allowed) {
        this.attempts_allowed = attempts_allowed;
    }

    public String getAttempts_info() {
        return attempts_info;
    }

    public void setAttempts_info(String attempts_info) {
        this.attempts_info = attempts_info;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
