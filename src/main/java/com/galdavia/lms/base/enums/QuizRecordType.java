package com.galdavia.lms.base.enums;

/**
 * State of a learner's quiz attempt as stored with the quiz record.
 */
public enum QuizRecordType {
    DUE(0),
    STARTED(1),
    SUBMITTED(2),
    EVALUATED(3);

    final int type;

    QuizRecordType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
