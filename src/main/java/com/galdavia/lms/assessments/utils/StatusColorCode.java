package com.galdavia.lms.assessments.utils;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.AssignmentServerStatus;

/**
 * Background drawable for an assessment's status label, chosen by the status text the server
 * sends (compared without regard to case).
 */
public class StatusColorCode {

    private StatusColorCode() {
    }

    public static int getStatusColorCode(String status) {
        if (status == null) {
            return R.drawable.bg_status_due;
        }
        String value = status.trim();
        if (AssignmentServerStatus.EVALUATED.getType().equalsIgnoreCase(value)) {
            return R.drawable.bg_status_evaluated;
        } else if (AssignmentServerStatus.SUBMITTED.getType().equalsIgnoreCase(value)
                || AssignmentServerStatus.NEEDS_EVALUATION.getType().equalsIgnoreCase(value)) {
            return R.drawable.bg_status_submitted;
        } else if (AssignmentServerStatus.IN_PROGRESS.getType().equalsIgnoreCase(value)
                || AssignmentServerStatus.IN_NEXT_ATTEMPT.getType().equalsIgnoreCase(value)) {
            return R.drawable.bg_status_in_progress;
        } else if (AssignmentServerStatus.MISSED.getType().equalsIgnoreCase(value)) {
            return R.drawable.bg_status_missed;
        }
        return R.drawable.bg_status_due;
    }
}
