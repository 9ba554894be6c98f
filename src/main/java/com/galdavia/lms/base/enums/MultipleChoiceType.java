package com.galdavia.lms.base.enums;

/**
 * Question.single_choice: 1 when only one option may be picked, 0 when several may.
 */
public enum MultipleChoiceType {
    MULTIPLE_SELECTION(0),
    SINGLE_SELECTION(1);

    final int type;

    MultipleChoiceType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
