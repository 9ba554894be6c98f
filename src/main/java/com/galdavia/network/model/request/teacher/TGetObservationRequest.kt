package com.galdavia.network.model.request.teacher

import com.galdavia.util.SMAPreference

/**
 * Query of T_GET_OBSERVATION: the session and the ids naming one student's observation. Every id
 * left unset goes out as 0.
 */
class TGetObservationRequest {

    /**
     * Read once when the object is built; empty when no session id is stored.
     */
    var session_id: String? = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")

    var rubric_id: Long = 0
    var student_id: Long = 0
    var rubrics_record_id: Long = 0
    var of_assign_id: Long = 0
    var of_assignmentkit: Long = 0
}
