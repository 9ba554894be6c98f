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

    /** True when the moment (milliseconds) falls on the device's current day. */
    public static boolean isDateToday(long timeInMillis) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(timeInMillis);
        return today.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /** True when the moment (milliseconds) is already over. */
    public static boolean isDatePassed(long timeInMillis) {
        return timeInMillis < System.currentTimeMillis();
    }

    /**
     * The clock time of the moment in the device's zone, "02:30 PM", or "14:30" when the device is
     * set to the 24-hour clock (class and teachkit start/end times); "" for none.
     */
    public static String convertTimestampIntoTimeFormat(Context context, Long timeInMillis) {
        if (timeInMillis == null) {
            return "";
        }
        boolean is24Hour = context != null && android.text.format.DateFormat.is24HourFormat(context);
        return new SimpleDateFormat(is24Hour ? "HH:mm" : "hh:mm a", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /**
     * The day and clock time of a class start in the device's zone, e.g. "Tue, 05 Mar 2024, 02:30 PM"
     * (or "..., 14:30" on the 24-hour clock), for a schedule not on today; "" for none.
     */
    public static String getScheduleTimeAndDateFromTimeStamp(Context context, Long timeInMillis) {
        if (timeInMillis == null) {
            return "";
        }
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date(timeInMillis))
                + ", " + convertTimestampIntoTimeFormat(context, timeInMillis);
    }

    /** The day of a batch class in the device's zone, e.g. "Tue, 05 Mar 2024" (teacher class list). */
    public static String convertTimestampTClasses(Context context, long timeInMillis) {
        return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.getDefault()).format(new Date(timeInMillis));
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

    /**
     * A duration in days put in weeks and days, e.g. 17 gives "2 weeks 3 days", 14 gives "2 weeks"
     * and 1 gives "1 day" (catalog course duration).
     */
    public static Term findDayInTerm(long days) {
        long weeks = days / 7;
        long rest = days % 7;
        StringBuilder text = new StringBuilder();
        if (weeks > 0) {
            text.append(weeks).append(weeks == 1 ? " week" : " weeks");
        }
        if (rest > 0 || weeks == 0) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(rest).append(rest == 1 ? " day" : " days");
        }
        return new Term(weeks, rest, text.toString());
    }

    /** A duration split into whole weeks and the days left over, with its display text. */
    public static class Term {
        private final long weeks;
        private final long days;
        private final String week;

        public Term(long weeks, long days, String week) {
            this.weeks = weeks;
            this.days = days;
            this.week = week;
        }

        public long getWeeks() {
            return weeks;
        }

        public long getDays() {
            return days;
        }

        /** The display text, e.g. "2 weeks 3 days". */
        public String getWeek() {
            return week;
        }
    }

    /** The day of the moment in the device's zone, e.g. "05 Mar 2024" (assessment and blog dates). */
    public static String getTimeAndDateFromTimeStampAssessment(Context context, long timeInMillis) {
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /** A time in milliseconds as minutes and seconds, "mm:ss" (media positions). */
    public static String getTimeString(long millis) {
        return getTimeStringFromSecond((int) (millis / 1000));
    }

    /** A time in whole seconds as minutes and seconds, "mm:ss" (recording timers). */
    public static String getTimeStringFromSecond(int seconds) {
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }

    // Added for the home to-do lists and sign-up (home): tomorrow test, day-month text, DB date.

    /** Whether the moment falls on tomorrow's date in the device's zone. */
    public static boolean isTomorrow(Date date) {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return tomorrow.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && tomorrow.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /** The day and month of the moment in the device's zone, e.g. "05 Mar"; "" for none. */
    public static String convertTimestampIntoDayMonthDate(Context context, Long timeInMillis) {
        if (timeInMillis == null) {
            return "";
        }
        return new SimpleDateFormat("dd MMM", Locale.getDefault()).format(new Date(timeInMillis));
    }

    /** The date of the moment as the server stores dates, "yyyy-MM-dd" (date of birth). */
    public static String convertTimestampIntoDBDate(Context context, long timeInMillis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(timeInMillis));
    }
}
