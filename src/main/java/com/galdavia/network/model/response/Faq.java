/*
 * Holds one question-and-answer pair that Jackson fills through the setters. Both strings are kept
 * as sent, each stays null when its key is missing, and unknown keys are dropped.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One frequently asked question of a course overview, with its answer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Faq implements Serializable {

    private String question;
    private String answer;

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
