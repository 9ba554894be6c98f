/*
 * Pairs quiz and criteria states or actions with the string id returned by getType. The ids mix
 * snake_case keys, space-separated phrases and capitalized words, so any comparison must use the
 * exact text and case.
 */
package com.galdavia.lms.base.enums;

public enum QuizType {
        TAKE_QUIZ("take_quiz"),
        AFTER_EVALUATION("after_evaluation"),
        RESUME_QUIZ("resume_quiz"),
        EVALUATE_QUIZ("evaluate_quiz"),
        CRITERIA("criteria"),
        ATTEMPT_CRITERIA("attempt criteria"),
        RESUME_CRITERIA("resume criteria"),
        VIEW_CRITERIA("view criteria"),
        EVALUATING_CRITERIA("evaluating criteria"),
        RESUME("Resume"),
        RESET("Reset"),
        START("Start"),
        VIEW("View"),
        SUBMIT("Submit");


        final String id;

    QuizType(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
    }
