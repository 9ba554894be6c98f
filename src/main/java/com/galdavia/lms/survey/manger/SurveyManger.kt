/*
 * Syncs the pending survey invitations from a UserCoursesResponse into the local Survey table
 * through SugarRecord, then raises a local notification for one pending survey. A row counts as
 * pending when updated = 1 and submited = 0. init inserts or refreshes each invitation between
 * Survey.updateStatus and Survey.deleteSurvey(false), then calls scheduleNotification.
 * getPendingCourseSurvey reads the same pending rows for callers.
 */
package com.galdavia.lms.survey.manger

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.COLocalNotification
import com.galdavia.lms.base.utils.isLessThanOrEqual
import com.galdavia.lms.db.Survey
import com.galdavia.lms.ratings.RatingFragmentDelegate
import com.galdavia.network.model.response.UserCoursesResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class SurveyManger constructor(val response: UserCoursesResponse?, val delegate: RatingFragmentDelegate? = null) {

    fun init(activity: BaseActivity?) {
        // When the invitation list is null, the whole database sync is skipped, but scheduling
        // still runs against the existing rows. An empty list still runs updateStatus and
        // deleteSurvey.
        if (response?.pending_survey_invitations != null) {
            Survey.updateStatus()
            if (!response.pending_survey_invitations.isNullOrEmpty()) {
                response.pending_survey_invitations?.forEach { survy ->
                    insertSurveyInDB(survy)
                }
            }
            Survey.deleteSurvey(false)
        }
        scheduleNotification(activity)

    }

    private fun insertSurveyInDB(res: UserCoursesResponse.SurveyRes) {
        try {
            // Upsert keyed on sid: the first matching row is reused, or a new Survey is built.
            // Forcing updated = 1 and submited = 0 makes the row pending again even if it was
            // submitted earlier.
            val lstFromDB = SugarRecord.find(Survey::class.java, "sid = ?", res.id.toString())
            val obj: Survey = if (lstFromDB.isNullOrEmpty()) Survey() else lstFromDB[0]
            obj.sid = res.id
            obj.description = res.description
            obj.survey_embbedded_url = res.survey_embbedded_url
            obj.updated = 1
            obj.submited = 0
            obj.mobile_popup_header = res.mobile_popup_header
            obj.save()
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    private fun scheduleNotification(activity: BaseActivity?) {
        // Because of limit 1, each call posts at most one notification.
        val pendingSurveyLst = SugarRecord.findWithQuery(
                Survey::class.java, " select * " +
                " from Survey " +
                " where updated = 1" +
                " and submited = 0 " +
                " limit 1")

        // Without an activity, no notification is built, since the strings and COLocalNotification
        // need it.
        activity?.run {
            pendingSurveyLst?.forEach {
                if (pendingSurveyLst != null && it.submited == 0) {
                    val notification = COLocalNotification(activity)
                    notification.init(it.sid.toString(), getString(R.string.survey_title) + ": " + it.mobile_popup_header, getString(R.string.survey_subtitle), "SURVEY")
                }
            }
        }
    }

    fun getPendingCourseSurvey(courseId: Long? = null): List<Survey> {
        // A null or non-positive id returns any one pending survey. A null result from
        // isLessThanOrEqual also takes this branch because of the != false test. For example, 0
        // takes the general query, while 42 matches sid = 42.
        if (courseId == null || isLessThanOrEqual(courseId, 0L) != false) {
            return SugarRecord.findWithQuery(
                    Survey::class.java, " select * " +
                    " from Survey " +
                    " where updated = 1" +
                    " and submited = 0 " +
                    "  limit 1 ")
        } else {
            return SugarRecord.findWithQuery(
                    Survey::class.java, " select * " +
                    " from Survey " +
                    " where sid = " + courseId.toString() +
                    " and updated = 1" +
                    " and submited = 0 " +
                    "  limit 1 ")
        }
    }
}
