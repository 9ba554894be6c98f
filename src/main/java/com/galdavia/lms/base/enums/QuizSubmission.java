package com.galdavia.lms.base.enums;

/**
 * What a learner sees after submitting a quiz. The ids are ordered: each level shows everything the lower ones show.
 */
public enum QuizSubmission {
    DONT_SHOW_SCORE(0),
    Total_Score(1),
    Detailed_Score(2),
    Detailed_Score_Correct_Answers(3),
    Detailed_Score_Correct_Answers_Feedback(4);

    final int type;

    QuizSubmission(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
