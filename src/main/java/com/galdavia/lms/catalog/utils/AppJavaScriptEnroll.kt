package com.galdavia.lms.catalog.utils

import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference

class AppJavaScriptEnroll(
    private val activity: BaseActivity? = null,
    private val url: String?,
    private val webView: WebView? = null
) {

    @JavascriptInterface
    fun getCredentials(): String? {
        SMALog.d("from javascript getCredentials ")
        return try {
            val sessionId = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")
            val secret_key = AppUtil.getAPISecurityKey()
            val salt = AppUtil.md5(secret_key)
            "{\"sessionid\":\"" + sessionId + "\", \"salt\":\"" + salt + "\", \"key\":\"" + secret_key + "\"}"
        } catch (e: Exception) {
            SMALog.e(e)
            null
        }
    }

    @JavascriptInterface
    fun gotoCatalog() {
        try {
            ScreenLauncher.launchCatalog(activity)
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    @JavascriptInterface
    fun gotoCourse(userType: String) {
        try {
            SMALog.e("gotoCourse userType $userType")
            SMAPreference.setInPref("PREF_USER_TYPE", userType)
            ScreenLauncher.launchHomeActivity(activity, true)
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    @JavascriptInterface
    fun gotoCourseInCatalog(courseId: Long) {
        try {
            SMALog.e("gotoCourse courseId $courseId")
            ScreenLauncher.launchCategoryCourse(activity, courseId, "")
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

}
