/*
 * Loads the survey passed in its arguments into a web view and bridges page events to the delegate
 * set by the hosting pager. initViews reads the survey, builds its URL, configures the web view
 * and calls updateData. updateData hides the loading view, then opens the page if a URL and
 * network are present, or shows the error view if not. onDestroyView tears the web view down
 * first, and the nulled field makes any later open do nothing.
 */
package com.galdavia.lms.survey.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.COWebviewClientEnroll
import com.galdavia.lms.base.utils.WebUtils
import com.galdavia.lms.db.Survey
import com.galdavia.lms.survey.listenr.SurveyListener
import com.galdavia.lms.survey.utils.AppJavaScriptSurvey
import com.galdavia.network.APIEndpoint
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.galdavia.util.Utils

/**
 * Shows a survey page in a web view.
 */

class SurveyWebviewFragment : BaseFragment() {

    private var baseUrl: String? = null
    private var webview: WebView? = null
    private var survey: Survey? = null
    private var rlLoadinView: View? = null
    /**
     * Must be set before initViews runs, because openEnrollPage passes the value it holds at that
     * moment to AppJavaScriptSurvey; a later change doesn't reach a page already opened.
     */
    var delegate: SurveyListener? = null

    override fun requestAPICall() {
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_ombook_default
    }

    /**
     * The web view is released before the base class tears the view down.
     */
    override fun onDestroyView() {
        stopLoading()
        super.onDestroyView()
    }

    override fun initViews(view: View) {

        val bundle = arguments
        if (null == bundle) {
            SMALog.e("empty bundle")
            return
        }
        survey = bundle.getSerializable(KEY_SURVEY) as Survey?
        baseUrl = String.format(APIEndpoint.SURVEY.url, survey?.survey_embbedded_url)
        webview = view.findViewById<View>(R.id.webview) as WebView
        rlLoadinView = rootview.findViewById<View>(R.id.rlLoadingView)
        WebUtils.setWebSettings(webview, activity as BaseActivity)
        webview?.webViewClient = COWebviewClientEnroll(
            activity as BaseActivity?,
            webview,
            rootview,
            OMBookPageType.SCORM.type,
            0,
            0,
            baseUrl
        )

        updateData(null)
    }

    /**
     * to open course web page
     */
    private fun openEnrollPage() {
        try {
            // Needs a non-empty survey URL and a web view still held; after the view is destroyed,
            // webview is null and loading is skipped.
            if (!TextUtils.isEmpty(survey?.survey_embbedded_url) && webview != null) {

                if (Utils.isInternetAvailable(activity)) {
                    SMALog.d(" baseUrl " + baseUrl + "  url  " + survey?.survey_embbedded_url)
                    // The bridge is added before loadUrl so that the loaded page's scripts can
                    // reach appJavaScriptSurvey.
                    webview?.addJavascriptInterface(AppJavaScriptSurvey(activity as BaseActivity?, baseUrl,delegate), "appJavaScriptSurvey")
                    webview?.settings?.setAppCacheEnabled(false)
                    WebUtils.setWebSettings(webview, (activity as BaseActivity?)!!)
                    webview?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE
                    baseUrl?.let { webview?.loadUrl(it) }
                } else {
                    showError()
                }

            }
        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    /**
     * Shows the loading view with its error label. The no-network text is set only when AppUtil
     * also reports no network; otherwise the label keeps whatever text it already has.
     */
    private fun showError() {
        val loadingView = rlLoadinView
        if (null != loadingView) {
            loadingView.visibility = View.VISIBLE
            val tvError = loadingView.findViewById<View>(R.id.tvError) as AppFontTextView
            tvError.visibility = View.VISIBLE
            val message: String
            if (!AppUtil.isNetworkAvailable(activity)) {
                message = getString(R.string.no_network)
                tvError.text = message
            }
        }

    }


    private fun stopLoading() {
        // Inside apply, the WebView's own stopLoading is called, not this method. Loading
        // about:blank and dropping the chrome client and child views end the page before the field
        // is cleared.
        webview?.apply {
            stopLoading()
            loadUrl("about:blank")
            webChromeClient = null
            removeAllViews()
            SMALog.d(" stopLoading " + SurveyWebviewFragment::class.java.simpleName + " called ")
            webview = null
        }

    }

    override fun updateData(obj: Any?) {
        try {
            // Hidden first so that a page which loads shows no overlay; showError may make it
            // visible again.
            rlLoadinView?.visibility = View.GONE

            openEnrollPage()

        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    companion object {
        private const val KEY_SURVEY = "KEY_SURVEY"
        @JvmStatic
        fun getInstance(rating: Survey): SurveyWebviewFragment {

            val bundle = Bundle()
            bundle.putSerializable(KEY_SURVEY, rating)
            val fragment = SurveyWebviewFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
