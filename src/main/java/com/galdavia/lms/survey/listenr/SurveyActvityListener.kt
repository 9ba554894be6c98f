/*
 * Declares one no-argument callback, onCompleteFromWeb, for receivers of a completion signal.
 */
package com.galdavia.lms.survey.listenr

interface SurveyActvityListener {
    fun onCompleteFromWeb()
}
