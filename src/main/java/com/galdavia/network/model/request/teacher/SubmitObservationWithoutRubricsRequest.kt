/*
 * Mutable body holding of_assign_id and json, defaulting to 0 and an empty string.
 */
package com.galdavia.network.model.request.teacher

class SubmitObservationWithoutRubricsRequest {
    var of_assign_id: Long = 0
    var json: String = ""
}
