package com.galdavia.lms.base.enums;

/**
 * Question kinds, as stored in Question.qtype (getType()). SUBMIT is the extra last item of a quiz that shows the submit page.
 */
public enum QuestionType {
    MULTIPLE_CHOICE(1),
    TRUE_FALSE(2),
    SHORT_ANSWER(3),
    NUMERICAL(4),
    MATCH(5),
    BLANKS(6),
    MULTIPLE_ANSWER(7),
    ORDER(8),
    SURVEY_QUESTION(9),
    RESOURCE_OPTION(10),
    FILE_RESPONSE(11),
    AUDIO_RECORDING(12),
    SUBMIT(100);

    final int type;

    QuestionType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
