package com.galdavia.lms.home.listener;

/**
 * The two answers to the "new version available" reminder.
 */
public interface AppUpgradeReminderDelegate {

    void onLater();

    void onNow();
}
