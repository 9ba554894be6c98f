package com.galdavia.lms.Notification.Notificationinterface;

import android.view.View;

/**
 * Told when a row of the notification list is tapped (or long-pressed).
 */
public interface ItemClickListener {
    void onClick(View view, int position, boolean isLongClick);
}
