package com.galdavia.lms.home.utils;

import android.content.Intent;

import androidx.lifecycle.MutableLiveData;

/**
 * Live data that publishes notification {@link Intent} values.
 */

public class NotificationLiveData extends MutableLiveData<Intent> {

    public NotificationLiveData() {
        super();
    }

    public void setNotification(Intent notification) {
        // Each call publishes the given intent through postValue, without filtering.
        postValue(notification);
    }
}
