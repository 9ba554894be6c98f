/*
 * Shows one pending course survey in a web view and acts as its own SurveyListener. initViews
 * looks the survey up by the id in its arguments, sets the title and builds the survey URL.
 * refreshList then calls updateData, which configures the web view, attaches the JavaScript bridge
 * with this fragment as listener and loads the page. When the page reports completion,
 * onCompleteFromWeb records the submission, cancels the survey's notification and returns to the
 * home screen.
 */
package com.galdavia.lms.survey.fragment

import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.COLocalNotification
import com.galdavia.lms.base.utils.COWebviewClientEnroll
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.WebUtils
import com.galdavia.lms.db.Survey
import com.galdavia.lms.survey.listenr.SurveyListener
import com.galdavia.lms.survey.manger.SurveyManger
import com.galdavia.lms.survey.utils.AppJavaScriptSurvey
import com.galdavia.network.APIEndpoint
import com.galdavia.util.SMALog

class SurveyDetailFragment : BaseFragment(), SurveyListener {
    private var survey: Survey? = null
    private var wvDescription: WebView? = null
    private var baseUrl: String? = null
    override fun initViews(view: View?) {

        val bundle = arguments
        if (null == bundle) {
            SMALog.e("empty bundle")
            return
        }

        // KEY_ID defaults to -1 when absent. The first pending survey found is used; with none,
        // survey stays null and the title and URL are set from null values.
        val surveyList = SurveyManger(null, null).getPendingCourseSurvey(bundle.getLong("KEY_ID",-1))
        if(surveyList?.isNotEmpty() == true){
            survey = surveyList.first()
        }
        setTitle(survey?.mobile_popup_header)

        baseUrl = String.format(APIEndpoint.SURVEY.url, survey?.survey_embbedded_url)
        wvDescription = view?.findViewById<View>(R.id.webview) as WebView?

        refreshList()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_surevey_details
    }

    override fun requestAPICall() {
    }


    companion object {
        private const val KEY_SURVEY = "KEY_SURVEY"

        @JvmStatic
        fun getInstance(rating: Survey): SurveyDetailFragment {
            val bundle = Bundle()
            bundle.putSerializable(KEY_SURVEY, rating)
            // initViews reads the survey back through this id, not from the serialized copy.
            bundle.putLong("KEY_ID", rating.sid)
            val fragment = SurveyDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Reached through AppJavaScriptSurvey, which gets this fragment as its listener in updateData.
     * The notification is cancelled by the survey's sid.
     */
    override fun onCompleteFromWeb() {
        survey?.submited = 1
        survey?.save()
        val notification = COLocalNotification(activity as BaseActivity?)
        notification.cancelNotification(survey?.sid)
        // Posted to the UI thread so that launching home and leaving this screen happen on the
        // main thread, whatever thread reports completion.
        activity?.runOnUiThread {
            ScreenLauncher.launchHomeActivity(activity as BaseActivity, true)
            activity?.onBackPressed()
        }
    }

    override fun refreshList() {
        updateData(null)
    }

    override fun updateData(obj: Any?) {
        // Skipped when the fragment is detached, since the web view setup needs its activity.
        if (isAdded && activity != null) {
            WebUtils.setWebSettings(wvDescription, activity as BaseActivity)
            wvDescription?.settings?.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
            wvDescription?.settings?.useWideViewPort = true
            wvDescription?.settings?.loadWithOverviewMode = true

            wvDescription?.settings?.domStorageEnabled = true
            wvDescription?.settings?.setAppCacheEnabled(true)
            wvDescription?.settings?.loadsImagesAutomatically = true
            // Remote web debugging is switched on only when the app is built debuggable.
            if ((requireActivity().applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0) WebView.setWebContentsDebuggingEnabled(true)
            wvDescription?.webViewClient = COWebviewClientEnroll(
                activity as BaseActivity?,
                wvDescription,
                rootview,
                OMBookPageType.SCORM.type,
                0,
                0,
                baseUrl
            )
            wvDescription?.addJavascriptInterface(
                AppJavaScriptSurvey(
                    activity as BaseActivity?,
                    baseUrl,
                    this
                ),
                "appJavaScriptSurvey"
            )
            // These run after the settings above, so the page loads with the app cache off and the
            // HTTP cache ignored, whatever setWebSettings set earlier.
            wvDescription?.settings?.setAppCacheEnabled(false)
            WebUtils.setWebSettings(wvDescription, (activity as BaseActivity?)!!)
            wvDescription?.settings?.cacheMode = WebSettings.LOAD_NO_CACHE

            baseUrl?.let { wvDescription?.loadUrl(baseUrl!!) }
        }
    }
}
