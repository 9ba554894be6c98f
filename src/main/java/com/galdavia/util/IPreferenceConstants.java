/*
 * Central table of shared constants: string keys for passing values between screens and for naming
 * stored settings, numeric request codes, content type codes, timing limits and size thresholds.
 * Classes reach them by implementing the interface, as SMAAppPreference does to open its settings
 * file by SMA_PREF_APP_FILE_NAME and to store the recent email set under PREF_RECENT_EMAIL_ID_SET.
 * Every field is implicitly public, static and final, so each value is a compile-time constant
 * copied into the classes that use it. Changing a key string here changes where stored data is
 * looked up, so values saved under the old string are no longer found.
 */
package com.galdavia.util;

public interface IPreferenceConstants {

    String INTERNET_SERVICE = "INTERNET_SERVICE";

    String JNANA_PAKAGENAME = "com.galdavia.lms.jnana";
    String JAIN_PACKAGENAME = "galdavia.seeklms.jainfoundation";


    String KEY_TITLE = "KEY_TITLE";
    String KEY_SUB_TITLE = "KEY_SUB_TITLE";
    String KEY_CATEGORY_ID = "KEY_CATEGORY_ID";
    String KEY_CATEGORY_NAME = "KEY_CATEGORY_NAME";
    String KEY_CATEGORY = "KEY_CATEGORY";
    String KEY_REFRESH_PROFILE= "KEY_REFRESH_PROFILE";
    String KEY_SELECTED_COURSE_STATUS = "KEY_SELECTED_COURSE_STATUS";

    String KEY_TCOURSE = "KEY_TCOURSE";
    String KEY_TTEACHKIT = "KEY_TTEACHKIT";
    /**
     * The stored value is T_BATCH, without the KEY_ prefix its neighbours carry, so a lookup must
     * go through this constant rather than a string built from its name.
     */
    String KEY_TBATCH = "T_BATCH";
    String KEY_TEACHKIT_PAGE = "KEY_TEACHKIT_PAGE";
    String KEY_COURSE_ID = "KEY_COURSE_ID";
    String KEY_TEACHKIT_ID = "KEY_TEACHKIT_ID";
    String KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID";
    String KEY_COURSE_PLAN_ID = "KEY_COURSE_PLAN_ID";
    String KEY_GAMIFICATION_POINTS = "KEY_GAMIFICATION_POINTS";
    /**
     * Unlike most keys here the value is lowercase, and stored keys are case-sensitive, so it is
     * not the same key as the constant's name.
     */
    String KEY_GAMIFICATION_RESPONSE = "key_gamification_response";

    String KEY_ID = "KEY_ID";
    String KEY_COURSE = "KEY_COURSE";
    String KEY_CHAPTER_ID = "KEY_CHAPTER_ID";
    String KEY_QUIZ_ID = "KEY_QUIZ_ID";
    String KEY_QUIZ_SUBMISSION_TYPE = "KEY_QUIZ_SUBMISSION_TYPE";
    String KEY_QUIZ_STATE = "KEY_QUIZ_STATE";
    String KEY_QUIZ_RECORD_TYPE = "KEY_QUIZ_RECORD_TYPE";

    String KEY_STUDENT_ID = "KEY_STUDENT_ID";
    String KEY_SUBMISSIONNO = "KEY_SUBMISSIONNO";
    String KEY_QUIZ = "KEY_QUIZ";
    String KEY_QUIZRECORDID = "KEY_QUIZRECORDID";
    String KEY_OMBOOKPAGE = "KEY_OMBOOKPAGE";
    String KEY_OMBOOK_CHAPTER = "KEY_OMBOOK_CHAPTER";
    String KEY_OMBOOK = "KEY_OMBOOK";
    String KEY_QUESTION_ID = "KEY_QUESTION_ID";
    String KEY_OMBOOK_ASSIGENMENT = "KEY_OMBOOK_ASSIGENMENT";
    String KEY_OMBOOK_ASSIGENMENT_SUBMIT = "KEY_OMBOOK_ASSIGENMENT_SUBMIT";
    String KEY_OMBOOK_URL = "KEY_OMBOOK_URL";
    String KEY_OMBOOK_VERSION = "KEY_OMBOOK_VERSION";
    String KEY_IS_OMBOOK = "KEY_IS_OMBOOK";
    String KEY_PAGE_ID = "KEY_PAGE_ID";
    String KEY_PAGE_URL = "KEY_PAGE_URL";
    String KEY_PRACTICE_RECORDING_ID = "KEY_PRACTICE_RECORDING_ID";
    String KEY_PAGE_TITLE = "KEY_PAGE_TITLE";
    String KEY_PAGE_TYPE = "KEY_PAGE_TYPE";
    /**
     * These two keys are short lowercase strings, unlike the uppercase keys around them.
     */
    String KEY_QRID = "qrid";
    String KEY_QID = "qid";
    String KEY_QUESTION = "KEY_QUESTION";
    String KEY_QUESTION_MULTIPART = "KEY_QUESTION_MULTIPART";
    String KEY_QUESTION_ANSWER = "KEY_QUESTION_ANSWER";
    String KEY_QUESTION_ANSWER_MULTIPART = "KEY_QUESTION_ANSWER_MULTIPART";
    String KEY_DISCUSSION_THREAD_ID = "KEY_DISCUSSION_THREAD_ID";

    String KEY_PAGE_PRACTICEID = "KEY_PAGE_PRACTICEID";
    String KEY_PROGRESS = "KEY_PROGRESS";
    String KEY_GRADE_ID = "KEY_GRADE_ID";
    String KEY_SUBCOURSE_ID = "KEY_SUBCOURSE_ID";

    String KEY_QUESTION_OPTION = "KEY_QUESTION_OPTION";
    String KEY_ASSEMENT_TYPE = "KEY_ASSEMENT_TYPE";
    String KEY_ASSESSMENTPLAN = "KEY_ASSESSMENTPLAN";
    String KEY_ASSIGNMENTKIT_ID = "KEY_ASSIGNMENTKIT_ID";
    String KEY_IS_START = "KEY_IS_START";
    String KEY_DISPLAY_PROFILE_DOT = "KEY_DISPLAY_PROFILE_DOT";


    /**
     * Type codes are strings, so they must be compared with equals, not with ==, and an int 1 will
     * not match LESSON.
     */
    String REFERENCE = "0";
    String LESSON = "1";
    String EXERCISE = "2";
    String PRACTICE = "3";
    /**
     * Integer flags; TRUE and FALSE below are their string counterparts for values passed as text.
     */
    int YES = 1;
    int NO = 0;
    String TRUE = "true";
    String FALSE = "false";
    int ATTACHED_VIEW = 1;
    int NEW_ATTACHMENT_VIEW = 0;

    String IS_INLINE = "IS_INLINE";
    String KEY_SCHEDULE = "KEY_SCHEDULE";
    String IS_FULLSCREEN = "IS_FULLSCREEN";
    String IS_MP3 = "IS_MP3";
    String KEY_IS_REFRESH = "KEY_IS_REFRESH";

    /**
     * SKIP_STR is "-1", not the string form of SKIP, so the two values are not interchangeable.
     */
    int SKIP = -2;
    String SKIP_STR = "-1";

    String KEY_STATUS = "KEY_STATUS";
    /**
     * Request codes 100 to 109 each appear once across this interface, together with the codes
     * further down, so a result handler can tell them apart; a new code must not reuse one of
     * them, nor 9001 or 271.
     */
    int REQUEST_SEARCH = 106;
    int REQUEST_QUIZ = 105;
    int REQUEST_CODE_COURSEDETAIL_REFRESH = 107;
    int REQUEST_CODE_TEACHKIT_PAGE = 108;
    int REQUEST_CODE_CLASS_ATTENDANCE = 109;

    String KEY_TOTAL_TIME_SPEND = "total_time";
    String KEY_TIME_SPEND_MAP_CHAP = "chap_";

    String PREF_OPEN_LOGIN = "PREF_OPEN_LOGIN";
    String PREF_FILE_NAME = "galdaviaPref";
    String PREF_IS_LOGIN = "PREF_IS_LOGIN";
    String PREF_IS_SESSION_ID = "PREF_IS_SESSION_ID";
    String PREF_IS_USER_ID = "PREF_IS_USER_ID";
    String PREF_IS_USER_PHOTO = "PREF_IS_USER_PHOTO";
    String PREF_IS_USER_NAME = "PREF_IS_USER_NAME";
    String PREF_USER_TYPE = "PREF_USER_TYPE";
    String PREF_CLEAR_CACHE = "PREF_CLEAR_CACHE";
    String KEY_MESSAGE = "KEY_MESSAGE";
    String KEY_EMAIL = "KEY_EMAIL";
    String ACTION_OFFLINE_DOWNLOAD_OMBOOK = "ACTION_OFFLINE_DOWNLOAD_OMBOOK";
    String ACTION_OFFLINE_DOWNLOAD_PDF = "ACTION_OFFLINE_DOWNLOAD_PDF";
    String ACTION_OFFLINE_DOWNLOAD_PROGRESS_TEACHKIT = "ACTION_OFFLINE_DOWNLOAD_PROGRESS_TEACHKIT";
    String ACTION_OFFLINE_DOWNLOAD_TEACHKIT = "ACTION_OFFLINE_DOWNLOAD_TEACHKIT";

    int REQUEST_UPLOAD_QUIZ_AUDIO_RECORDING = 104;
    int REQUEST_TAKE_FROM_FILESYSTEM = 103;
    int REQUEST_CODE_VIDEO_CURRENT_POSITION = 102;
    int REQUEST_CODE_OMBOOKPAGE = 100;
    int REQUEST_COURSE_FILTER = 101;
    String ANDROID_PLATFORM = "ANDROID";
    /**
     * View alpha runs from 0 to 1; these give fully opaque and half transparent.
     */
    float ENABLED_ALPHA = 1f;
    float DISABLED_ALPHA = 0.5f;
    String IS_FILTERED = "IS_FILTERED";
    String FILTER_COURSE_STATUS = "FILTER_COURSE_STATUS";
    String FILTER_SCREEN = "FILTER_SCREEN";
    int INACTIVE_COURSE_LIMIT = 20;

    String IS_PRACTICE_PAGE = "IS_PRACTICE_PAGE";
    String PRACTICE_ID = "practice_id";

    /**
     * As a prefix, "http" also matches strings that begin with "https".
     */
    String URL_PREFIX = "http";
    String START_WITH_MEDIA = "/media/";

    int PASSWORD_LENTH = 6;
    String SMA_PAKAGENAME = "com.galdavia.sma";
    String SMA_PREF_APP_FILE_NAME = "galdaviaAPPPref";
    String VIDEO_CURRENT_POSITION = "VIDEO_CURRENT_POSITION";
    String DEVICE_ID = "deviceId";

    String API_SECURITY_SALT = "salt";
    String API_SECURITY_KEY = "key";

    String KEY_URL = "url";
    String SESSION_ID = "session_id";


    String RESUME_OMBOOK = "RESUME_OMBOOK";
    String CDN_COOKIE = "Cookie";

    /**
     * The default id values are 0, -1 and -2, all distinct, so a single id can be checked against
     * each of them without ambiguity.
     */
    int DEFAULT_ID = 0;
    int SINGLE_OMBOOK_ID = -1;
    int DEFAULT_SUB_COURSE_ID = -2;
    int DEFAULT_OMBOOK_VERSION = 0;
    String AUTO_PLAY = "AUTO_PLAY";
    String DISABLE_FULLSCREEN = "DISABLE_FULLSCREEN";
    int REQUEST_GOOGLE_SIGN_IN = 9001;


    /**
     * Each product is computed in int and then widened to long; 30 * 60 * 1000 gives 1,800,000 ms,
     * and even the largest, 48 hours at 172,800,000 ms, stays below the int limit of
     * 2,147,483,647.
     */
    long START_AFTER = 30 * 60 * 1000;  // 30 min
    /**
     * These two delays carry no millisecond factor, unlike their neighbours; 5 * 60 gives 300.
     */
    long INITIAL_TIME_SPEND_DELAY = 10;
    long REMINDER_TIME_MILI_SECOND = 48 * 60 * 60 * 1000;   // 48 hours
    long REFRESH_LIMIT = 5 * 60 * 1000;    //5 mins
    long TIME_SPEND_DELAY = 5 * 60;
    String LAST_COURSE_REFRESHED = "LAST_COURSE_REFRESHED";
    long APP_STATUS_REFRESH_LIMIT = 60 * 60 * 1000; // 1 hour
    String LAST_LOG_SYNCED = "LAST_LOG_SYNCED";
    /**
     * 24 * 60 * 60 * 1000 gives 86,400,000 ms.
     */
    long LOG_SYNCED_TIME_MILI_SECOND = 24 * 60 * 60 * 1000; //24 hours
    /**
     * The value is 5 * 60 * 1000, that is 300,000 ms, so it is milliseconds despite the MINS in
     * its name.
     */
    long JOIN_CLASS_VISIBLE_BEFORE_CLASS_IN_MINS = 5 * 60 * 1000; // 5 mins

    String LAST_APP_STATUS_REFRESHED = "LAST_APP_STATUS_REFRESHED";

    String PREF_DOMAIN = "PREF_DOMAIN";
    String PREF_ORGANISATION_NAME = "PREF_ORGANISATION_NAME";
    String PREF_COUNTRY = "PREF_COUNTRY";
    String PREF_EMAIL = "PREF_EMAIL";
    String PREF_LOGO = "PREF_LOGO";

    int COMPLETED_PROGRESS = 100;

    String PREF_AUTO_SUGGEST_COURSE_SEARCH = "PREF_AUTO_SUGGEST_COURSE_SEARCH";

    /**
     * 50 * 1024 * 1024 gives 52,428,800 bytes, which still fits in int before widening.
     */
    long SPACE_NEED_TO_AVAILABLE = 50 * 1024 * 1024; // In BYTES

    int REQUIRED_WIDTH = 80;
    int REQUIRED_HEIGHT = 80;


    String STYLESHEET_CSS = "stylesheet.css";

    String KEY_OMBOOK_ID = "KEY_OMBOOK_ID";
    String KEY_COURSE_LIST = "KEY_COURSE_LIST";
    String KEY_FORCE_DELETE = "KEY_FORCE_DELETE";


    String APP_JAVASCRIPT_SCORM = "appJavaScriptScorm";
    String APP_JAVASCRIPT_SURVEY = "appJavaScriptSurvey";
    String APP_JAVASCRIPT_ENROLL = "appJavaScriptEnroll";
    String SCREEN_TYPE = "SCREEN_TYPE";
    String KEY_TYPE = "KEY_TYPE";

    String KEY_GRADE_TYPE = "KEY_GRADE_TYPE";

    String KEY_THUMBNAIL = "KEY_THUMBNAIL";

    String KEY_RTYPE = "KEY_RTYPE";

    String KEY_LOCATION = "KEY_LOCATION";
    String KEY_IS_PACK_COURSE = "KEY_IS_PACK_COURSE";

    String KEY_CALLING_CODE = "calling_code";
    String PREF_TIME_ZONE = "PREF_TIME_ZONE";
    String PREF_LOCATION = "PREF_LOCATION";
    String PREF_DEPARTMENT = "PREF_DEPARTMENT";
    String PREF_PHONE = "PREF_PHONE";
    String PREF_DESIGNATION = "PREF_DESIGNATION";
    String PREF_EMP_ID = "PREF_EMP_ID";
    String KEY_SUBMITTIONTYPE = "KEY_SUBMITTIONTYPE";
    String KEY_VIMEO_VIDEO = "KEY_VIMEO_VIDEO";
    String PREF_SELECTED_VIMEO_VIDEO_QUALITY = "PREF_SELECTED_VIMEO_VIDEO_QUALITY";
    String PREF_SELECTED_VIMEO_VIDEO_SPEED = "PREF_SELECTED_VIMEO_VIDEO_SPEED";
    String PREF_AUTO_SUGGEST_TEACHKIT_SEARCH = "PREF_AUTO_SUGGEST_TEACHKIT_SEARCH";

    /**
     * Lowercase names such as this one are still constants, the same as the uppercase ones.
     */
    String token = "TOKEN";
    String PREF_RECENT_EMAIL_ID_SET = "PREF_RECENT_EMAIL_ID_SET";
    String PREF_APP_FORCE_UPDATE_DATE = "PREF_APP_FORCE_UPDATE_DATE";
    /**
     * Being an interface field it is final, so it always stays "0".
     */
    String notification_count = "0";
    String OFFLINE_DOWNLOAD_SERVICE = "OFFLINE_DOWNLOAD_SERVICE";
    String PREF_LMS_URL = "PREF_LMS_URL";

    String KEY_SEARCH_TCOURSE = "KEY_SEARCH_TCOURSE";

    String PREF_ACCESS_CODE = "PREF_ACCESS_CODE";
    String KEY_BADGE_LIST = "KEY_BADGE_LIST";
    int MULTI_DEVICE_RESET = 271;

    String KEY_T_HIDE_INSTRCTION = "KEY_T_HIDE_INSTRCTION";

    String KEY_SCREEN_TYPE = "KEY_SCREEN_TYPE";

    String KEY_RECORDING_ITEM = "recording_item";
    String MIME_TYPE_RECORDING = "video/mp4";
    String KEY_CURRENT_POSITION = "KEY_CURRENT_POSITION";
    /**
     * Also final, so the value is fixed at 0.
     */
    long expiredCourseCount = 0;
    String site_name = "site_name";

    String KEY_NOTIFICATION_ID = "KEY_NOTIFICATION_ID";
    String KEY_NOTIFICATION_TITLE = "KEY_NOTIFICATION_TITLE";
    String KEY_NOTIFICATION_BODY = "KEY_NOTIFICATION_BODY";
    String KEY_NOTIFICATION_IMAGE = "KEY_NOTIFICATION_IMAGE";
    String KEY_NOTIFICATION_TYPE = "KEY_NOTIFICATION_TYPE";

    String KEY_UPLOAD_RESPONSE = "KEY_UPLOAD_RESPONSE";

    /**
     * Both paths start with START_WITH_MEDIA and have no scheme or host.
     */
    String FIREWORK_GIF_URL = "/media/lms/img/fireworks1.gif";

    String LEVEL_GIF_URL = "/media/lms/img/level_up.gif";

    String MD5_FIRST = "MD5_FIRST_SALT_PLACEHOLDER";
    String MD5_SECOND = "MD5_SECOND_SALT_PLACEHOLDER";
    String TAG = "CLOODONAPP";

}
