/*
 * Requests a learner's progress within a batch and publishes the outcome on
 * courseCompletionAssessmentPlanList. The view model itself is the listener, and it posts a Pair
 * holding either the response or the VolleyError.
 */
package com.galdavia.lms.teacher.student.manager

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.android.volley.VolleyError
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TLearnerProgressAPI
import com.galdavia.network.model.response.teacher.TLearnerProgressResponse

class TLearnerProgressVM : ViewModel(), SMAVolleyListener<TLearnerProgressResponse> {

    val courseCompletionAssessmentPlanList = MutableLiveData<Pair<TLearnerProgressResponse?, VolleyError?>>()

    fun initLearnerProgress(batchId: Int,learner_id:Int) {
        TLearnerProgressAPI.Builder()
            .setLearner_id(learner_id)
            .setBatchId(batchId)
            .setTag(this)
            .setListener(this)
            .build()
            .execute()
    }

    override fun onErrorResponse(e: VolleyError) {
        // Each callback overwrites the prior value, so a later failure replaces an earlier success
        // for new observers.
        courseCompletionAssessmentPlanList.value = Pair(null, e)
    }

    override fun onResponse(response: TLearnerProgressResponse) {
        courseCompletionAssessmentPlanList.value = Pair(response, null)
    }
}
