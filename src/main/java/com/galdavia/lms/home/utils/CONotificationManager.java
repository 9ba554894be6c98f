package com.galdavia.lms.home.utils;

import android.content.Intent;

/**
 * Holds the shared {@link NotificationLiveData} instance and forwards notification intents to it.
 */

public class CONotificationManager {

    /**
     * Created once when the class loads, so every caller of getNotificationLiveData observes the
     * same instance.
     */
    private static final NotificationLiveData notificationLiveData = new NotificationLiveData();

    /**
     * To get {@link NotificationLiveData} instance.
     *
     * @return the shared notification live data
     */
    public static NotificationLiveData getNotificationLiveData() {
        return notificationLiveData;
    }

    /**
     * Method to set notification message.
     *
     * @param notificationMessage intent carrying the notification
     */
    public static void updateNotificationMessage(Intent notificationMessage) {
        // The intent is forwarded unchanged, null included; no check happens here.
        notificationLiveData.setNotification(notificationMessage);
    }
}
