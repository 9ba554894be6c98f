/*
 * Lets JavaScript in a WebView fetch login credentials and move the app to the catalog, home or a
 * course screen. getCredentials answers only after isTrustedPage matches the WebView's current URL
 * against the url given at construction by scheme, host and port. Every bridge method catches and
 * logs its own exceptions, so JavaScript gets null or nothing rather than an error.
 */
package com.galdavia.lms.catalog.utils

import android.net.Uri
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import java.util.concurrent.FutureTask
import java.util.concurrent.TimeUnit

class AppJavaScriptEnroll(
    private val activity: BaseActivity? = null,
    private val url: String?,
    private val webView: WebView? = null
) {

    @JavascriptInterface
    fun getCredentials(): String? {
        SMALog.d("from javascript getCredentials ")
        return try {
            // An untrusted page, a missing webView or a missing url all give null, so JavaScript
            // never sees the key.
            if (!isTrustedPage()) return null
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

    private fun isTrustedPage(): Boolean {
        val view = webView ?: return false
        val expected = url?.let { Uri.parse(it) } ?: return false
        val task = FutureTask<String?> { view.url }
        view.post(task)
        val current = task.get(2, TimeUnit.SECONDS)?.let { Uri.parse(it) } ?: return false
        return expected.scheme != null && expected.host != null &&
            expected.scheme.equals(current.scheme, true) &&
            expected.host.equals(current.host, true) &&
            expected.port == current.port
    }

}
