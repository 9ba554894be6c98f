package com.galdavia.lms.assessments.utils;

import android.text.TextUtils;

import com.galdavia.lms.base.enums.QuizSubmission;
import com.galdavia.lms.base.enums.QuizType;
import com.galdavia.lms.db.Quiz;
import com.galdavia.util.SMALog;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a quiz's settings (the JSON object the server sends with the quiz) to decide how the quiz
 * screen behaves: timer, resume later, hints, shuffled answers and how much of the result is shown.
 * Missing keys read as "off".
 */
public class AssessmentSettings {

    private static final String KEY_SHOW_TIMER = "show_timer";
    private static final String KEY_RESUME_LATER = "resume_later";
    private static final String KEY_SHUFFLE_ANSWERS = "shuffle_answers";
    private static final String KEY_SHOW_HINT = "show_hint";
    /** Level of the result shown after submission; one of the QuizSubmission types. */
    private static final String KEY_SUBMISSION_VIEW = "submission_view";
    /** Level shown only once the last attempt is used or the end date has passed. */
    private static final String KEY_SUBMISSION_VIEW_AFTER_END = "submission_view_after_end";

    private AssessmentSettings() {
    }

    private static JSONObject settings(String settings) {
        if (TextUtils.isEmpty(settings)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(settings);
        } catch (Exception e) {
            SMALog.e(e);
            return new JSONObject();
        }
    }

    private static boolean flag(String settings, String key) {
        JSONObject object = settings(settings);
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() == 1;
        }
        return value != null && ("1".equals(value.toString()) || "true".equalsIgnoreCase(value.toString()));
    }

    public static boolean showTimer(Quiz quiz) {
        return quiz != null && quiz.getTime_limit() > 0 && flag(quiz.getSettings(), KEY_SHOW_TIMER);
    }

    public static boolean issShowResumeLater(Quiz quiz) {
        return quiz != null && flag(quiz.getSettings(), KEY_RESUME_LATER);
    }

    public static boolean shuffleAnswer(Quiz quiz) {
        return quiz != null && flag(quiz.getSettings(), KEY_SHUFFLE_ANSWERS);
    }

    public static boolean isShowHint(String settings) {
        return flag(settings, KEY_SHOW_HINT);
    }

    /**
     * The quiz is read-only when it is opened to be viewed or evaluated, not taken.
     */
    public static boolean isDisabledClicks(QuizType quizType, int type) {
        if (quizType == null) {
            return false;
        }
        switch (quizType) {
            case AFTER_EVALUATION:
            case EVALUATE_QUIZ:
            case VIEW:
            case VIEW_CRITERIA:
            case EVALUATING_CRITERIA:
            case SUBMIT:
                return true;
            default:
                return false;
        }
    }

    /**
     * The QuizSubmission level to show. While attempts remain and the end date has not passed, the
     * "after end" level (if set) is held back and the plain level is used.
     */
    public static int isShowSubmissionView(String settings, int attempts, String endDate, String quizType) {
        JSONObject object = settings(settings);
        int level = object.optInt(KEY_SUBMISSION_VIEW, QuizSubmission.DONT_SHOW_SCORE.getType());
        if (object.has(KEY_SUBMISSION_VIEW_AFTER_END) && (attempts <= 0 || isPast(endDate))) {
            level = Math.max(level, object.optInt(KEY_SUBMISSION_VIEW_AFTER_END, level));
        }
        return level;
    }

    private static boolean isPast(String endDate) {
        if (TextUtils.isEmpty(endDate)) {
            return false;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                Date date = new SimpleDateFormat(pattern, Locale.US).parse(endDate);
                if (date != null) {
                    return date.before(new Date());
                }
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return false;
    }
}
