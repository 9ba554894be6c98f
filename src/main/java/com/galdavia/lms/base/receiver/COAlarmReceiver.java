/*
 * Reads the alarm's extras, turns the notification id text into an int, makes sure the reminder
 * channel exists, then builds the notification and posts it under that id.
 */
package com.galdavia.lms.base.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.galdavia.lms.R;
import com.galdavia.lms.login.SplashActivity;
import com.galdavia.util.SMALog;

/**
 * Posts a reminder scheduled by COLocalNotification (pending surveys, ratings): the alarm's
 * KEY_TITLE and KEY_SUB_TITLE become the notification's text, and KEY_NOTIFICATION_ID its id, so
 * COLocalNotification.cancelNotification can take it back. A tap opens the app at its splash
 * screen.
 */
public class COAlarmReceiver extends BroadcastReceiver {

    /**
     * The same id both registers the channel and is given to the builder, so the two must stay in
     * step.
     */
    static final String CHANNEL_ID = "co_reminders";

    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("KEY_TITLE");
        String subTitle = intent.getStringExtra("KEY_SUB_TITLE");
        String type = intent.getStringExtra("KEY_TYPE");
        // Falls back to 0 when the id extra is missing, empty or not a number: "12" gives 12,
        // "abc" is logged and gives 0.
        int id = 0;
        try {
            String notificationId = intent.getStringExtra("KEY_NOTIFICATION_ID");
            if (!TextUtils.isEmpty(notificationId)) {
                id = Integer.parseInt(notificationId);
            }
        } catch (NumberFormatException e) {
            SMALog.e(e);
        }
        SMALog.d("onReceive COAlarmReceiver " + type + " " + id);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        // Channels exist only from Android 8.0; registering an existing channel id again keeps the
        // user's settings for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, SplashActivity.class);
        // With these flags a splash screen already on top of its task is reused rather than
        // stacked again.
        open.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The notification id doubles as the request code, so reminders with different ids get
        // distinct pending intents.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(title)
                .setContentText(subTitle)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(subTitle))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        // A reminder posted under an id already showing replaces that notification.
        manager.notify(id, builder.build());
    }
}
