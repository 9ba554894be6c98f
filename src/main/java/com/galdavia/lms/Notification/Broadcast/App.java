/*
 * Receives a broadcast carrying a prebuilt Notification, makes a tap on it reopen the splash
 * screen, and posts it under the id taken from the intent extras.
 */
package com.galdavia.lms.Notification.Broadcast;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavia.lms.login.SplashActivity;

public class App extends BroadcastReceiver {

    public static String NOTIFICATION_ID = "notification-id";
    public static String NOTIFICATION = "notification";
    public static String CHANNEL = "channel";

    @SuppressLint("InlinedApi")
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = intent.getParcelableExtra(NOTIFICATION);


        // Opens the splash screen when the notification is clicked

        Intent intent1 = new Intent(context, SplashActivity.class);

        //clearing all activities above the splash screen

        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with an equal intent yields the same PendingIntent for every
        // notification, so all of them open the same screen; FLAG_IMMUTABLE stops the intent being
        // altered by whoever fires it.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1,
                PendingIntent.FLAG_IMMUTABLE);
        notification.contentIntent = pendingIntent;

        // Makes the notification disappear when user clicks on it
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        String channelId = intent.getStringExtra(CHANNEL);

        String Not_Id=channelId+"12";
      // A missing id extra gives 0, and posting with an id already on screen replaces that
      // notification instead of adding one.
      int id = intent.getIntExtra(NOTIFICATION_ID, 0);
      String id_name=id+"";
         notificationManager.notify(id, notification);




    }

}
