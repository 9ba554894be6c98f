package com.galdavia.network.model.response.teacher

import org.codehaus.jackson.annotate.JsonProperty
import java.io.Serializable

/**
 * One item of a student's assessment plan in a batch: an observation (rubric ids, assessment
 * name) or an assignment (title, status, score). Serializable, as it travels in fragment
 * arguments under KEY_ASSESSMENTPLAN.
 */
class AssessmentPlan : Serializable {
    var id: Long = 0
    var type: String? = null
    var title: String? = null
    var assessment_id: Long = 0
    var assessment_name: String? = null
    var rubrics_id: Long = 0
    var rubrics_record_id: Long = 0
    var rubrics_title: String? = null
    var of_ak: Long = 0
    var status_name: String? = null
    var score: String? = null
    @JsonProperty("is_passed")
    var isPassed: Boolean = false
    var start_date: String? = null
    var end_date: String? = null
}
