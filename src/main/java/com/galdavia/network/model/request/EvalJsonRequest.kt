package com.galdavia.network.model.request

import com.galdavia.network.model.request.teacher.EvalCriteria

/**
 * The evaluation of a rubric-scored observation, sent as JSON text inside the submission: each
 * criterion with its chosen level, the course and title of the observation, the scaled final score
 * and the teacher's overall comments.
 */
class EvalJsonRequest {
    var eval_criteria: MutableList<EvalCriteria>? = null
    var course_id: Long = 0
    var title: String? = null
    var final_score: Float = 0f
    var overall_comments: String? = null
}
