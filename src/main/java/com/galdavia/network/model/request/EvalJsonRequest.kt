package com.galdavia.network.model.request

import com.galdavia.network.model.request.teacher.EvalCriteria

/**
 * The rubric evaluation of one observation, sent as the json field of T_SUBMIT_OBSERVATION: each
 * criterion with its chosen scale and score, the course, the observation title, the scaled final
 * score and the teacher's overall comments.
 */
class EvalJsonRequest {
    var eval_criteria: MutableList<EvalCriteria>? = null
    var course_id: Long = 0
    var title: String = ""
    var final_score: Float = 0f
    var overall_comments: String = ""
}
