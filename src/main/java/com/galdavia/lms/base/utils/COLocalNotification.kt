/*
 * Schedules an exact wake-up alarm that broadcasts to COAlarmReceiver with the notification id,
 * title, subtitle and type as extras, and cancels posted notifications by id. After scheduling,
 * init advances the counter shared by all instances, so the next call in the same process gets a
 * later slot after 17:00; the counter restarts at zero with the process.
 */
package com.galdavia.lms.base.utils

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.receiver.COAlarmReceiver
import com.galdavia.util.SMALog
import java.util.Calendar

class COLocalNotification(val activity: BaseActivity?) {

    fun init(notificationId: String?, title: String, subTitle: String?, type: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = activity?.let {
                ContextCompat.getSystemService(
                    it, AlarmManager::class.java
                )
            }
            // Without exact-alarm permission this opens the system settings screen and returns, so
            // nothing is scheduled and count does not advance.
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                val permissionIntent = Intent()
                permissionIntent.action = Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM
                activity?.startActivity(permissionIntent)
                return
            }
        }
        val alarmManager = activity?.getSystemService(Context.ALARM_SERVICE) as AlarmManager?
        val alarmIntent = Intent(activity, COAlarmReceiver::class.java)
        alarmIntent.putExtra("KEY_NOTIFICATION_ID", notificationId)
        alarmIntent.putExtra("KEY_TITLE", title)
        alarmIntent.putExtra("KEY_SUB_TITLE", subTitle)
        alarmIntent.putExtra("KEY_TYPE", type)
        // notificationId must be numeric text, because toInt throws otherwise, and null uses
        // request code 0. Equal ids share one PendingIntent, so scheduling the same id again
        // replaces its earlier alarm.
        val intent = PendingIntent.getBroadcast(
            activity, notificationId?.toInt() ?: 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE
        )
        val cal = Calendar.getInstance()
        val nextNotifTime = Calendar.getInstance()
        // Each scheduled notification is staggered after the previous one by the running count
        nextNotifTime[Calendar.HOUR_OF_DAY] = 17
        nextNotifTime[Calendar.MINUTE] = count
        // Calendar is lenient, so large offsets roll over: count 2 gives 17:02:20, while count 7
        // gives minute 7 and second 70, which becomes 17:08:10.
        nextNotifTime[Calendar.SECOND] = 0 + (count * 10)
        nextNotifTime.timeInMillis
        // If that slot has already passed today, for example when called at 18:00, the alarm moves
        // to the same slot tomorrow.
        if (!nextNotifTime.after(cal)) nextNotifTime.add(Calendar.DAY_OF_MONTH, 1)
        alarmManager?.setExactAndAllowWhileIdle(
            AlarmManager.RTC_WAKEUP, nextNotifTime.timeInMillis, intent
        )
        SMALog.d("onReceive  COLocalNotification")
        count++
    }

    /**
     * Cancels an already posted notification. The Long id is narrowed to Int, a null id does
     * nothing, and failures are logged rather than thrown.
     */
    fun cancelNotification(id: Long?) {
        try {
            val mNotificationManager =
                activity?.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            id?.toInt()?.let {
                mNotificationManager?.cancel(
                    it
                )
            }
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    companion object {
        @JvmStatic
        var count = 0
    }
}
