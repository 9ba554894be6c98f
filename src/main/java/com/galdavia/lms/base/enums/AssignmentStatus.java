package com.galdavia.lms.base.enums;

/**
 * The label of each assessment status, the same words as the {@link AssignmentServerStatus} code
 * in title case, so a label and a code match with equalsIgnoreCase.
 */
public enum AssignmentStatus {
    ALL("All"),
    DUE("Due"),
    NOT_STARTED("Not Started"),
    IN_PROGRESS("In Progress"),
    SUBMITTED("Submitted"),
    MISSED("Missed"),
    IN_NEXT_ATTEMPT("In Next Attempt"),
    NEEDS_EVALUATION("Needs Evaluation"),
    EVALUATED("Evaluated");

    final String id;

    AssignmentStatus(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
