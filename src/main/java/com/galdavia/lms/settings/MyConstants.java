package com.galdavia.lms.settings;

/**
 * Values shared between screens for the running process: whether a notification was opened and
 * read (and its list position), and the negative marking of the quiz being taken (empty when the
 * quiz has none).
 */
public class MyConstants {
    /** 1 after a notification was opened from the list, 0 when the list is (re)opened. */
    public static int notification_read = 0;
    /** Position in the notification list of the notification last opened. */
    public static int position = 0;
    /** Negative mark per wrong answer as a percentage of the question's marks, or "". */
    public static String negative_marks_with_percentage = "";
    /** Flat negative mark per wrong answer, or "". */
    public static String negative_marks = "";

    private MyConstants() {
    }
}
