package com.galdavia.lms.home.utils;

import android.content.Intent;

import androidx.lifecycle.r_2;

/**
 * Live data that publishes notification {@link Intent} values.
 */

public class NotificationLiveData extends r_2<Intent> {

    public NotificationLiveData() {
        super();
    }

    public void setNotification(Intent notification) {
        // Each call publishes the given intent through postValue, without filtering.
        postValue(notification);
    }
}
