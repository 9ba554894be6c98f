package com.galdavia.lms.base.enums;

/**
 * An assessment's status code as the server sends it in the status field, in lower case. The
 * matching label for each code is in {@link AssignmentStatus}; ALL is no server code and only
 * stands for "every status" in the filter.
 */
public enum AssignmentServerStatus {
    ALL("all"),
    DUE("due"),
    NOT_STARTED("not started"),
    IN_PROGRESS("in progress"),
    SUBMITTED("submitted"),
    MISSED("missed"),
    IN_NEXT_ATTEMPT("in next attempt"),
    NEEDS_EVALUATION("needs evaluation"),
    EVALUATED("evaluated");

    final String id;

    AssignmentServerStatus(String id) {
        this.id = id;
    }

    public String getType() {
        return id;
    }
}
