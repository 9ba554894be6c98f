package com.galdavia.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Server times are unix timestamps in seconds; the app works in milliseconds.
 */
public class DateTimeUtil {

    private static final String DATE_TIME_FORMAT = "dd MMM yyyy, hh:mm a";

    private DateTimeUtil() {
    }

    /** A server timestamp in seconds as milliseconds; 0 when it is empty or not a number. */
    public static long convertINMilliSeconds(String timestampInSeconds) {
        if (TextUtils.isEmpty(timestampInSeconds)) {
            return 0;
        }
        try {
            return (long) (Double.parseDouble(timestampInSeconds.trim()) * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getCurrentUTCTimeInMilliSecond() {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis();
    }

    public static long getCurrentLocalTimeInMilliSecond() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
    }

    /** The moment in the device's zone, e.g. "05 Mar 2024, 02:30 PM". */
    public static String getTimeAndDateFromTimeStamp(Context context, long timeInMillis) {
        return new SimpleDateFormat(DATE_TIME_FORMAT, Locale.getDefault()).format(new Date(timeInMillis));
    }

    /** How long ago the moment was, e.g. "5 minutes ago". */
    public static String getTimeDifference(long timeInMillis) {
        return DateUtils.getRelativeTimeSpanString(timeInMillis, System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
