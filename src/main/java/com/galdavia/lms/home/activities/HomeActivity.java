/*
 * Runs the main tabbed home screen. A bottom bar whose tab set depends on two settings drives it,
 * with one fragment created up front for each tab. Each tab selection pushes the tab id onto
 * tabStack, and switchTab shows the fragment for the top id and hides the rest in a single
 * transaction. Back presses pop that stack and reselect the previous tab, leaving the system back
 * action for when one entry remains. Intents that carry a notification type open a gamification
 * dialog and may report the notification as opened. The activity also sets up a high-importance
 * notification channel, stores a Firebase token in preferences, and can schedule notifications
 * through alarms that broadcast to App.
 */
package com.galdavia.lms.home.activities;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.galdavia.lms.Notification.Broadcast.App;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.AssessmentListFragment;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CustomTabName;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.gamification.GamificationDialog;
import com.galdavia.lms.gamification.fragments.ProfileFragment;
import com.galdavia.lms.gamification.listener.OnCloseListener;
import com.galdavia.lms.home.fragment.CoursesListFragment;
import com.galdavia.lms.home.fragment.ExploreListFragment;
import com.galdavia.lms.settings.fragment.SettingFragment;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.api.UpdateNotificationAPI;
import com.galdavia.network.model.request.UpdateNotificationRequest;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import java.util.ArrayList;
import java.util.Stack;

public class HomeActivity extends BaseActivity {

    /**
     * The same id serves three places: it names the channel created in onCreate, it is set on the
     * builder in getNotification, and it goes out as the CHANNEL extra in the private
     * scheduleNotification.
     */
    public static final String NOTIFICATION_CHANNEL_ID = "50001";
    /**
     * Only passed to the builder constructor in getNotification, where setChannelId then replaces
     * it with NOTIFICATION_CHANNEL_ID.
     */
    private static final String default_notification_channel_id = "default";
    /**
     * The history of selected tab ids, with the visible tab on top; the select listener never
     * pushes an id equal to the current top, so adjacent entries always differ.
     */
    Stack<Integer> tabStack = new Stack<>();
    /**
     * courseFragment backs the home tab and myCourseListFragment backs the my-course tab; they are
     * separate CoursesListFragment instances with different titles, and only the latter gets
     * KEY_IS_LIST_SCREEN.
     */
    private CoursesListFragment courseFragment;
    private SettingFragment settingFragment;
    private ProfileFragment profileFragment;
    private AssessmentListFragment assesmentFragment;
    private ExploreListFragment catalogListFragment;
    private CoursesListFragment myCourseListFragment;
    /**
     * These hold null when the tab XML picked by getBottomBarTab has no view with that id, which
     * is why initViews checks them before setting titles.
     */
    private BottomBarTab tabHome, tabAssessment, tabMyCourse;
    private BottomBarTab tabProfile;
    private BottomBar bottomBar;
    /**
     * Holds SCREEN_TYPE from the launch extras; setCatalogTab compares it with ScreenType.CATALOG.
     */
    private int type;
    /**
     * Holds KEY_IS_REFRESH from the launch extras (false when absent) and is passed to
     * courseFragment in initViews.
     */
    private boolean refresh;
    /**
     * Kept in a field so that a dialog still showing from an earlier notification can be dismissed
     * before the next one is built.
     */
    private GamificationDialog gamificationDialog;

    /**
     * If "open" is true, notification_id is parsed with Integer.parseInt, and a null or
     * non-numeric value throws. The catch below then absorbs it, so in that case no dialog is
     * shown and nothing is marked.
     */
    private void displayGamificationDialog(Bundle bundle) {
        try {
            if (bundle.getBoolean("open", false)) {
                mark_notifications(Integer.parseInt(bundle.getString("notification_id")));
            }

            if (gamificationDialog != null && gamificationDialog.isShowing())
                gamificationDialog.dismiss();


            String notificationType = bundle.getString("KEY_NOTIFICATION_TYPE");
            String notificationTitle = bundle.getString("KEY_NOTIFICATION_TITLE");
            String notificationBody = bundle.getString("KEY_NOTIFICATION_BODY");
            String notificationImage = bundle.getString("KEY_NOTIFICATION_IMAGE");

            OnCloseListener onCloseListener = new OnCloseListener() {
                @Override
                public void onClosed() {
                    // Closing the dialog selects the tab at position 2, and which tab sits there
                    // depends on the XML chosen by getBottomBarTab.
                    bottomBar.selectTabAtPosition(2);
                }
            };

            gamificationDialog = new GamificationDialog(HomeActivity.this, notificationType, notificationTitle, notificationBody, notificationImage, onCloseListener);
            gamificationDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Picks the tab XML from two settings. With the catalog enabled and the assessment tab hidden
     * it returns bottombar_tabs_wdt_assessement; with the catalog enabled only,
     * catalog_bottombar_tabs; with the tab hidden only, bottombar_tabs_wdt_search_assessment; with
     * neither, bottombar_tabs_wdt_search.
     */
    private int getBottomBarTab() {
        boolean appCourseCatalogEnabled = SettingManager.getInstance().isAppCourseCatalogEnabled();
        boolean bHideBottomBarAssessmentTab = SettingManager.getInstance().hideBottomAssessmentTab();
        if (appCourseCatalogEnabled && bHideBottomBarAssessmentTab) {
            return R.xml.bottombar_tabs_wdt_assessement;
        } else if (appCourseCatalogEnabled) {
            return R.xml.catalog_bottombar_tabs;
        } else if (bHideBottomBarAssessmentTab) {
            return R.xml.bottombar_tabs_wdt_search_assessment;
        } else {
            return R.xml.bottombar_tabs_wdt_search;
        }
    }

    /**
     * Builds an auto-cancelling notification with the given text as title and the greeting string
     * as body, placed on NOTIFICATION_CHANNEL_ID.
     */
    private Notification getNotification(String content) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, default_notification_channel_id);
        builder.setContentTitle(content);
        builder.setContentText(getString(R.string.greeting_text));
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setAutoCancel(true);
        builder.setChannelId(NOTIFICATION_CHANNEL_ID);

        return builder.build();

    }

    /**
     * A null fragment and one not yet added are both skipped, so each switchTab case can list all
     * the other tabs without checking which have been shown.
     */
    private void hideFragment(FragmentTransaction ft, Fragment fragment) {
        if (fragment == null) return;
        if (fragment.isAdded())
            ft.hide(fragment);
    }

    /**
     * Sends a one-element id list with update "opened". The user id is read from PREF_IS_USER_ID,
     * defaulting to 0, so an absent preference sends "0". With a null listener the response is
     * never handled here.
     */
    private void mark_notifications(Integer notification_id) {
        /*Mark Notifications Start*/
        ArrayList<Integer> list = new ArrayList<>();
        list.add(notification_id);

        UpdateNotificationRequest updateNotificationRequest = new UpdateNotificationRequest();
        updateNotificationRequest.setUpdate("opened");
        updateNotificationRequest.setDevice_type("ANDROID");
        updateNotificationRequest.setNotification_ids(list);
        updateNotificationRequest.setUser_id(SMAPreference.getFromPref("PREF_IS_USER_ID", 0L) + "");

        UpdateNotificationAPI updateNotificationAPI = new UpdateNotificationAPI.Builder()
                .setQuizRequest(updateNotificationRequest)
                .setTag(this)
                .setListener(null)
                .build();
        updateNotificationAPI.execute();
        /*Mark Notifications End*/
    }

    private int appVersionCur;

    /**
     * Starts the home screen when PREF_IS_LOGIN is true and the domain screen otherwise, in both
     * cases passing false to the launcher.
     */
    private void selectNextScreen() {
        appVersionCur = 4;
        boolean isLogin = SMAPreference.getFromPref("PREF_IS_LOGIN", false);
        if (isLogin)
            ScreenLauncher.launchHomeActivity(this, false);
        else
            ScreenLauncher.launchDomainActivity(this, false);
    }

    /**
     * With true it sets a badge of 1 and sets KEY_REFRESH_PROFILE; with false it clears the badge
     * and sets KEY_DISPLAY_PROFILE_DOT to false. Opening the profile tab calls it with false.
     */
    public void displayProfileDot(boolean isDisplay) {
        if (isDisplay) {
            tabProfile.setBadgeCount(1);
            SMAAppPreference.setBooleanInPref("KEY_REFRESH_PROFILE", true);
        } else {
            tabProfile.setBadgeCount(0);
            SMAAppPreference.setBooleanInPref("KEY_DISPLAY_PROFILE_DOT", false);
        }
    }

    AlarmManager mAlarmManager;
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000 ms, one day, which fits in int arithmetic before widening
     * to long.
     */
    final long intervalPeriod = 1000 * 60 * 60 * 24;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_home;
    }

    public String TAG = "MainActivity";
    String token = "";

    /**
     * Holds null until initViews has assigned the bar.
     */
    public BottomBar getBottomBar() {
        return bottomBar;
    }

    /**
     * The token request is asynchronous, so this returns whatever token holds at call time, which
     * is the empty string until some earlier request has completed. A successful completion later
     * stores the token in the field and in the TOKEN preference; a failed one leaves both
     * unchanged.
     */
    public String gettoken() {

        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                token = task.getResult().getToken();
                SMAPreference.setInPref("TOKEN", token);
            }
        });
        return token;

    }

    boolean doubleBackToExitPressedOnce = false;

    /**
     * SettingManager.init is called before getBottomBarTab reads the catalog and assessment
     * settings. setItems must run before the findViewById calls, because the tab views come from
     * the inflated XML.
     */
    @Override
    protected void initViews() {
        setupToolBar(false);
        bottomBar = findViewById(R.id.bottomBar);
        bottomBar.setActiveTabColor(ContextCompat.getColor(this, R.color.white));
        SettingManager.getInstance().init();
        int bottomBarTab = getBottomBarTab();
        bottomBar.setItems(bottomBarTab);
        bottomBar.setActiveTabColor(ContextCompat.getColor(this, R.color.white));
        tabHome = bottomBar.findViewById(R.id.tab_courses);
        tabMyCourse = bottomBar.findViewById(R.id.tab_my_course);
        tabAssessment = bottomBar.findViewById(R.id.tab_assesment);
        tabProfile = bottomBar.findViewById(R.id.tab_profile);
        if (tabHome != null) {
            tabHome.setTitle(SettingManager.getInstance().getTabName(com.galdavia.lms.base.enums.CustomTabName.HOME));
        }
        if (tabMyCourse != null) {
            tabMyCourse.setTitle(SettingManager.getInstance().getTabName(CustomTabName.MY_COURSES));
        }
        if (tabProfile != null) {
            tabProfile.setTitle(SettingManager.getInstance().getTabName(CustomTabName.PROFILE));
        }
        setTitle(SettingManager.getInstance().getTabName(CustomTabName.HOME));
        // Every tab fragment is created once here and reused; switchTab adds each one on its first
        // display and only shows or hides it afterwards.
        courseFragment = CoursesListFragment.newInstance(getString(R.string.courses));
        courseFragment.setRefresh(refresh);
        settingFragment = new SettingFragment();
        profileFragment = ProfileFragment.Companion.newInstance();
        assesmentFragment = new AssessmentListFragment();
        catalogListFragment = new ExploreListFragment();
        myCourseListFragment = CoursesListFragment.newInstance(getString(R.string.my_courses));

        // The stack gets a new entry unless the tab equals the current top. An empty stack always
        // gets the entry.
        bottomBar.setOnTabSelectListener(new com.roughike.bottombar.OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                // peek() returns Integer and tabId is an int, so != unboxes and compares values.
                // Example: selecting courses, catalog, catalog leaves the stack as [courses,
                // catalog].
                boolean addTabInStack = tabStack.isEmpty() || tabStack.peek() != tabId;
                if (addTabInStack) {
                    tabStack.push(tabId);
                }

                switchTab();

            }
        }, true);
        // A guest's sign-in (launchCatalog) opens on the catalog tab.
        setCatalogTab();

    }

    /**
     * An empty stack falls back to the courses tab. An id matching no case changes nothing, since
     * the switch has no default.
     */
    private void switchTab() {
        // show the fragment of the tab on top of the stack and hide the others
        Integer currentTabId = R.id.tab_courses;
        if (tabStack != null && !tabStack.empty()) {
            currentTabId = tabStack.peek();
        }
        try {
            FragmentTransaction ft;
            switch (currentTabId) {
                case R.id.tab_courses:
                    setTitle(SettingManager.getInstance().getTabName(CustomTabName.HOME));
                    setSubTitle("");
                    ft = getSupportFragmentManager().beginTransaction();
                    if (courseFragment.isAdded()) {
                        ft.show(courseFragment);
                        // The home and my-course lists are refreshed each time they are shown
                        // again, while the other tabs are only shown.
                        courseFragment.refreshList();
                        supportInvalidateOptionsMenu();
                    } else {
                        ft.add(R.id.fragmentContainer, courseFragment);
                    }
                    hideFragment(ft, assesmentFragment);
                    hideFragment(ft, profileFragment);
                    hideFragment(ft, catalogListFragment);
                    hideFragment(ft, myCourseListFragment);
                    ft.commit();

                    break;
                case R.id.tab_assesment:
                    // Unlike the other tabs, this one leaves the current subtitle as it is.
                    setTitle(SettingManager.getInstance().getTabName(CustomTabName.ASSESSMENTS));
                    ft = getSupportFragmentManager().beginTransaction();
                    if (assesmentFragment.isAdded()) {
                        ft.show(assesmentFragment);
                        supportInvalidateOptionsMenu();
                    } else {
                        ft.add(R.id.fragmentContainer, assesmentFragment);
                    }
                    hideFragment(ft, courseFragment);
                    hideFragment(ft, profileFragment);
                    hideFragment(ft, catalogListFragment);
                    hideFragment(ft, myCourseListFragment);
                    ft.commit();
                    break;
                case R.id.tab_profile:
                    // Clearing the badge here means visiting the profile tab is what removes the
                    // dot.
                    displayProfileDot(false);
                    setTitle(SettingManager.getInstance().getTabName(CustomTabName.PROFILE));
                    setSubTitle("");
                    ft = getSupportFragmentManager().beginTransaction();
                    if (profileFragment.isAdded()) {
                        ft.show(profileFragment);
                        supportInvalidateOptionsMenu();
                    } else {
                        // The "profile" tag is how refreshProfileCourse and showHideGamification
                        // find this fragment, so both do nothing until this tab has been opened
                        // once.
                        ft.add(R.id.fragmentContainer, profileFragment, "profile");
                    }
                    hideFragment(ft, courseFragment);
                    hideFragment(ft, assesmentFragment);
                    hideFragment(ft, catalogListFragment);
                    hideFragment(ft, myCourseListFragment);
                    ft.commit();
                    break;

                case R.id.tab_catalog:
                    setTitle(getString(R.string.catalog));
                    setSubTitle("");
                    ft = getSupportFragmentManager().beginTransaction();
                    if (catalogListFragment.isAdded()) {
                        ft.show(catalogListFragment);
                        supportInvalidateOptionsMenu();
                    } else {
                        ft.add(R.id.fragmentContainer, catalogListFragment);
                    }
                    hideFragment(ft, courseFragment);
                    hideFragment(ft, profileFragment);
                    hideFragment(ft, assesmentFragment);
                    hideFragment(ft, myCourseListFragment);
                    ft.commit();
                    break;

                case R.id.tab_my_course:
                    setTitle(SettingManager.getInstance().getTabName(CustomTabName.MY_COURSES));
                    setSubTitle("");
                    ft = getSupportFragmentManager().beginTransaction();
                    if (myCourseListFragment.isAdded()) {
                        ft.show(myCourseListFragment);
                        myCourseListFragment.refreshList();
                        supportInvalidateOptionsMenu();
                    } else {
                        // Arguments are attached only on the first display, before the fragment is
                        // added; later visits take the show-and-refresh branch.
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("KEY_IS_LIST_SCREEN", true);
                        myCourseListFragment.setArguments(bundle);
                        ft.add(R.id.fragmentContainer, myCourseListFragment);
                    }
                    hideFragment(ft, courseFragment);
                    hideFragment(ft, profileFragment);
                    hideFragment(ft, catalogListFragment);
                    hideFragment(ft, assesmentFragment);
                    ft.commit();
            }
        } catch (Exception e) {
            // Any exception from a case is logged, and the rest of that switch is abandoned
            // without a commit.
            SMALog.e(e);
        }

    }

    @Override
    public void onBackPressed() {
        // Example: with the stack [courses, catalog, profile], back pops profile and reselects
        // catalog. Catalog is then the top, so the listener's duplicate check does not push it
        // again. With one entry left, the system back action runs instead.
        if (tabStack != null && tabStack.size() > 1) {
            tabStack.pop();
            if (tabStack != null && !tabStack.empty()) {
                Integer finalTabId = tabStack.peek();
                bottomBar.selectTabWithId(finalTabId);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPermissionGranted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SMALog.e("OnCreate Called");
        // Extras can be null when the activity is started without any; type and refresh then keep
        // their defaults, 0 and false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("SCREEN_TYPE");
            refresh = bundle.getBoolean("KEY_IS_REFRESH");
            if (bundle.containsKey("KEY_NOTIFICATION_TYPE"))
                displayGamificationDialog(bundle);
        }


        gettoken();

        // On Android O and later the channel is created with high importance, and the two branches
        // differ only in deleting an existing channel of that id first. Before O, notification 547
        // is cancelled instead, the same id the private scheduleNotification uses.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID) != null) {
                notificationManager.deleteNotificationChannel(NOTIFICATION_CHANNEL_ID);
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.default_notification_channel), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            } else {
                NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, getString(R.string.default_notification_channel), NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } else {
            notificationManager.cancel(547);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent. type and refresh are not read
        // again here.
        setIntent(intent);
        SMALog.e("on New intent called");
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("KEY_NOTIFICATION_TYPE"))
                displayGamificationDialog(extras);
        }
    }

    /**
     * instanceof is false for null, so nothing happens while no fragment carries the "profile"
     * tag.
     */
    public void refreshProfileCourse() {
        Fragment profileFragment = getSupportFragmentManager().findFragmentByTag("profile");
        if (profileFragment instanceof ProfileFragment) {
            ((ProfileFragment) profileFragment).showCourseProgressViews();
        }
    }

    /**
     * Builds a greeting notification with the launcher icon as its large icon and the default
     * sound. It then wraps it in a broadcast intent to App carrying notificationId and the
     * notification, and sets an alarm for it.
     */
    public void scheduleNotification(Context context, long delay, int notificationId) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.greeting_title))
                .setContentText(context.getString(R.string.greeting_text)).setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_launcher);
        BitmapDrawable iconDrawable = (BitmapDrawable) context.getResources().getDrawable(R.drawable.ic_launcher);
        Bitmap icon = iconDrawable.getBitmap();
        builder.setLargeIcon(icon);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        Intent notificationIntent = new Intent(context, App.class);
        // notificationId serves as the request code for both PendingIntents, so calls with
        // different ids get separate alarms, while AlarmManager.set replaces an alarm already set
        // for an equal PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);

        Notification notification = builder.build();

        Intent notificationIntentVal = new Intent(context, App.class);
        notificationIntentVal.putExtra(App.NOTIFICATION_ID, notificationId);
        notificationIntentVal.putExtra(App.NOTIFICATION, notification);
        PendingIntent pendingIntentVal = PendingIntent.getBroadcast(context, notificationId, notificationIntentVal, PendingIntent.FLAG_IMMUTABLE);
        // The elapsed-realtime clock counts time in deep sleep, and ELAPSED_REALTIME_WAKEUP wakes
        // the device. Example: a delay of 5000 fires about five seconds after the call.
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntentVal);
    }

    @Override
    protected void updateData() {
    }

    @Override
    protected void requestAPICall() {

    }


    /**
     * Acts only when the launch SCREEN_TYPE equals CATALOG and the bar exists; otherwise the tab
     * from the bar's initial selection stays.
     */
    public void setCatalogTab() {
        if (type == ScreenType.CATALOG.getType() && bottomBar != null) {
            // The first tab's fragment has to be in before the switch can hide it.
            getSupportFragmentManager().executePendingTransactions();
            bottomBar.selectTabAtPosition(1);
        }
    }

    /**
     * Uses the same tag lookup as refreshProfileCourse, so it only acts once the profile tab has
     * been displayed.
     */
    public void showHideGamification() {
        Fragment profileFragment = getSupportFragmentManager().findFragmentByTag("profile");
        if (profileFragment instanceof ProfileFragment) {
            ((ProfileFragment) profileFragment).displayGamificationViews();
        }
    }


    /**
     * Request code 0 and notification id 547 are fixed, so each call reuses the same PendingIntent
     * and replaces the previous alarm. The CHANNEL extra, unlike in the public overload, passes
     * NOTIFICATION_CHANNEL_ID to App.
     */
    private void scheduleNotification(Notification notification, long delay) {
        Intent notificationIntent = new Intent(this, App.class);
        notificationIntent.putExtra(App.NOTIFICATION_ID, 547);
        notificationIntent.putExtra(App.NOTIFICATION, notification);
        notificationIntent.putExtra(App.CHANNEL, NOTIFICATION_CHANNEL_ID);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        long futureInMillis = SystemClock.elapsedRealtime() + delay;
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, futureInMillis, pendingIntent);
    }
}
