/*
 * Asks the server for the app and school status and acts on the reply. init builds the request
 * from the stored access code, the package name, the platform, the installed version code and the
 * SDK level. A successful reply updates the last-refresh time, saves the school settings and tells
 * the listener about login and blog or catalog flags, or logs the user out when the school status
 * fails. It then applies the app status: the clear-cache flag, a forced upgrade, an unsupported
 * device or an upgrade reminder. setmAppStatusListenner must be called before the reply arrives
 * for the listener to be told.
 */
package com.galdavia.lms.home.manager;

import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.Platform;
import com.galdavia.lms.base.enums.UpgradeType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.UserUtils;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.home.listener.AppStatusListener;
import com.galdavia.lms.home.listener.AppUpgradeReminderDelegate;
import com.galdavia.lms.login.manager.SchoolManager;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.AppStatusAPI;
import com.galdavia.network.model.response.AppStatusResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;

public class AppStatusManager implements SMAVolleyListener<AppStatusResponse> {
    /**
     * Used as the request tag and as the target for toasts, dialogs, logout and the login screen;
     * the callbacks return early when it is null.
     */
    BaseActivity activity;
    private AppStatusListener mAppStatusListenner;
    /**
     * Only passed through to onSettingSaved.
     */
    private boolean mHardRefresh;

    private AppStatusManager() {
    }

    public AppStatusManager(BaseActivity activity) {
        this.activity = activity;
    }


    public void init() {

        boolean getAppStatusRefresh = getAppStatusRefreshTimeExpired();
        SMALog.d(" getAppStatusRefresh TimeExpired  true " + getAppStatusRefresh);

        String accessCode = SMAAppPreference.getFromPref("PREF_ACCESS_CODE", "0");

        AppStatusAPI appStatusAPI = new AppStatusAPI.Builder()
                .setAccess_code(accessCode + "")
                .setPackage_name(activity.getPackageName())
                .setPlatform(Platform.Android.getType() + "")
                .setVersion_code(getInstalledVersionCode())
                .setSdk_version(Build.VERSION.SDK_INT + "")
                .setListener(this)
                .setTag(activity)
                .build();
        // The expiry flag is handed to execute; replies can be cached, which onResponse checks.
        appStatusAPI.execute(getAppStatusRefresh);

    }

    private String getInstalledVersionCode() {
        try {
            // The version code is sent as a string; if the package cannot be found, a fixed value
            // is sent instead.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            return "4";
        }
    }

    // Expired once an hour has passed since the last stored refresh
    private boolean getAppStatusRefreshTimeExpired() {
        // With a last refresh stored at 1,000,000 ms, the status expires at 4,600,000 ms; with
        // nothing stored it expires at 3,600,000 ms, so any current clock time beyond that counts
        // as expired.
        long millis = SMAAppPreference.getLongFromPref("LAST_APP_STATUS_REFRESHED", 0L) + 3600000L;
        return DateTimeUtil.getCurrentLocalTimeInMilliSecond() >= millis;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity == null) {
            return;
        }

        // Failures are only shown as a toast; the listener gets no callback.
        activity.showShortToast(error);
    }

    @Override
    public void onResponse(AppStatusResponse appStatusResponse) {
        if (activity == null) {
            return;
        }

        // Only status 1 is handled as success; any other reply shows its error description when
        // one is present.
        if (appStatusResponse != null && appStatusResponse.getStatus() == 1) {
            if (!appStatusResponse.isCachedResponse()) {
                // Only fresh replies restart the one-hour window, so a cached reply cannot
                // postpone the next real check.
                SMAAppPreference.setInPref("LAST_APP_STATUS_REFRESHED", DateTimeUtil.getCurrentLocalTimeInMilliSecond());
            }

            if (appStatusResponse.getSchool_status() != null) {
                if (appStatusResponse.getSchool_status().getStatus() == 1) {
                    // Settings are saved and the listener is told only for fresh replies; a cached
                    // success with school status 1 changes nothing here.
                    if (!appStatusResponse.isCachedResponse()) {
                        SchoolManager.saveSchoolSetting(appStatusResponse.getSchool_status());
                        if (mAppStatusListenner != null) {
                            String message = "";
                            // These defaults are read after saving and are replaced by the reply's
                            // site settings when they are present.
                            boolean blogEnabled = SettingManager.getInstance().isAppBlogEnabled();
                            boolean catalogEnabled = SettingManager.getInstance().isAppCourseCatalogEnabled();
                            boolean isLoginAllowed = true;
                            if (appStatusResponse.getSchool_status().getSite_details() != null && appStatusResponse.getSchool_status()
                                    .getSite_details().getSite_setting() != null) {
                                blogEnabled = appStatusResponse.getSchool_status().getSite_details().getSite_setting().getApp_blog() == 1;
                                catalogEnabled = appStatusResponse.getSchool_status().getSite_details().getSite_setting().getApp_course_catalog() == 1;
                                // Login stays allowed with an empty message unless the site
                                // details say otherwise.
                                isLoginAllowed = appStatusResponse.getSchool_status().getSite_details().isIs_login_allowed();
                                message = appStatusResponse.getSchool_status().getSite_details().getLogin_error_desc();

                            }
                            // onMDLACD fires only when login is refused; onSettingSaved still runs
                            // afterwards.
                            if (!isLoginAllowed) {
                                mAppStatusListenner.onMDLACD(isLoginAllowed, message);

                            }
                            mAppStatusListenner.onSettingSaved(mHardRefresh, catalogEnabled, blogEnabled);

                        }
                    }
                } else {

                    // Any school status other than 1 logs the user out, even for cached replies;
                    // the app status below is still processed because nothing returns here.
                    activity.showShortToast(appStatusResponse.getSchool_status().getError_description());
                    UserUtils.logoutUser(true, activity);
                    ScreenLauncher.launchLoginActivity(activity);
                }


            }

            if (appStatusResponse.getApp_status() != null) {

                // The clear-local-storage flag is stored before any upgrade check, so it is kept
                // whichever branch returns.
                SMAAppPreference.setInPref("PREF_CLEAR_CACHE", appStatusResponse.getApp_status().isClear_local_storage());

                // Checked in order: forced upgrade, unsupported device (support 0), then reminder;
                // each one stops further handling.
                if (appStatusResponse.getApp_status().getUpgrade_type() == UpgradeType.FORCE_UPGRADE.getType()) {
                    Utils.showForceUpgrade(activity, appStatusResponse.getApp_status().getUpgrade_msg());
                    return;
                }

                if (appStatusResponse.getApp_status().getDevice_support() == 0) {
                    Utils.openSetting(activity);
                    activity.showShortToast(appStatusResponse.getApp_status().getUpgrade_msg());
                    return;
                }

                if (appStatusResponse.getApp_status().getUpgrade_type() == UpgradeType.REMIND_UPGRADE.getType()) {
                    // The reminder dialog appears only when Utils.isUpgradeReminder reports true.
                    if (Utils.isUpgradeReminder()) {
                        Utils.showRemindUpgrade(activity, appStatusResponse.getApp_status().getUpgrade_msg(), new AppUpgradeReminderDelegate() {
                            @Override
                            public void onLater() {
                                // Choosing later stores the current time under this preference
                                // key.
                                SMAAppPreference.setInPref("PREF_APP_FORCE_UPDATE_DATE", System.currentTimeMillis());
                            }

                            @Override
                            public void onNow() {
                                try {
                                    // Errors from opening the store page are printed and otherwise
                                    // ignored.
                                    AppUtil.startGooglePlay(activity, activity.getPackageName());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    }
                }
            }
        } else {
            if (appStatusResponse != null && appStatusResponse.getError_description() != null) {
                activity.showShortToast(appStatusResponse.getError_description());
            }
        }
    }

    /**
     * Both values are read in onResponse, so this must be called before the reply arrives.
     */
    public void setmAppStatusListenner(boolean hardRefresh, AppStatusListener statusListenner) {
        this.mHardRefresh = hardRefresh;
        this.mAppStatusListenner = statusListenner;
    }
}
