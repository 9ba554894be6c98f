/*
 * Holds a mutable request body whose fields each default to zero, null or an empty string until a
 * caller assigns them.
 */
package com.galdavia.network.model.request.teacher

class SubmitObservationRequest {
    var course_id: Long? = null
    var qa_id: Long = 0
    var of_assign_id: Long = 0
    var final_score: Float = 0.toFloat()
    var student_id: Long = 0
    var rubric_id: Long = 0
    var r_record: Long = 0
    var overall_comments: String = ""
    var show_addon: Long = 0
    var of_ak: Long = 0
    var title: String = ""
    var json: String = ""
}
