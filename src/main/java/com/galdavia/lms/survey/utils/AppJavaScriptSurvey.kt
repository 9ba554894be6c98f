/*
 * Bridge object for WebView JavaScript: page script calls isSurveyVisibleAndCompleted, which
 * forwards to the listener.
 */
package com.galdavia.lms.survey.utils

import android.webkit.JavascriptInterface
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.survey.listenr.SurveyListener
import com.galdavia.util.SMALog

class AppJavaScriptSurvey(private val activity: BaseActivity? = null, private val url: String?, private val listener: SurveyListener? = null) {

    @JavascriptInterface
    fun isSurveyVisibleAndCompleted() {
        // Exceptions thrown by the listener are logged and never propagate back into the WebView.
        try {
            listener?.onCompleteFromWeb()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }
}
