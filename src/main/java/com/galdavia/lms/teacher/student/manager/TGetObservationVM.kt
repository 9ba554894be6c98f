/*
 * Loads a student's rubric observation and submits observations, publishing each network result to
 * observers as LiveData. The fetch uses the view model itself as the listener and lands in
 * courseCompletionAssessmentPlanList. Both submit paths share submitListener and land in
 * submitObservation. Each posted Pair has exactly one side set: the response or the VolleyError.
 */
package com.galdavia.lms.teacher.student.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.VolleyError
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TGetObservationAPI
import com.galdavia.network.api.teacher.TSubmitObservationAPI
import com.galdavia.network.api.teacher.TWRubricsSubmitObservationAPI
import com.galdavia.network.model.response.GenricResponse
import com.galdavia.network.model.response.teacher.TGetObservationResponse
import com.galdavia.util.SMALog

class TGetObservationVM : ViewModel(), SMAVolleyListener<TGetObservationResponse> {

    /**
     * Holds only the latest fetch outcome, because each callback replaces the previous value
     * rather than queuing it.
     */
    val courseCompletionAssessmentPlanList = MutableLiveData<Pair<TGetObservationResponse?, VolleyError?>>()

    /**
     * The five ids go to the request as given, and the result comes back through onResponse or
     * onErrorResponse below.
     */
    fun initGetObservation(rubricId: Long, studentId: Long, rubricsRecordId: Long, ofAssignId: Long,OfAssignmentkit: Long) {
        TGetObservationAPI.Builder()
            .setRubric_id(rubricId)
            .setStudent_id(studentId)
            .setRubrics_record_id(rubricsRecordId)
            .setOf_assign_id(ofAssignId)
            .setOf_assignmentkit(OfAssignmentkit)
            .setTag(this)
            .setListener(this)
            .build()
            .execute()
    }

    override fun onErrorResponse(e: VolleyError) {
        // The value setter is used, so LiveData requires this callback to run on the main thread.
        courseCompletionAssessmentPlanList.value = Pair(null, e)
    }

    override fun onResponse(response: TGetObservationResponse) {
        courseCompletionAssessmentPlanList.value = Pair(response, null)
    }

    val submitObservation = MutableLiveData<Pair<GenricResponse?, VolleyError?>>()

    /**
     * json is an already serialized payload, and this method neither parses nor checks it.
     */
    fun submitWithRubricsObservation(
        title: String,
        courseId: Long,
        rubricId: Long,
        studentId: Long,
        finalScore: Float,
        rubricsRecordId: Long,
        ofAssignId: Long,
        ak: Long,
        json: String,
        overallComments:String
    ) {
        TSubmitObservationAPI.Builder()
            .setTitle(title)
            .courseId(courseId)
            .rubricId(rubricId)
            .setStudent_id(studentId)
            .finalScore(finalScore)
            .setR_record(rubricsRecordId)
            .ofAssignId(ofAssignId)
            .of_ak(ak)
            .json(json)
            .overallComments(overallComments)
            .setTag(this)
            .setListener(submitListener)
            .build()
            .execute()
    }

    /**
     * Results land in the same submitObservation as the rubric path, so observers cannot tell the
     * two submissions apart.
     */
    fun submitWithoutRubricsObservation(
        ofAssignId: Long,
        json: String
    ) {
        TWRubricsSubmitObservationAPI.Builder()
            .ofAssignId(ofAssignId)
            .json(json)
            .setTag(this)
            .setListener(submitListener)
            .build()
            .execute()
    }

    /**
     * A separate object is needed because the class already implements SMAVolleyListener for
     * TGetObservationResponse, and Kotlin forbids implementing the same generic interface twice.
     */
    private val submitListener = object : SMAVolleyListener<GenricResponse> {

        override fun onErrorResponse(error: VolleyError) {
            SMALog.d("submitListener got some error $error")
            submitObservation.value = Pair(null, error)
        }

        override fun onResponse(response: GenricResponse) {
            submitObservation.value = Pair(response, null)
        }
    }

}
