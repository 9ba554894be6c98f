/*
 * Carries the result of checking one answer: the submitted answer list, its type, score against
 * max_score, an evaluation flag, feedback and the solution. Unknown JSON keys are skipped, and
 * keys absent from the input leave Java defaults: null for objects, 0 for int and float.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class OMBookCheckAnswerResponse extends ValueObject {
    private List<String> answer;
    private String answer_type;
    private String feedback;
    private int is_evaluated;
    /**
     * max_score and score are floats, so a fractional result such as 2.5 out of 5 is kept exactly
     * as sent rather than rounded.
     */
    private float max_score;
    private float score;
    private String solution;
    private int type;

    public List<String> getAnswer() {
        return this.answer;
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

    public float getScore() {
        return this.score;
    }

    public String getSolution() {
        return this.solution;
    }

    public int getType() {
        return this.type;
    }

    public void setAnswer(List<String> answer) {
        this.answer = answer;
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

    public void setScore(float score) {
        this.score = score;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public void setType(int type) {
        this.type = type;
    }
}
