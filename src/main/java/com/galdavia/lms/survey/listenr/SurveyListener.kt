/*
 * Single no-argument callback that AppJavaScriptSurvey invokes when page script calls its bridge
 * method.
 */
package com.galdavia.lms.survey.listenr

interface SurveyListener {
    fun onCompleteFromWeb()
}
