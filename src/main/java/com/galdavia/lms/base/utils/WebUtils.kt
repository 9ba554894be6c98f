/*
 * Prepares a WebView for signed-in LMS pages. It makes the view take focus on touch and turns on
 * JavaScript, DOM storage, zoom and wide-viewport layout with caching off. It also sends popup
 * windows back into the same view and sets the cdnConf, AuthUser and sessionid cookies for the LMS
 * host from stored preferences.
 */
package com.galdavia.lms.base.utils

import android.annotation.SuppressLint
import android.os.Build
import android.os.Message
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMAPreference

object WebUtils {
    @JvmStatic
    @SuppressLint("ClickableViewAccessibility", "SetJavaScriptEnabled")
    fun setWebSettings(webView: WebView?, activity: BaseActivity) {
        webView?.requestFocus(View.FOCUS_DOWN)
        webView?.requestFocus(View.FOCUS_DOWN)
        // Returning false leaves the event to the WebView itself, so scrolling and taps still
        // reach the page.
        webView?.setOnTouchListener { v: View, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> if (!v.hasFocus()) {
                    v.requestFocus()
                }
            }
            false
        }

        val newSettings = webView?.settings
        if (newSettings != null) {
            newSettings.setAppCacheEnabled(true)
            newSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            newSettings.setSupportZoom(true)
            // Pinch zoom stays on, while setting displayZoomControls to false hides the on-screen
            // zoom buttons.
            newSettings.builtInZoomControls = true
            newSettings.displayZoomControls = false
            newSettings.setAppCacheEnabled(true)
            // LOAD_NO_CACHE makes every load go to the network.
            newSettings.cacheMode = WebSettings.LOAD_NO_CACHE
            newSettings.javaScriptCanOpenWindowsAutomatically = true
            newSettings.allowFileAccess = true
            // Together with loadWithOverviewMode, pages with a wide viewport start zoomed out to
            // fit the screen width.
            newSettings.useWideViewPort = true
            newSettings.loadWithOverviewMode = true
            webView.isHorizontalScrollBarEnabled = false
            newSettings.javaScriptEnabled = true
            // With multiple-window support on, window.open and target=_blank links go through
            // onCreateWindow below.
            newSettings.setSupportMultipleWindows(true)
            webView.webChromeClient = object : WebChromeClient() {
                override fun onCreateWindow(
                    view: WebView, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message
                ): Boolean {
                    // Create a new WebView and hand it to the transport; its first navigation is shown in the current view
                    val newWebView = WebView(activity)
                    newWebView.webViewClient = object : WebViewClient() {
                        override fun shouldOverrideUrlLoading(v: WebView, url: String): Boolean {
                            view.loadUrl(url)
                            // The destroy is posted so the temporary view is torn down after this
                            // callback returns rather than inside it.
                            view.post { newWebView.destroy() }
                            return true
                        }
                    }
                    (resultMsg.obj as WebView.WebViewTransport).setWebView(newWebView)
                    resultMsg.sendToTarget()
                    return true
                }
            }
            val sessionId = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")
            newSettings.domStorageEnabled = true
            // cdnConf is 1 when the CDN setting is on, else 0.
            val cdn_mode = "cdnConf=" + (if (SettingManager.getInstance().isCDN) "1" else "0") + ";"
            val authuser = "sessionid=$sessionId;"
            var lmsDomain = SMAAppPreference.getFromPref("PREF_LMS_URL", "")
            // Cookies are set on the bare host, without the scheme
            if (!TextUtils.isEmpty(lmsDomain)) {
                lmsDomain = lmsDomain.replace("https://", "").replace("http://", "")
            }
            // Before Lollipop, cookies go through CookieSyncManager and all existing cookies are
            // removed first. Later versions keep existing cookies and overwrite only those with
            // the same name.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                val cookieSyncManager = CookieSyncManager.createInstance(activity)
                val cookieManager = CookieManager.getInstance()
                cookieManager.removeAllCookie()
                cookieManager.setAcceptCookie(true)
                // Each setCookie call sets one name=value pair for the host.
                cookieManager.setCookie(lmsDomain, cdn_mode)
                cookieManager.setCookie(lmsDomain, "AuthUser=1;")
                cookieManager.setCookie(lmsDomain, authuser)
                cookieSyncManager.sync()
            } else {
                val cookieManager = CookieManager.getInstance()
                cookieManager.setAcceptCookie(true)
                cookieManager.setCookie(lmsDomain, cdn_mode)
                cookieManager.setCookie(lmsDomain, "AuthUser=1;")
                cookieManager.setCookie(lmsDomain, authuser)
                // Also allows third-party cookies for this WebView, a setting available only from
                // Lollipop on.
                cookieManager.setAcceptThirdPartyCookies(webView, true)
            }
        }


    }
}
