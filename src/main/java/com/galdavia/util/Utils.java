package com.galdavia.util;

import android.content.Context;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.galdavia.network.APIUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Network, number and keyboard helpers of the util module.
 */
public class Utils {

    /** The server's error code for a sign-in blocked because another device holds the account. */
    public static final int ERROR_CODE_MDL = 270;

    private Utils() {
    }

    /** Error codes that mean the account is signed in on another device. */
    public static List<Integer> getMDLErrorCode() {
        return Arrays.asList(ERROR_CODE_MDL, APIUtil.ERROR_CODE_MDL_RESET);
    }

    /** Of those, the codes for which the user may reset the other device. */
    public static List<Integer> getMDLReset() {
        return Collections.singletonList(APIUtil.ERROR_CODE_MDL_RESET);
    }

    public static boolean isInternetAvailable(Context context) {
        return context != null && AppUtil.isNetworkAvailable(context);
    }

    /** The number in the text, or 0 when it is empty or not a number. */
    public static long getLongFromString(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        try {
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void hideKeypad(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeypad(Context context, View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Free bytes on the storage that holds the app's data. */
    public static long getAvailableMemorySize() {
        StatFs stat = new StatFs(android.os.Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes();
    }
}
