package com.galdavia.network.model.response.teacher

import com.galdavia.network.model.request.teacher.EvalCriteria
import com.galdavia.network.model.response.ValueObject

/**
 * One student's observation sheet. rdict is null when the server has none.
 */
class TGetObservationResponse : ValueObject() {

    var rdict: RDict? = null

    /**
     * A rubric_id above 0 means the observation is scored through eval_criteria; otherwise a plain
     * final_score out of max_score is entered.
     */
    class RDict {
        var rubric_id: Long = 0
        var course_id: Long = 0
        var title: String = ""
        var student_profile_id: Long = 0
        var student_name: String? = null
        var r_record: Long = 0
        var of_assign_id: Long = 0
        var of_ak: Long = 0
        var final_score: Float = 0f
        /**
         * 100 when the server does not send a maximum, as the observation screen assumes.
         */
        var max_score: Float = 100f
        var overall_comments: String? = null
        var eval_criteria: MutableList<EvalCriteria>? = null
        var uploaded_files: List<UploadedFiles>? = null
    }
}
