package com.galdavia.lms.gamification.listener;

/**
 * Told when a gamification alert (GamificationDialog) is closed with its "Got it" button.
 */
public interface OnCloseListener {

    void onClosed();
}
