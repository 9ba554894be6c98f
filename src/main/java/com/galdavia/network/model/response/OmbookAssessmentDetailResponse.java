/*
 * Wraps one assessment's details under the assessment_details key: id, title and type, attempt
 * limits and info, question count, time limit, score and several display strings. Both the wrapper
 * and the nested class skip unknown JSON keys, and a missing assessment_details key leaves
 * getAssessment_details returning null, so nested reads need a null check first.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OmbookAssessmentDetailResponse extends ValueObject {
    private AssessmentDetails assessment_details;

    /**
     * Static nested, so Jackson can build it without an outer instance; it carries its own
     * ignoreUnknown because the outer class's annotation applies only to the outer class.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class AssessmentDetails {
        private int id;
        /**
         * attempts_allowed, no_of_questions and time_limit are ints that default to 0 when absent,
         * so a 0 here cannot be told apart from a missing key.
         */
        private int attempts_allowed;
        private String attempts_info;
        private String btn_str;
        private String instructions;
        private String introduction;
        /**
         * message and msg are separate fields bound from separate JSON keys; neither is filled
         * from the other.
         */
        private String message;
        private String msg;
        private int no_of_questions;
        /**
         * score is a String here, unlike the float scores in the answer-check response, so numeric
         * use needs parsing first, e.g. "7.5" to 7.5f.
         */
        private String score;
        private int time_limit;
        private String title;
        private String type;

        public int getAttempts_allowed() {
            return this.attempts_allowed;
        }

        public String getAttempts_info() {
            return this.attempts_info;
        }

        public String getBtn_str() {
            return this.btn_str;
        }

        public int getId() {
            return this.id;
        }

        public String getInstructions() {
            return this.instructions;
        }

        public String getIntroduction() {
            return this.introduction;
        }

        public String getMessage() {
            return this.message;
        }

        public String getMsg() {
            return this.msg;
        }

        public int getNo_of_questions() {
            return this.no_of_questions;
        }

        public String getScore() {
            return this.score;
        }

        public int getTime_limit() {
            return this.time_limit;
        }

        public String getTitle() {
            return this.title;
        }

        public String getType() {
            return this.type;
        }

        public void setAttempts_allowed(int attemptsAllowed) {
            this.attempts_allowed = attemptsAllowed;
        }

        public void setAttempts_info(String attemptsInfo) {
            this.attempts_info = attemptsInfo;
        }

        public void setBtn_str(String btnStr) {
            this.btn_str = btnStr;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setInstructions(String instructions) {
            this.instructions = instructions;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNo_of_questions(int noOfQuestions) {
            this.no_of_questions = noOfQuestions;
        }

        public void setScore(String score) {
            this.score = score;
        }

        public void setTime_limit(int timeLimit) {
            this.time_limit = timeLimit;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    public AssessmentDetails getAssessment_details() {
        return this.assessment_details;
    }

    public void setAssessment_details(AssessmentDetails assessmentDetails) {
        this.assessment_details = assessmentDetails;
    }
}
