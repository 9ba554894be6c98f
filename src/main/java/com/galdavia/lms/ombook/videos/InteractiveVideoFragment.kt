/*
 * Shows a web-hosted video inside a WebView. initViews binds the views from rootview and joins the
 * base URL stored under PREF_LMS_URL with the path in the url argument. It then either loads the
 * result through openUrl or shows a message through receivedError. openUrl configures the WebView,
 * attaches a COWebviewURLClient given the full URL and a false flag, and then loads the page.
 */
package com.galdavia.lms.ombook.videos

import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.COWebviewURLClient
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog

class InteractiveVideoFragment : BaseFragment() {

    private lateinit var webview: WebView
    private lateinit var rlLoadinView: LinearLayout
    private lateinit var txtError: AppFontTextView

    override fun getLayoutView(): Int = R.layout.fragment_web_video

    override fun initViews(view: View?) {
        // Views are looked up in rootview, not in the view argument, so the layout must already be
        // inflated when this runs.
        webview = rootview.findViewById(R.id.webview);
        rlLoadinView = rootview.findViewById(R.id.rlLoadingView);
        txtError = rootview.findViewById(R.id.txtError);

        var baseURL: String? = SMAAppPreference.getFromPref("PREF_LMS_URL", "")

        val videoURL = arguments?.getString("url")
        // This check catches both a missing argument and an empty one. Otherwise the path is
        // appended directly to the base, with no separator added between them.
        if (TextUtils.isEmpty(videoURL)) {
            // The description is null here, so the message shown depends on whether the network is
            // available.
            receivedError(webview, null)
        } else {
            openUrl(baseURL + videoURL)
        }
    }

    private fun openUrl(videoURL : String) {
        val settings = webview.getSettings()
        webview.getSettings().setAppCacheEnabled(true)
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN)
        settings.setSupportZoom(true)
        webview.getSettings().setBuiltInZoomControls(true)
        webview.getSettings().setDisplayZoomControls(false)
        webview.getSettings().setAllowFileAccess(true)
        webview.getSettings().setUseWideViewPort(true)
        webview.getSettings().setLoadWithOverviewMode(true)
        webview.setHorizontalScrollBarEnabled(false)
        webview.getSettings().setAppCacheEnabled(true)
        // Cached resources are used whenever present, even if stale, before the network is tried.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK)
        webview.getSettings().setJavaScriptEnabled(true); // To enable javascript
        // in web view
        webview.getSettings().setSaveFormData(false)
        webview.getSettings().setPluginState(WebSettings.PluginState.ON)
        // A fixed marker is appended to the default agent string, so every request from this
        // WebView carries it.
        webview.getSettings().setUserAgentString(
            webview.getSettings().getUserAgentString() + " WapAppInfo:AndroidNew"
        )
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        // The client is installed before loadUrl so that it already handles this first load.
        webview.setWebViewClient(
            COWebviewURLClient(
                activity as BaseActivity?, webview, rootview, 0, 0, 0, videoURL,
                false
            )
        )
        if (null != videoURL) {
            webview.loadUrl(videoURL)
        }
    }

    override fun requestAPICall() {
    }

    override fun updateData(data: Any?) {
    }

    /**
     * The message comes from an explicit description first, then the no-network text, then a
     * generic loading error. Any exception, such as getString on a detached fragment, is logged
     * instead of propagating.
     */
    private fun receivedError(view: WebView, description: String?) {
        try {
            view.setVisibility(View.GONE)
            txtError.setVisibility(View.VISIBLE)
            if (null != description) {
                txtError.setText(description)
            } else if (!AppUtil.isNetworkAvailable(activity)) {
                txtError.setText(getString(R.string.no_network))
            } else {
                txtError.setText(getString(R.string.error_in_loading))
            }
            hideActivityProgress()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }
}
