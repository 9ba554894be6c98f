/*
 * Maps each server call to a path string, which the constructor stores in one field. Callers pick
 * a constant and read it with getURL, getGaldaViaURL or getEndpoint; only getURL can reach a
 * server chosen at runtime, through APIUtil.getRestUrl. Paths that contain %s come back with the
 * placeholder still in them, so the caller must fill it after building the URL, for example with
 * String.format. For constants whose whole value is %s, the caller supplies everything after the
 * base, or the whole address when the constant is read with getEndpoint.
 */
package com.galdavia.network;

/**
 * Server paths. getURL joins a path to the base that a preference can override. getGaldaViaURL
 * always joins it to the fixed production base.
 */
public enum APIEndpoint {

    /**
     * The trailing ? lets query parameters be appended straight after the path.
     */
    LOGIN("/apis/login/?"),
    RESET_PASSWORD("/apis/send-new-passwd/"),
    REGISTER("/apis/register/"),
    LOGOUT("/apis/logout/"),
    DOMAIN_VERIFY("/app-domain-verification/"),
    APP_STATUS("/app-status/"),
    USER_COURSES("/apis/mobile-consolidated-data/"),
    OMBOOK("/apis/ombook-details/"),
    UPDATE_CONTENT_ACCESS("/apis/sync-users-content-access/"),
    UPLOAD_PRACTICE_RECORDING("/apis/upload-practice-recording/"),
    ASSESSMENT("/apis/get-quiz-details/"),
    MULTIPLE_OMBOOK("/apis/course-content-details/"),
    SELECT_OMBOOK("/apis/save-selected-ombook/"),
    ACTIVATE_PACK_COURSE("/apis/activate-course/"),
    TAKE_QUIZ("/apis/show-assessment/"),
    ASSESSMENT_LIST("/apis/course-assessments-list/"),
    ASSESSMENT_DETAILS("/apis/users-assessment-detail/"),
    Overview("/apis/course-overview/"),
    COURSE_SCHEDULE_DETAILS("/apis/schedule-details/"),
    SUBMIT_QUIZ("/apis/users-assessment-submit/"),

    /**
     * This is already an absolute URL. getURL or getGaldaViaURL would put the base in front of it,
     * so read it with getEndpoint.
     */
    VIMEO_CONFIG_PRIVATE_URL("https://api.vimeo.com/videos/"),
    /**
     * This is also absolute, with one %s in the segment after /video/.
     */
    VIMEO_CONFIG_PUBLIC_URL("https://player.vimeo.com/video/%s/config"),
    /**
     * This holds only a host name with no leading slash, so getURL would run it into the base with
     * no separator.
     */
    VIMEO_CONFIG("vimeo.com"),
    OMBOOK_ASSESSMENT_DEATIL("/apis/ombook-assessment-details/"),
    /**
     * There are four %s segments. String.format with a, b, c and d gives /lms/arupload/a/b/c/d/,
     * and passing fewer than four arguments throws MissingFormatArgumentException.
     */
    UPLOAD_QUIZ_AUDIO_RECORDING("/lms/arupload/%s/%s/%s/%s/"),
    UPLOAD_QUIZ_FILE_RESPONSE("/lms/farupload/"),
    UPLOAD_OBSERVATION_FILE_RESPONSE("/apis/upload-observation-attachment/"),
    DELETE_FILE_RESPONSE_OPTION("/lms/delete/answer/"),
    TEACHER_NOTE("/apis/teachers-note/"),
    DISCUSSION_LISTING("/apis/discussions/"),
    DISCUSSION_NEW("/apis/create-discussion/"),
    DISCUSSION_DETAIL("/apis/discussion-replies/"),
    DISCUSSION_REPLY("/apis/reply-to-thread/"),
    DISCUSSION_DELETE_COMMENT("/apis/delete-reply/"),
    JOIN_CLASS("/apis/join-class/"),

    COURSE_PLAN_LISTING("/apis/course-plan-list/"),
    /**
     * Unlike most paths, this one has no trailing slash, so it is sent exactly as written.
     */
    COURSE_PLAN_DETAIL("/apis/course-plan-details"),


    PRACTICE_RECORDING_LISTING("/apis/users-practice-recording/"),
    /**
     * This one also has no trailing slash.
     */
    PRACTICE_RECORDING_DETAIL("/apis/practice-record-details"),
    PRACTICE_RECORDING_SUBMIT("/apis/submit-practice-recording/"),
    PRACTICE_RECORDING_WITH_DRAW("/apis/revert-practice-recording-submission/"),

    SOCIAL_LOGIN("/apis/social-authentication/"),
    /**
     * There is one %s segment, to be filled by the caller.
     */
    QUESTION("/lms/questions/get_json/%s/"),

    PUSHNOTIFICATION("/pushnotification/my-notifications/"),
    UPDATENOTIFICATION("/pushnotification/update_received_status/"),
    CLEARNOTIFICATION("/pushnotification/clear_all_notifications/"),

    CHECK_ANSWER("/apis/check-answer/"),
    /**
     * Example: formatting with 12 gives /apis/display-scorm/12/?, which is ready for a query
     * string.
     */
    SCORM_URL("/apis/display-scorm/%s/?"),
    CHANGE_PASSWORD("/apis/password-change/"),
    /**
     * This one also has no trailing slash.
     */
    RESET_QUIZ_ATTEMPT("/lms/quiz/reset_record"),
    CATALOG_LIST("/apis/get_catalog/"),
    CATALOG_COURSE_LIST("/apis/get_category_courses/"),
    CATALOG_COURSE_DETAILS("/apis/get_course_details/"),
    CATALOG_COURSE_TOC("/apis/course_toc/"),
    /**
     * The whole value is a placeholder, so the full string after the base comes from the caller;
     * SURVEY and MDL_RESET work the same way.
     */
    CATALOG_ENROLL("%s"),
    SURVEY("%s"),


    T_INSTRUCTOR_COURSE("/apis/instructor-app/courses/"),
    T_COURSE_BATCH("/apis/instructor-app/course-batches/"),
    T_COURSE_BATCH_TOPIC("/apis/instructor-app/course-topics/"),
    T_MARK_TOPIC_COVERED("/apis/instructor-app/mark-topics-covered/"),
    T_TEACHKITS("/apis/instructor-app/teachkits/"),
    T_TEACHKIT_DETAILS("/apis/instructor-app/teachkit-details/"),
    T_OMBOOK_LISTING("/apis/instructor-app/course-content/"),

    T_COURSE_BATCH_STUDENT("/apis/instructor-app/batch-learners/"),
    T_COURSE_BATCH_CLASS("/apis/instructor-app/schedules/"),

    T_COURSE_BATCH_STUDENT_ATTENDANCE("/apis/instructor-app/batch-attendence/"),
    T_MARK_STUDENT_ATTENDANCE("/apis/instructor-app/mark-attendence/"),
    T_LEARNER_PROGRESS("/apis/learner-progress/"),
    T_GET_OBSERVATION("/apis/get-observation/"),
    T_SUBMIT_OBSERVATION("/apis/evaluate-observation/"),

    T_TEACHKIT_SAVE_LOG("/apis/instructor-app/save-logs/"),

    BLOG_LIST("/apis/blog/list/"),
    BLOG_DETAILS("/apis/blog/details/"),
    GAMIFICATION_LEADERBOARD("/apis/gamification-leaderboard/"),

    OTP_SEND("/apis/rest/mobile-otp/"),
    OTP_VERIFY("/apis/rest/verify-otp/"),
    REGISTER_WITH_OTP("/apis/rest/register-with-otp/"),

    GET_BATCH_RESOURCE("/apis/rest/get-batch-resources/"),
    GET_BATCH_NOTE("/apis/get-batch-notes/"),
    SAVE_BATCH_NOTE("/apis/save-note-batch/"),
    GET_SUB_CATEGORY_COURSES("/apis/get_subcategory_courses/"),

    SAVE_RATINGS("/apis/user_rating/save/"),
    GET_S3_POLICY("/portal/get-s3-policy/"),
    UPLOAD_PROFILE_PICTURE("/apis/upload-profile-picture/"),
    USER_PROFILE("/apis/user-profile-details/"),

    MDL_RESET("%s"),

    /**
     * This semicolon ends the list of constants so that fields and methods can follow.
     */
    ;

    private String endpoint;

    APIEndpoint(String endpoint){
        this.endpoint = endpoint;
    }


    /**
     * PRODUCTION_URL is read on each call, so reassigning it changes later results.
     */
    public String getGaldaViaURL(){
        return APIUtil.getGaldaViaUrl() + endpoint;
    }

    public String getEndpoint(){
        return endpoint;
    }
    /**
     * Example: with the preference empty, getURL and getGaldaViaURL return the same string; once a
     * preference URL is saved, only getURL uses it.
     */
    public String getURL(){
        return APIUtil.getRestUrl() + endpoint;
    }
}
