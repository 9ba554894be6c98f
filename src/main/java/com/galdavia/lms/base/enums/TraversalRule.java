package com.galdavia.lms.base.enums;

/**
 * How a learner may move through a book's chapters (Ombook.course_traversal).
 */
public enum TraversalRule {
    FREE(0),
    SEQUENTIAL(1),
    WEEKLY(2);

    final int type;

    TraversalRule(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
