package com.galdavia.lms.base.utils;

import com.galdavia.util.IPreferenceConstants;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.AssessmentActivity;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.enums.QuizType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.blogs.BlogActivity;
import com.galdavia.lms.catalog.CatalogCourseDetailActivity;
import com.galdavia.lms.catalog.CategoryActivity;
import com.galdavia.lms.catalog.TransparentActivity;
import com.galdavia.lms.catalog.adaptor.EnrollChooserAdaptor;
import com.galdavia.lms.courseplan.CoursePlanActivity;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseschedule;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.Question;
import com.galdavia.lms.db.teacher.TBatch;
import com.galdavia.lms.db.teacher.TBatchClass;
import com.galdavia.lms.db.teacher.TCourse;
import com.galdavia.lms.db.teacher.TTeachkitpage;
import com.galdavia.lms.exo.COPlayerActivity;
import com.galdavia.lms.gamification.GamificationActivity;
import com.galdavia.lms.home.activities.BatchResourceActivity;
import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.login.DomainChoserActivity;
import com.galdavia.lms.login.LoginActivity;
import com.galdavia.lms.login.fragment.CountryDailogFragment;
import com.galdavia.lms.login.fragment.MultiDeviceLoginErrorFragment;
import com.galdavia.lms.login.listener.CountryChangeListener;
import com.galdavia.lms.offline.TeachkitOfflineService;
import com.galdavia.lms.offline.manager.COWorkManger;
import com.galdavia.lms.ombook.activity.CourseDetailTocActivity;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.lms.search.activity.SearchActivity;
import com.galdavia.lms.settings.activity.SettingsActivity;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.teacher.batches.activity.TBatchActivity;
import com.galdavia.lms.teacher.batches.activity.TBatchTopicsActivity;
import com.galdavia.lms.teacher.home.activity.TBatchDetailCollapsingToolbarActivity;
import com.galdavia.lms.teacher.home.activity.THomeActivity;
import com.galdavia.lms.teacher.home.data.SearchLandingItem;
import com.galdavia.lms.teacher.teachkit.activity.TeachKitActivity;
import com.galdavia.network.model.response.CatalogCourseDetailResponse;
import com.galdavia.network.model.response.CatalogListResponse;
import com.galdavia.network.model.response.ChapterJson;
import com.galdavia.network.model.response.GamificationResponse;
import com.galdavia.network.model.response.Lpages;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.network.model.response.teacher.AssessmentPlan;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts every screen of the app. Each launchX builds the intent its host activity reads: the
 * "SCREEN_TYPE" int extra the host switches on, plus the KEY_* extras the hosted fragment reads
 * from its arguments. Screens whose caller waits for a result are started for result with the
 * request code that caller checks in onActivityResult.
 */
public final class ScreenLauncher {

    private static final String SCREEN_TYPE = "SCREEN_TYPE";

    /** Request codes the callers check (IPreferenceConstants). */
    private static final int REQUEST_CODE_OMBOOKPAGE = 100;
    private static final int REQUEST_COURSE_FILTER = 101;
    private static final int REQUEST_QUIZ = 105;
    private static final int REQUEST_SEARCH = 106;
    private static final int REQUEST_CODE_COURSEDETAIL_REFRESH = 107;
    private static final int REQUEST_CODE_TEACHKIT_PAGE = 108;
    private static final int REQUEST_CODE_CLASS_ATTENDANCE = 109;

    private ScreenLauncher() {
    }

    // ------------------------------------------------------------------ helpers

    private static Bundle screen(ScreenType type) {
        Bundle bundle = new Bundle();
        bundle.putInt(SCREEN_TYPE, type.getType());
        return bundle;
    }

    private static void start(Context context, Class<? extends Activity> host, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, host);
        intent.putExtras(extras);
        // Started from a non-activity context (the application), the screen needs its own task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private static void startForResult(Fragment fragment, Class<? extends Activity> host, Bundle extras, int requestCode) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), host);
        intent.putExtras(extras);
        fragment.startActivityForResult(intent, requestCode);
    }

    private static void startForResult(Activity activity, Class<? extends Activity> host, Bundle extras, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, host);
        intent.putExtras(extras);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Starts a screen as the only one of a new task, so back leaves the app from it. */
    private static void startAsRoot(Context context, Class<? extends Activity> host, Bundle extras) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, host);
        intent.putExtras(extras);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ login, domain, home

    /** LoginFragment, alone in a new task (after sign-out or from the splash). */
    public static void launchLoginActivity(Context context) {
        startAsRoot(context, LoginActivity.class, screen(ScreenType.LOGIN));
    }

    /**
     * Called by the application when the server reports an expired session (error_code 101): the
     * login screen replaces whatever task is running.
     */
    public static void launchACDLoginActivity(Context context) {
        startAsRoot(context, LoginActivity.class, screen(ScreenType.LOGIN));
    }

    public static void launchSignupActivity(BaseActivity activity, String identifier) {
        Bundle bundle = screen(ScreenType.SIGNUP);
        bundle.putString(IPreferenceConstants.KEY_EMAIL, identifier);
        start(activity, LoginActivity.class, bundle);
    }

    public static void launchForgotPasswordActivity(BaseActivity activity) {
        start(activity, LoginActivity.class, screen(ScreenType.FORGOT_PASSWORD));
    }

    /** CHANGE_PASSWORD on the login host (ChangePasswordFragment). */
    public static void launchChangePasswordActivity(BaseActivity activity) {
        start(activity, LoginActivity.class, screen(ScreenType.CHANGE_PASSWORD));
    }

    /**
     * The academy chooser. From the splash (isFromLogin false) it becomes the only screen; from
     * the login screen's "switch academy" it opens above login so back returns there.
     */
    public static void launchDomainActivity(Activity activity, boolean isFromLogin) {
        if (isFromLogin) {
            start(activity, DomainChoserActivity.class, new Bundle());
        } else {
            startAsRoot(activity, DomainChoserActivity.class, new Bundle());
        }
    }

    /** SearchActivity in DOMAIN mode; the chosen school comes back under KEY_SEARCH_DOMAIN (106). */
    public static void launchDomainSearch(Activity activity, SearchType searchType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_FROM_KEY", searchType);
        startForResult(activity, SearchActivity.class, bundle, REQUEST_SEARCH);
    }

    /**
     * HomeActivity, or for a teacher THomeActivity with the course list. After login or from the splash (refresh false) it starts a new task; with
     * refresh it returns to the running home screen, which reads KEY_IS_REFRESH.
     */
    public static void launchHomeActivity(Context context, boolean refresh) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean(IPreferenceConstants.KEY_IS_REFRESH, refresh);
        Intent intent;
        if (BaseFragment.isTeacher()) {
            // A teacher's home is the teacher course list (TCourseListFragment on THomeActivity).
            bundle.putInt(SCREEN_TYPE, ScreenType.T_COURSE_LIST.getType());
            intent = new Intent(context, THomeActivity.class);
        } else {
            intent = new Intent(context, HomeActivity.class);
        }
        intent.putExtras(bundle);
        if (refresh) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    /** HomeActivity with SCREEN_TYPE CATALOG, which selects the catalog tab (setCatalogTab). */
    public static void launchCatalog(Context context) {
        startAsRoot(context, HomeActivity.class, screen(ScreenType.CATALOG));
    }

    /** The calling-code picker over the given activity; the pick goes to the listener. */
    public static void launchCountryDailog(FragmentActivity activity, String callingCode, CountryChangeListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CountryDailogFragment dialog = new CountryDailogFragment().newInstance(callingCode);
        dialog.setListener(listener);
        dialog.show(activity.getSupportFragmentManager(), CountryDailogFragment.class.getName());
    }

    /** The multi-device block dialog for a login refused because another device holds the account. */
    public static void launchMultiDeviceLoginError(FragmentActivity activity, LoginResponse response, String username) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MultiDeviceLoginErrorFragment dialog = MultiDeviceLoginErrorFragment.newInstance(response, username);
        dialog.show(activity.getSupportFragmentManager(), MultiDeviceLoginErrorFragment.class.getName());
    }

    // ------------------------------------------------------------------ settings and profile

    /** The settings menu (SettingFragment) on SettingsActivity. */
    public static void launchUserProfile(BaseActivity activity, String title) {
        Bundle bundle = screen(ScreenType.USER_PROFILE);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        start(activity, SettingsActivity.class, bundle);
    }

    public static void launchAboutUsActivity(Context context, String title) {
        Bundle bundle = screen(ScreenType.ABOUT_US);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        start(context, SettingsActivity.class, bundle);
    }

    public static void launchTermsOfServicesActivity(Context context, String title) {
        Bundle bundle = screen(ScreenType.TERMS_SERVICES);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        start(context, SettingsActivity.class, bundle);
    }

    /** WebViewUrlFragment on SettingsActivity: it reads KEY_TITLE and "url". */
    public static void launchWebActivity(Context context, String title, String url) {
        Bundle bundle = screen(ScreenType.WEB_URL);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString("url", url);
        start(context, SettingsActivity.class, bundle);
    }

    /** The offline-content screen; type is the settings row type it was opened from. */
    public static void launchDeleteOfflineContentActivity(Context context, String type) {
        Bundle bundle = screen(ScreenType.DELETE_OFFLINE_CONTENT);
        bundle.putString(IPreferenceConstants.KEY_TYPE, type);
        start(context, SettingsActivity.class, bundle);
    }

    /** Badge grid on GamificationActivity; the list travels as KEY_BADGE_LIST parcelables. */
    public static void launchBadgeListingActivity(Context context, List<GamificationResponse.LearnerBadges> badgeList) {
        Bundle bundle = screen(ScreenType.BADGE_LISTING);
        bundle.putParcelableArrayList(IPreferenceConstants.KEY_BADGE_LIST,
                badgeList == null ? new ArrayList<GamificationResponse.LearnerBadges>() : new ArrayList<>(badgeList));
        start(context, GamificationActivity.class, bundle);
    }

    /** A share sheet offering the app's store link. */
    public static void launchShareApp(Context context) {
        if (context == null) {
            return;
        }
        String appName = context.getString(R.string.app_name);
        String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, appName);
        intent.putExtra(Intent.EXTRA_TEXT, appName + " " + link);
        Intent chooser = Intent.createChooser(intent, appName);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** The app's store page: the market app if present, otherwise the web page. */
    public static void launchRateApp(Context context) {
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName();
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (!(context instanceof Activity)) {
            market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(market);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            if (!(context instanceof Activity)) {
                web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(web);
        }
    }

    /** An e-mail to the academy's support address, the body ending with the device footer. */
    public static void launchEmailActivity(Context context, String footer, String supportEmail, String academyName) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{supportEmail});
        intent.putExtra(Intent.EXTRA_SUBJECT, academyName);
        intent.putExtra(Intent.EXTRA_TEXT, footer);
        Intent chooser = Intent.createChooser(intent, academyName);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            SMALog.e(e);
            Toast.makeText(context, supportEmail, Toast.LENGTH_SHORT).show();
        }
    }

    // ------------------------------------------------------------------ search

    /** SearchActivity for COURSE, TEACHKIT_DELETE or T_COURSES; started for result (106). */
    public static void launchSearch(Fragment fragment, SearchType searchType) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_FROM_KEY", searchType);
        startForResult(fragment, SearchActivity.class, bundle, REQUEST_SEARCH);
    }

    /** The teacher's search landing (TSearchLandingListFragment) on THomeActivity. */
    public static void launchTSearchActivity(Context context) {
        start(context, THomeActivity.class, screen(ScreenType.T_COURSE_SEARCH));
    }

    /** The teacher course list filtered to a search-landing row (exact match when asked). */
    public static void launchTCourseFromSearch(Context context, SearchLandingItem item, boolean exactSearch) {
        Bundle bundle = screen(ScreenType.T_COURSE_LIST);
        bundle.putString("KEY_SEARCH_STRING", item.getLable());
        bundle.putBoolean("KEY_EXACT_SEARCH", exactSearch);
        start(context, THomeActivity.class, bundle);
    }

    // ------------------------------------------------------------------ learner courses

    /** All enrolled courses in list mode (CoursesListFragment) on CourseActivity. */
    public static void launchMyCourseActivity(Context context) {
        Bundle bundle = screen(ScreenType.MY_COURSE_LIST);
        bundle.putBoolean("KEY_IS_LIST_SCREEN", true);
        start(context, CourseActivity.class, bundle);
    }

    /**
     * The course detail: the split book-and-contents screen on CourseDetailTocActivity (which its
     * contents tab and the book report to) when the academy shows content in portrait, else the
     * detail fragment chosen by CourseActivity.
     */
    public static void launchCourseDetail(Context context, Course course) {
        Bundle bundle = screen(ScreenType.COURSE_DETAIL);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putBoolean("KEY_IS_PACK_COURSE", course.ispackcourse());
        boolean split = !course.ispackcourse() && SettingManager.getInstance().isAppSupportContentInPortrait();
        start(context, split ? CourseDetailTocActivity.class : CourseActivity.class, bundle);
    }

    /** The course filter; the chosen FilterData comes back under KEY_SELECTED_COURSE_STATUS (101). */
    public static void launchTakeQuizFilterActivity(Fragment fragment, String filterScreen, FilterData selectedFilterData, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.COURSE_FILTER);
        bundle.putString("FILTER_SCREEN", filterScreen);
        bundle.putSerializable(IPreferenceConstants.KEY_SELECTED_COURSE_STATUS, selectedFilterData);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putBoolean("IS_FILTERED", selectedFilterData != null);
        startForResult(fragment, CourseActivity.class, bundle, REQUEST_COURSE_FILTER);
    }

    /** The course's books (CourseDetailFragment in MULTIPLE_OMBOOK mode). */
    public static void launchMultipleOMBookActivity(Context context, Course course, String title) {
        Bundle bundle = screen(ScreenType.MULTIPLE_OMBOOK);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        start(context, CourseActivity.class, bundle);
    }

    /** The class schedule of one course (CoursesScheduleListFragment). */
    public static void launchSchedule(Context context, Course course, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.COURSE_SCHEDULE);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putBoolean("IS_FILTERED", false);
        start(context, CourseActivity.class, bundle);
    }

    /** Teacher notes (TeacherNoteFragment): course and batch ids, titles, whether opened from a book. */
    public static void launchTeacherNotes(Context context, int courseId, int gradeId, String title, String subTitle, boolean isOMBook) {
        Bundle bundle = screen(ScreenType.TEACHER_NOTES);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, gradeId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putBoolean(IPreferenceConstants.KEY_IS_OMBOOK, isOMBook);
        start(context, CourseActivity.class, bundle);
    }

    /** The teach-kit list of a course/batch (TTeachKitListingFragment). */
    public static void launchTeachKit(Context context, int courseId, int gradeId, String title, String subTitle, String location, int gradeType) {
        Bundle bundle = screen(ScreenType.T_TEACH_KIT_LISTING);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, gradeId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putString(IPreferenceConstants.KEY_LOCATION, location);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_TYPE, gradeType);
        start(context, CourseActivity.class, bundle);
    }

    /** The recordings of one learner class (CLASS_RECORDINGS). */
    public static void launchClassRecordingListActivity(Context context, Courseschedule schedule) {
        Bundle bundle = screen(ScreenType.CLASS_RECORDINGS);
        bundle.putStringArrayList(IPreferenceConstants.KEY_SCHEDULE, new ArrayList<>(schedule.getClassrecordings()));
        start(context, CourseActivity.class, bundle);
    }

    /** The recordings of one teacher batch class (CLASS_RECORDINGS). */
    public static void launchClassRecordingListActivity(Context context, TBatchClass batchClass) {
        Bundle bundle = screen(ScreenType.CLASS_RECORDINGS);
        bundle.putStringArrayList(IPreferenceConstants.KEY_SCHEDULE, new ArrayList<>(batchClass.getClassrecordings()));
        start(context, CourseActivity.class, bundle);
    }

    /** One class recording in a web frame (CLASS_RECORDINGS_PLAY, IFrameWebviewFragment). */
    public static void launchIFrameWebActivity(Context context, String title, String subTitle, String url) {
        Bundle bundle = screen(ScreenType.CLASS_RECORDINGS_PLAY);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putString("url", url);
        start(context, CourseActivity.class, bundle);
    }

    /** The course's description and topics (CourseOverviewFragment) on CourseActivity. */
    public static void launchCourseOverView(Context context, Course course, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.COURSE_OVERVIEW);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CourseActivity.class, bundle);
    }

    /** The course's discussion threads (DiscussionListFragment) on CourseActivity. */
    public static void launchDiscussionList(Context context, Course course, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.DISCUSSION_LISTING);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CourseActivity.class, bundle);
    }

    /** One discussion thread with its replies (DiscussionDetailFragment) on CourseActivity. */
    public static void launchDiscussionDetail(Context context, int threadId, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.DISCUSSION_DETAIL);
        bundle.putInt(IPreferenceConstants.KEY_DISCUSSION_THREAD_ID, threadId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CourseActivity.class, bundle);
    }

    /** The learner's practice recordings in the course (PracticeRecordingListFragment) on CourseActivity. */
    public static void launchPracticeRecoringList(Context context, Course course, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.PRACTICE_RECORDING_LIST);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CourseActivity.class, bundle);
    }

    /** One practice recording (PracticeRecordingDetailFragment) on CourseActivity. */
    public static void launchPracticeRecordingDetail(Context context, int recordId, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.PRACTICE_RECORDING_DETAILS);
        bundle.putInt(IPreferenceConstants.KEY_PRACTICE_RECORDING_ID, recordId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CourseActivity.class, bundle);
    }

    /** Course plans of a course (CoursePlanListFragment). */
    public static void launchCoursePlanList(Context context, Course course, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.COURSE_PLAN);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CoursePlanActivity.class, bundle);
    }

    /** One course plan (CoursePlanDetailFragment). */
    public static void launchCoursePlanDetail(Context context, Course course, int coursePlanId, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.COURSE_PLAN_DETAILS);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_PLAN_ID, coursePlanId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, CoursePlanActivity.class, bundle);
    }

    /** The resources of a batch (BatchResourceFragment reads KEY_GRADE_ID). */
    public static void launchBatchResourceList(Context context, int courseId, int subscriptionId, int gradeId, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.BATCH_RESOURCE_LIST);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_SUBCOURSE_ID, subscriptionId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, gradeId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, BatchResourceActivity.class, bundle);
    }

    // ------------------------------------------------------------------ books (OM books)

    /**
     * The book reader (OMBookFragment). extras, when given, carry the page picked in a TOC
     * (KEY_OMBOOKPAGE). Started for result 107 so the course screens refresh their progress.
     */
    public static void launchOMBookActivity(Fragment fragment, Course course, Bundle extras, boolean resume, int omBookId, int subCourseId, int omBookVersion) {
        Bundle bundle = screen(ScreenType.OMBOOK);
        if (extras != null) {
            bundle.putAll(extras);
            bundle.putInt(SCREEN_TYPE, ScreenType.OMBOOK.getType());
        }
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putBoolean("RESUME_OMBOOK", resume);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_ID, omBookId);
        bundle.putInt(IPreferenceConstants.KEY_SUBCOURSE_ID, subCourseId);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_VERSION, omBookVersion);
        startForResult(fragment, OmbookActivity.class, bundle, REQUEST_CODE_COURSEDETAIL_REFRESH);
    }

    /**
     * The book's table of contents as a start screen (TOCFragment with KEY_IS_START): the page
     * picked there opens the reader.
     */
    public static void launchOMBookTOCActivity(Fragment fragment, Course course, int omBookId, int subCourseId, int omBookVersion, String title) {
        Bundle bundle = screen(ScreenType.TOC);
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE, course);
        bundle.putBoolean(IPreferenceConstants.KEY_IS_START, true);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_ID, omBookId);
        bundle.putInt(IPreferenceConstants.KEY_SUBCOURSE_ID, subCourseId);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_VERSION, omBookVersion);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        startForResult(fragment, OmbookActivity.class, bundle, REQUEST_CODE_COURSEDETAIL_REFRESH);
    }

    /** The practice page (PracticePageFragment) of a book page. */
    public static void launchPracticePageActivity(Context context, Ombookpage page) {
        Bundle bundle = screen(ScreenType.PRACTICE_PAGE);
        bundle.putSerializable(IPreferenceConstants.KEY_OMBOOKPAGE, page);
        start(context, OmbookActivity.class, bundle);
    }

    /**
     * An interactive video page (InteractiveVideoFragment): its "url" is the link's part after the
     * academy's PREF_LMS_URL, which the fragment loads under that base.
     */
    public static void launchInteractiveVideo(Context context, String url) {
        Bundle bundle = screen(ScreenType.INTERACTIVE_VIDEO);
        String base = SMAAppPreference.getFromPref(IPreferenceConstants.PREF_LMS_URL, "");
        boolean underBase = !TextUtils.isEmpty(base) && url != null && url.startsWith(base);
        bundle.putString("url", underBase ? url.substring(base.length()) : url);
        start(context, OmbookActivity.class, bundle);
    }

    /** The book's annotation text in a dialog over the activity (HTML when asked). */
    public static void launchStringDailog(BaseActivity activity, String text, boolean isHtml) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        CharSequence content = text == null ? "" : (isHtml ? Html.fromHtml(text) : text);
        new MaterialDialog.Builder(activity)
                .content(content)
                .positiveText(R.string.ok)
                .show();
    }

    /** Audio (teacher feedback, recordings, audio pages) in the player screen. */
    public static void launchMP3Player(Context context, RecordingItem item) {
        Bundle bundle = screen(ScreenType.CO_PLAYER);
        bundle.putString(IPreferenceConstants.KEY_OMBOOK_URL, item.getFilePath());
        bundle.putString(IPreferenceConstants.KEY_TITLE, item.getName());
        bundle.putString("extension", "");
        bundle.putBoolean("prefer_extension_decoders", false);
        bundle.putBoolean("IS_MP3", true);
        bundle.putBoolean("IS_INLINE", false);
        bundle.putBoolean("IS_FULLSCREEN", true);
        start(context, COPlayerActivity.class, bundle);
    }

    /** Downloads one book chapter for offline use through TeachkitOfflineService. */
    public static void launchOfflineTeachkitService(Context context, int omBookId, String chapterId, boolean forceDelete, OfflineContentType type) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, TeachkitOfflineService.class);
        intent.putExtra(IPreferenceConstants.KEY_TEACHKIT_ID, omBookId);
        intent.putExtra(IPreferenceConstants.KEY_OMBOOK_ID, omBookId);
        intent.putExtra(IPreferenceConstants.KEY_CHAPTER_ID, chapterId);
        intent.putExtra(IPreferenceConstants.KEY_FORCE_DELETE, forceDelete);
        intent.putExtra(IPreferenceConstants.KEY_TYPE, type.getType());
        context.startService(intent);
    }

    /** Enqueues SyncCourseDataWorker, which uploads progress recorded offline. */
    public static void launchUploadOfflineCourseDataService(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        new COWorkManger(activity).syncCourseData();
    }

    // ------------------------------------------------------------------ quizzes and assessments

    /** The quiz reference of a chapter is numeric text; -1 (the quiz screen's default) when it is not. */
    private static int quizIdOf(String completionReference) {
        try {
            return Integer.parseInt(completionReference.trim());
        } catch (RuntimeException e) {
            SMALog.e(e);
            return -1;
        }
    }

    private static Bundle quizBundle(ScreenType type, int courseId, int gradeId, int omBookId, String chapterId, int quizId,
                                     String title, String subTitle, QuizType quizType, int status, boolean isOMBook) {
        Bundle bundle = screen(type);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, gradeId);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_ID, omBookId);
        bundle.putString(IPreferenceConstants.KEY_CHAPTER_ID, chapterId);
        bundle.putInt(IPreferenceConstants.KEY_QUIZ_ID, quizId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putSerializable(IPreferenceConstants.KEY_QUIZ_STATE, quizType);
        bundle.putInt(IPreferenceConstants.KEY_QUIZ_RECORD_TYPE, status);
        bundle.putBoolean(IPreferenceConstants.KEY_IS_OMBOOK, isOMBook);
        return bundle;
    }

    /**
     * A chapter quiz opened from a book page held by the reader: the submission comes back to the
     * reader fragment (request 105, KEY_OMBOOK_ASSIGENMENT_SUBMIT).
     */
    public static void launchTakeQuizOMBook(BaseActivity activity, int courseId, int gradeId, int omBookId, String chapterId, String quizRef,
                                           String title, String subTitle, QuizType quizType, int status, boolean isOMBook,
                                           Fragment omBookFragment, int assignmentType) {
        Bundle bundle = quizBundle(ScreenType.TAKE_QUIZ, courseId, gradeId, omBookId, chapterId, quizIdOf(quizRef), title, subTitle, quizType, status, isOMBook);
        bundle.putInt(IPreferenceConstants.KEY_ASSEMENT_TYPE, assignmentType);
        if (omBookFragment != null) {
            startForResult(omBookFragment, AssessmentActivity.class, bundle, REQUEST_QUIZ);
        } else {
            startForResult(activity, AssessmentActivity.class, bundle, REQUEST_QUIZ);
        }
    }

    /** A chapter quiz opened from a quiz page; the result goes to that page's fragment (105). */
    public static void launchTakeQuiz(BaseActivity activity, int courseId, int gradeId, int omBookId, String chapterId, String quizRef,
                                      String title, String subTitle, QuizType quizType, int status, boolean isOMBook,
                                      Fragment fragment) {
        Bundle bundle = quizBundle(ScreenType.TAKE_QUIZ, courseId, gradeId, omBookId, chapterId, quizIdOf(quizRef), title, subTitle, quizType, status, isOMBook);
        if (fragment != null) {
            startForResult(fragment, AssessmentActivity.class, bundle, REQUEST_QUIZ);
        } else {
            startForResult(activity, AssessmentActivity.class, bundle, REQUEST_QUIZ);
        }
    }

    /** One assessment (QuizDetailFragment) by its assignment-kit id. */
    public static void launchAssessmentDetail(Context context, int courseId, int subCourseId, int gradeId, int quizId, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.ASSESSMENT_DETAILS);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_SUBCOURSE_ID, subCourseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, gradeId);
        bundle.putInt(IPreferenceConstants.KEY_QUIZ_ID, quizId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putSerializable(IPreferenceConstants.KEY_QUIZ_STATE, QuizType.TAKE_QUIZ);
        start(context, AssessmentActivity.class, bundle);
    }

    /** A course's assessments (AssessmentListFragment, the home tab's fragment) on AssessmentActivity. */
    public static void launchAssessmentList(Context context, int courseId, int subscriptionId, int gradeId, String title, String subTitle) {
        Bundle bundle = screen(ScreenType.ASSESSMENT_LIST);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_SUBCOURSE_ID, subscriptionId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, gradeId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        start(context, AssessmentActivity.class, bundle);
    }

    /** A question's resource full screen (ResourceFullScreenFragment). */
    public static void launchResourceFullScreen(Context context, String url, int type, String fileName, String question) {
        Bundle bundle = screen(ScreenType.RESOURCE_FULL_SCREEN);
        bundle.putString(IPreferenceConstants.KEY_PAGE_URL, url);
        bundle.putInt(IPreferenceConstants.KEY_PAGE_TYPE, type);
        bundle.putString(IPreferenceConstants.KEY_TITLE, fileName);
        bundle.putString(IPreferenceConstants.KEY_QUESTION, question);
        start(context, AssessmentActivity.class, bundle);
    }

    /** An answered question with its correct answer (QuestionAnswerFragment, VIEW_QUESTION_ANSWER) on AssessmentActivity. */
    public static void launchQuestionAnswer(Context context, Question question, int quizRecordType, String title, String subTitle, int submissionNo) {
        Bundle bundle = screen(ScreenType.VIEW_QUESTION_ANSWER);
        bundle.putSerializable(IPreferenceConstants.KEY_QUESTION, question);
        bundle.putInt(IPreferenceConstants.KEY_QUIZ_RECORD_TYPE, quizRecordType);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        bundle.putString(IPreferenceConstants.KEY_SUB_TITLE, subTitle);
        bundle.putInt(IPreferenceConstants.KEY_SUBMISSIONNO, submissionNo);
        start(context, AssessmentActivity.class, bundle);
    }

    // ------------------------------------------------------------------ blogs

    public static void launchBlogLisitngActivity(Context context) {
        Bundle bundle = screen(ScreenType.BLOG_LISTING);
        bundle.putBoolean("KEY_IS_LIST_SCREEN", true);
        start(context, BlogActivity.class, bundle);
    }

    /** BlogDetailFragment reads KEY_ID (long) and KEY_TITLE. */
    public static void launchBlogDetailsActivity(Context context, long blogId, String title) {
        Bundle bundle = screen(ScreenType.BLOG_DETAILS);
        bundle.putLong(IPreferenceConstants.KEY_ID, blogId);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        start(context, BlogActivity.class, bundle);
    }

    // ------------------------------------------------------------------ catalog

    public static void launchCategoryCourseListing(Context context, String title) {
        Bundle bundle = screen(ScreenType.CATALOG_COURSE_LISTING);
        bundle.putString(IPreferenceConstants.KEY_TITLE, title);
        start(context, CategoryActivity.class, bundle);
    }

    /** The courses of one catalog category (CatalogListFragment in CATALOG_COURSE mode). */
    public static void launchCategoryCourse(Context context, long categoryId, String categoryName) {
        Bundle bundle = screen(ScreenType.CATALOG_COURSE);
        bundle.putLong(IPreferenceConstants.KEY_CATEGORY_ID, categoryId);
        bundle.putString(IPreferenceConstants.KEY_CATEGORY_NAME, categoryName);
        start(context, CategoryActivity.class, bundle);
    }

    public static void launchSubCategoryListing(Context context, long categoryId, String categoryName, CatalogListResponse.CCatalogRes category) {
        Bundle bundle = screen(ScreenType.SUB_CATEGORY_LIST);
        bundle.putLong(IPreferenceConstants.KEY_CATEGORY_ID, categoryId);
        bundle.putString(IPreferenceConstants.KEY_CATEGORY_NAME, categoryName);
        bundle.putSerializable(IPreferenceConstants.KEY_CATEGORY, category);
        start(context, CategoryActivity.class, bundle);
    }

    public static void launchSubCategoryCourse(Context context, long categoryId, String categoryName) {
        Bundle bundle = screen(ScreenType.SUB_CATEGORY_COURSE);
        bundle.putLong(IPreferenceConstants.KEY_CATEGORY_ID, categoryId);
        bundle.putString(IPreferenceConstants.KEY_CATEGORY_NAME, categoryName);
        start(context, CategoryActivity.class, bundle);
    }

    /**
     * A catalog course's detail (CatalogCourseDetailFragment reads KEY_COURSE_ID and, as the
     * course name, KEY_CATEGORY_NAME).
     */
    public static void launchCategoryCourseDetail(Context context, long category, String title, long courseId) {
        Bundle bundle = screen(ScreenType.CATALOG_COURSE_DETAILS);
        bundle.putLong(IPreferenceConstants.KEY_CATEGORY_ID, category);
        bundle.putString(IPreferenceConstants.KEY_CATEGORY_NAME, title);
        bundle.putLong(IPreferenceConstants.KEY_COURSE_ID, courseId);
        start(context, CatalogCourseDetailActivity.class, bundle);
    }

    /** The enrol options in a dialog; picking one starts that enrolment (EnrollChooserAdaptor). */
    public static void launchEnrollDailog(BaseActivity activity, String courseName, List<CatalogCourseDetailResponse.Data.Enroll> enroll) {
        if (activity == null || activity.isFinishing() || enroll == null) {
            return;
        }
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        MaterialDialog dialog = new MaterialDialog.Builder(activity)
                .title(TextUtils.isEmpty(courseName) ? "" : courseName)
                .customView(recyclerView, false)
                .build();
        recyclerView.setAdapter(new EnrollChooserAdaptor(activity, courseName, dialog, enroll));
        dialog.show();
    }

    /** The enrolment web flow at the chosen option's URL (ENROLL on CategoryActivity). */
    public static void launchEnroll(Context context, String url, String courseName) {
        Bundle bundle = screen(ScreenType.ENROLL);
        bundle.putString("url", url);
        bundle.putString(IPreferenceConstants.KEY_TITLE, courseName);
        start(context, CategoryActivity.class, bundle);
    }

    /** Preview of a catalog course's chapters (CCourseTOCFragment). */
    public static void launchPreviewTOC(Context context, long courseId, String courseName) {
        Bundle bundle = screen(ScreenType.COURSE_DETAIL_TOC);
        bundle.putLong(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putString(IPreferenceConstants.KEY_CATEGORY_NAME, courseName);
        start(context, CategoryActivity.class, bundle);
    }

    /** The pages of one previewed chapter (CCourseTOCPageFragment reads KEY_OMBOOK_CHAPTER). */
    public static void launchPreviewTOCPage(Context context, ChapterJson chapter) {
        Bundle bundle = screen(ScreenType.COURSE_DETAIL_TOC_PAGE);
        bundle.putSerializable(IPreferenceConstants.KEY_OMBOOK_CHAPTER, chapter);
        start(context, CategoryActivity.class, bundle);
    }

    /** One previewable page over the current screen (TransparentActivity). */
    public static void launchPreview(Context context, Lpages page) {
        Bundle bundle = screen(ScreenType.COURSE_PREVIEW_TOC_PAGE);
        bundle.putSerializable(IPreferenceConstants.KEY_OMBOOKPAGE, page);
        start(context, TransparentActivity.class, bundle);
    }

    /**
     * The courses of a pack (CPackCourseListFragment): the detail screen's arguments (course id
     * and name) plus the pack list under KEY_COURSE_LIST.
     */
    public static void launchPreviewPackCourse(Context context, Bundle arguments, List<CatalogCourseDetailResponse.PackCourseList> packCourses) {
        Bundle bundle = new Bundle();
        if (arguments != null) {
            bundle.putAll(arguments);
        }
        bundle.putInt(SCREEN_TYPE, ScreenType.COURSE_DETAIL_PACK_COURSE.getType());
        bundle.putSerializable(IPreferenceConstants.KEY_COURSE_LIST,
                packCourses == null ? new ArrayList<CatalogCourseDetailResponse.PackCourseList>() : new ArrayList<>(packCourses));
        start(context, CategoryActivity.class, bundle);
    }

    // ------------------------------------------------------------------ teacher

    /** The batches of a teacher course (TBatchDetailWithCollapsingToolBarFragment). */
    public static void launchBatchDetail(Context context, TCourse course) {
        Bundle bundle = screen(ScreenType.T_COURSE_BATCH_DEATIL);
        bundle.putSerializable(IPreferenceConstants.KEY_TCOURSE, course);
        start(context, TBatchDetailCollapsingToolbarActivity.class, bundle);
    }

    /** One batch of a teacher course (T_BATCH); a course without batches passes none. */
    public static void launchBatch(Context context, TCourse course, TBatch batch) {
        Bundle bundle = screen(ScreenType.T_BATCH);
        bundle.putSerializable(IPreferenceConstants.KEY_TCOURSE, course);
        if (batch != null) {
            bundle.putSerializable("T_BATCH", batch);
        }
        start(context, TBatchTopicsActivity.class, bundle);
    }

    /** Attendance of one class; the fragment refreshes on result 109. */
    public static void launchClassAttendance(Fragment fragment, int courseId, int batchId, int scheduleId) {
        Bundle bundle = screen(ScreenType.T_CLASS_ATTENDANCE);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, batchId);
        bundle.putInt(IPreferenceConstants.KEY_SCHEDULE_ID, scheduleId);
        startForResult(fragment, TBatchActivity.class, bundle, REQUEST_CODE_CLASS_ATTENDANCE);
    }

    public static void launchStudentProgress(Context context, int batchId, int studentId) {
        Bundle bundle = screen(ScreenType.T_BATCH_STUDENT_PROGRESS);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, batchId);
        bundle.putInt(IPreferenceConstants.KEY_STUDENT_ID, studentId);
        start(context, TBatchActivity.class, bundle);
    }

    public static void launchObservation(Context context, int batchId, int studentId, AssessmentPlan plan) {
        Bundle bundle = screen(ScreenType.T_OBSERVATION);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, batchId);
        bundle.putInt(IPreferenceConstants.KEY_STUDENT_ID, studentId);
        bundle.putSerializable(IPreferenceConstants.KEY_ASSESSMENTPLAN, plan);
        start(context, TBatchActivity.class, bundle);
    }

    /** The staff notes of a batch (TStaffNoteListFragment). */
    public static void launchStaffListingScreen(Context context, int batchId) {
        Bundle bundle = screen(ScreenType.T_STAFF_NOTES);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, batchId);
        start(context, TBatchActivity.class, bundle);
    }

    /** A book as the teacher sees it (TOMbookViewFragment). */
    public static void launchTOMBookActivity(Context context, int courseId, int batchId, int omBookId) {
        Bundle bundle = screen(ScreenType.T_OMBOOK_VIEW);
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, batchId);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_ID, omBookId);
        start(context, TBatchActivity.class, bundle);
    }

    /**
     * The teacher book's TOC (TTOCFragment); the picked page comes back to the viewer as
     * KEY_OMBOOKPAGE (request 100). extras carries the viewer's current page.
     */
    public static void launchTTOC(Fragment fragment, int courseId, int batchId, int omBookId, Bundle extras) {
        Bundle bundle = screen(ScreenType.T_TOC);
        if (extras != null) {
            bundle.putAll(extras);
            bundle.putInt(SCREEN_TYPE, ScreenType.T_TOC.getType());
        }
        bundle.putInt(IPreferenceConstants.KEY_COURSE_ID, courseId);
        bundle.putInt(IPreferenceConstants.KEY_GRADE_ID, batchId);
        bundle.putInt(IPreferenceConstants.KEY_OMBOOK_ID, omBookId);
        startForResult(fragment, OmbookActivity.class, bundle, REQUEST_CODE_OMBOOKPAGE);
    }

    /** One teach-kit (TeachKitDetailFragment reads KEY_TEACHKIT_ID). */
    public static void launchTeachKitDetail(Context context, int teachkitId) {
        Bundle bundle = screen(ScreenType.T_TEACHKIT_DEATAIL);
        bundle.putInt(IPreferenceConstants.KEY_TEACHKIT_ID, teachkitId);
        start(context, TeachKitActivity.class, bundle);
    }

    /** The teach-kit's TOC; the picked page comes back as KEY_TEACHKIT_PAGE (request 108). */
    public static void launchTeachKitTOC(Fragment fragment, int teachkitId, TTeachkitpage page, boolean hideInstruction) {
        Bundle bundle = screen(ScreenType.T_TOC);
        bundle.putInt(IPreferenceConstants.KEY_TEACHKIT_ID, teachkitId);
        bundle.putSerializable(IPreferenceConstants.KEY_TEACHKIT_PAGE, page);
        bundle.putBoolean(IPreferenceConstants.KEY_T_HIDE_INSTRCTION, hideInstruction);
        startForResult(fragment, TeachKitActivity.class, bundle, REQUEST_CODE_TEACHKIT_PAGE);
    }
}
