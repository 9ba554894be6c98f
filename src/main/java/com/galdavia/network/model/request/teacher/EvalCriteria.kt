package com.galdavia.network.model.request.teacher

/**
 * One rubric criterion of an observation. reqs are its scale labels, lowest first; scale_text is
 * the label chosen. Read from T_GET_OBSERVATION and sent back, with its score, in the eval json of
 * T_SUBMIT_OBSERVATION.
 */
class EvalCriteria {
    var criteria: String? = null
    var weight: Int = 0
    var reqs: MutableList<String> = mutableListOf()
    var scale_text: String? = null
    var score: Float = 0f
}
