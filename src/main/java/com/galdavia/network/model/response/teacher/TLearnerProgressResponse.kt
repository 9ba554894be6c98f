package com.galdavia.network.model.response.teacher

import com.galdavia.network.model.response.ValueObject

/**
 * One student's progress in one batch. With has_assessment_plan 1 the rows come from
 * assessment_plan, otherwise from course_content_info. A negative progress means not started.
 */
class TLearnerProgressResponse : ValueObject() {
    var course_name: String? = null
    var batch_grade_name: String? = null
    var student_name: String = ""
    var student_photo: String? = null
    var progress: Float = 0f
    var has_assessment_plan: Int = 0
    var assessment_plan: MutableList<AssessmentPlan>? = null
    var course_content_info: CourseContentInfo? = null
}
