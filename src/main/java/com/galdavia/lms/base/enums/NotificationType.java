package com.galdavia.lms.base.enums;

/**
 * Kinds of gamification notifications, as sent in the notification's type; compared ignoring case.
 */
public enum NotificationType {
    LEVEL_UP("level_up"),
    BADGE_EARNED("badge_earned"),
    MONTHLY_WINNER("monthly_winner");

    final String type;

    NotificationType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
