/*
 * Static helpers used across the app. They format byte sizes and point counts with unit suffixes,
 * build device and OS description strings, parse strings to numbers with -2 as the failure value,
 * create recording folders and files in private storage, sum file sizes recursively, time the
 * upgrade reminder from a stored preference, and build MaterialDialog prompts for OK, install and
 * upgrade. The only shared state is read from SettingManager and SMAAppPreference.
 */
package com.galdavia.lms.base.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.home.listener.AppUpgradeReminderDelegate;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * Utility class
 */
public class Utils {

    private static String homeDir = "GaldaVia";

    /**
     * Picks the largest unit whose value is strictly above 1, dividing by 1024 at each step. Whole
     * values print without decimals and others with two: 1536 gives 1.50 KB and 2048 gives 2 KB.
     * Because the tests are strict, exactly 1024 bytes falls through to 1024 B.
     */
    public static String formatFileSize(long size) {
        double kb = (double) size / 1024;
        double megaBytes = kb / 1024;
        double gigaByte = megaBytes / 1024;
        double teraByte = gigaByte / 1024;
        DecimalFormat twoDForm = new DecimalFormat("0.00");
        DecimalFormat oneDForm = new DecimalFormat("0");
        if (teraByte > 1) {
            return (isDouble(teraByte) ? twoDForm.format(teraByte) : oneDForm.format(teraByte)).concat(" TB");
        } else if (gigaByte > 1) {
            return (isDouble(gigaByte) ? twoDForm.format(gigaByte) : oneDForm.format(gigaByte)).concat(" GB");
        } else if (megaBytes > 1) {
            return (isDouble(megaBytes) ? twoDForm.format(megaBytes) : oneDForm.format(megaBytes)).concat(" MB");
        } else if (kb > 1) {
            return (isDouble(kb) ? twoDForm.format(kb) : oneDForm.format(kb)).concat(" KB");
        }
        // Below 1 KB the byte count is a long, and isDouble is false for any long, so this always
        // uses the whole-number form.
        return (isDouble(size) ? twoDForm.format(size) : oneDForm.format(size)).concat(" B");
    }

    /**
     * Abbreviates counts of 1000 or more with K, M or B using the base-1000 exponent. For example,
     * 1500 gives exp 1, unit K and value 1.5, shown as 1.50K, while 2000 gives 2K.
     */
    public static String formatPoints(int points) {
        // Values under 1000, zero and negatives included, are returned unchanged as text.
        if (points < 1000) {
            return "" + points;
        }
        double d = (double) points;
        try {

            int exp = (int) (Math.log(d) / Math.log(1000));
            // An int tops out near 2.1 billion, so exp stays between 1 and 3 and indexes inside
            // KMB.
            char unit = "KMB".charAt(exp - 1);
            d = d / Math.pow(1000, exp);
            DecimalFormat df = new DecimalFormat("#.##");
            df.setRoundingMode(RoundingMode.HALF_UP);
            // Two fraction digits are forced only when the scaled value has a fractional part, so
            // 1.5 shows as 1.50 while 2.0 shows as 2.
            if (d != (long) d) {
                df.setMinimumFractionDigits(2);
            }
            return df.format(d) + unit;
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        return "" + points;
    }

    /**
     * Builds Android <release>, SDK(<level>) from the build constants. It appends a VERSION_CODES
     * field name only when the reflected field array is longer than sdkInt + 1.
     */
    public static String getAndroidVersion() {

        String osVersion = Build.VERSION.RELEASE;
        int sdkInt = Build.VERSION.SDK_INT;
        String appVersion = "Android " + osVersion + ",  SDK(" + sdkInt + ") ";
        Field[] fields = Build.VERSION_CODES.class.getFields();
        if (fields.length > sdkInt + 1) { // just built in case api level higher
            // than sdk
            appVersion = appVersion + fields[sdkInt + 1].getName();
        }
        return appVersion;

    }

    /**
     * Yields either cdnConf=1; AuthUser=1; or cdnConf=0; AuthUser=1; depending on the CDN setting.
     * The course list adapter passes it to setImageUrl with each thumbnail URL.
     */
    public static String getCDNConfig() {
        StringBuilder cdnConfig = new StringBuilder();
        cdnConfig.append("cdnConf=");
        cdnConfig.append(SettingManager.getInstance().isCDN() ? "1" : "0");
        cdnConfig.append("; AuthUser=1;");
        return cdnConfig.toString();
    }

    /**
     * When the model already starts with the manufacturer (a case-sensitive check), only the model
     * is capitalized; otherwise the capitalized manufacturer is prefixed to the raw model.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String deviceName;
        if (model.startsWith(manufacturer)) {
            deviceName = UIUtils.capitalize(model);
        } else {
            deviceName = UIUtils.capitalize(manufacturer) + " " + model;
        }
        return deviceName;
    }

    public static boolean isCustomerApp() {
        return true;
    }

    /**
     * Version name and code are literals in this string. The blank lines after the greeting leave
     * room above the separator for the user's message.
     */
    public static String getFeedbackFooterString() {
        String bottomStr = "Hi Team, \n\n\n\n\n\n-----------------------------"
                + "\nApp Version Name : 4.3";
        bottomStr += "\nApp Version Code : 4";
        bottomStr += "\nOS : " + Utils.getAndroidVersion();
        bottomStr += "\nDEVICE : " + Utils.getDeviceName();
        bottomStr += "\nBRAND : " + Build.BRAND;
        bottomStr += "\nPRODUCT : " + Build.PRODUCT;
        return bottomStr;
    }

    /**
     * -2 marks null, empty or unparsable input, so a parsed -2 cannot be told apart from a
     * failure.
     */
    public static float getFloatFromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return -2;
        }
        try {
            return Float.parseFloat(str);
        } catch (Exception e) {
            SMALog.e(e);
        }
        return -2;
    }

    /**
     * Same -2 contract as getFloatFromString; decimal text such as 3.5 also fails Integer.parseInt
     * and yields -2.
     */
    public static int getIntFromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return -2;
        }
        try {
            return Integer.parseInt(str);
        } catch (Exception e) {
            SMALog.e(e);
        }
        return -2;
    }

    /**
     * appVersion already ends in a space and another is added, so the result is Android, two
     * spaces, then the device name.
     */
    public static String getMDLDeviceUA() {
        String ua = "";
        String appVersion = "Android ";
        ua += appVersion + " " + getDeviceName();
        return ua;
    }

    /**
     * The page-not-downloaded message is chosen only when offline support is on and there is no
     * connection. Every other case gets the generic no-network text.
     */
    public static String getNetworkErrorMessage(Context context) {

        if (SettingManager.getInstance().isOfflineSupport() && !com.galdavia.util.Utils.isInternetAvailable(context)) {
            return context.getString(R.string.page_not_downloaded);
        }
        return context.getString(R.string.no_network);
    }

    /**
     * Uses floor(log base 1024 of size) as the unit index: 500 gives index 0 and 500 B, and 1536
     * gives index 1 and 1.5 KB. Zero or negative sizes return a bare 0 with no unit.
     */
    public static String getReadableSize(long size) {
        if (size <= 0) {
            return "0";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(
                size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * This API will return the path for ReCording directory, creating it if needed
     */
    public static String getRecordingDir(Context context) {
        // Missing parent folders are created too. The returned path ends in a slash so a file name
        // can be appended directly.
        File mFile = new File(DeviceStorage.getFileDirPrivate(context), "/recordings/");
        SMALog.d(" getRecordingDir setupDirs " + mFile.getAbsolutePath());
        if (!mFile.exists()) {
            mFile.mkdirs();
            SMALog.d(" getRecordingDir setupDirs " + "  Creating directories " + mFile.getAbsolutePath());
        }
        return mFile.getAbsolutePath() + "/";
    }

    /**
     * This API will return filePath as string, creating the file if needed
     */
    public static String getRecordingFile(Context context, String userId, String contentId, String recordingId, RecordingType type) {
        // OMBOOK_PRACTICE gets the omb_file_ prefix and every other type, null included, gets
        // assignment_file_. For example, practice with user u1, content c2 and recording r3 gives
        // omb_file_u1_c2_r3.mp4.
        String filePrefix;
        if (type == RecordingType.OMBOOK_PRACTICE)
            filePrefix = "omb_file_";
        else
            filePrefix = "assignment_file_";
        String fileName = filePrefix + userId + "_" + contentId + "_" + recordingId + ".mp4";
        File mFile = new File(getRecordingDir(context),fileName);
        SMALog.d(" getRecordingFile setupDirs " + mFile.getAbsolutePath());
        // An existing file is reused as is, and a missing one is created empty. An IOException is
        // only printed, so the path is returned even if creation failed.
        if (!mFile.exists()) {
            try {
                mFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SMALog.d(" getRecordingFile setupDirs " + "  Creating directories " + mFile.getAbsolutePath());
        }
        return mFile.getAbsolutePath();
    }

    /**
     * Sums file lengths below a directory recursively; a directory whose listFiles returns null
     * counts as 0.
     */
    public static long getSize(File file) {
        long size = 0;
        if (file.isDirectory()) {
            if (file.listFiles() == null) {
                return 0;
            }
            for (File child : file.listFiles()) {
                size += getSize(child);
            }
        } else {
            size = file.length();
        }
        return size;
    }

    private static boolean isDouble(double value) {
        boolean isDouble;
        // A nonzero remainder modulo 1 means a fractional value: 1.5 counts as fractional and 2.0
        // does not.
        if (value % 1 == 0) {
            isDouble = false;
            SMALog.d("value is " + value + " and is not double");
        } else {
            isDouble = true;
            SMALog.d("value is " + value + " and is double");
        }
        return isDouble;
    }

    public static boolean isFileExists(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * True if two days have passed after last cancel of update
     */
    public static boolean isUpgradeReminder() {
        // 172800000 ms is 48 hours. With a stored last-cancel time T the reminder is due once now
        // passes T + 172800000. With nothing stored, the default 0 makes it due at once.
        long current = System.currentTimeMillis();
        long reminderTime = SMAAppPreference.getLongFromPref("PREF_APP_FORCE_UPDATE_DATE", 0L) + 172800000L;
        long differentTime = current - reminderTime;
        if (reminderTime == 0 || differentTime > 0) {
            return true;
        }
        return false;
    }

    public static void openSetting(Context context) {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);
        // NEW_TASK allows starting the settings screen from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * Picks the suffix from the last digit, with last two digits 11, 12 and 13 forced to th: 21
     * gives 21st and 112 gives 112th. Negative inputs give negative remainders, so they always end
     * in th.
     */
    public static String ordinal(int number) {
        int j = number % 10;
        int k = number % 100;
        if (j == 1 && k != 11) {
            return number + "st";
        }
        if (j == 2 && k != 12) {
            return number + "nd";
        }
        if (j == 3 && k != 13) {
            return number + "rd";
        }
        return number + "th";
    }

    public static void showDialogWithOK(Context context, String title, String content) {

        MaterialDialog materialDialog = null;
        // With non-empty content the dialog gets a title line and a body from the two arguments;
        // otherwise only title is shown, as the body. OK just dismisses.
        if (!TextUtils.isEmpty(content)) {

            materialDialog = new MaterialDialog
                    .Builder(context)
                    .content(title)
                    .title(content)
                    .positiveText(R.string.ok)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.theme_blue)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .build();
        } else {
            materialDialog = new MaterialDialog
                    .Builder(context)
                    .content(title)
                    .positiveText(R.string.ok)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.theme_blue)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                        }
                    })

                    .build();
        }
        if (materialDialog != null) {

            materialDialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled, so its only exit is OK, which opens the store listing for
     * this app's own package.
     */
    public static void showForceUpgrade(final Activity context, String msg) {
        new MaterialDialog
                .Builder(context)
                .content(msg)
                .cancelable(false)
                .positiveText(context.getString(R.string.ok))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        AppUtil.startGooglePlay(context, context.getPackageName());
                    }
                })

                .show();
    }

    /**
     * Cannot be cancelled. Install tries the market: URI and falls back to the web store URL if no
     * app handles it. The target package is a fixed literal, not this app's.
     */
    public static void showInstallDailog(final Context context, String msg) {

        new MaterialDialog.Builder(context)
                .content(msg)
                .positiveText(R.string.install).cancelable(false)
                .negativeText(R.string.cancel)
                .negativeColorRes(R.color.accent_color)
                .positiveColorRes(R.color.theme_blue)

                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();

                    }

                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        Uri uri = Uri.parse("market://details?id=" + "com.google.android.youtube");
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        try {
                            context.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.youtube")));
                        }
                        dialog.dismiss();
                    }
                })
                .build()
                .show();
    }

    /**
     * Cannot be cancelled. Now and Later forward to onNow and onLater, and a null delegate is
     * tolerated by both buttons.
     */
    public static void showRemindUpgrade(Activity activity, String msg, final AppUpgradeReminderDelegate appUpgradeReminderDelegate) {
        new MaterialDialog
                .Builder(activity)
                .content(msg)
                .cancelable(false)
                .positiveText(activity.getString(R.string.now))
                .negativeText(activity.getResources().getString(R.string.later))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (appUpgradeReminderDelegate != null) {
                            appUpgradeReminderDelegate.onNow();
                        }
                    }
                })

                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if (appUpgradeReminderDelegate != null) {
                            appUpgradeReminderDelegate.onLater();
                        }
                    }
                })
                .show();
    }

}
