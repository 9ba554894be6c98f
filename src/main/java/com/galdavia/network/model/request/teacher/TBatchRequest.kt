package com.galdavia.network.model.request.teacher

import com.galdavia.util.SMAPreference

/**
 * Query of the instructor batch listings (batches, topics, learners, classes, attendance): the
 * session and the ids naming what is listed. Ids left null are not sent.
 */
class TBatchRequest {

    /**
     * Read once when the object is built; empty when no session id is stored.
     */
    var session_id: String? = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")

    var course_id: Int? = null
    var batch_id: Int? = null
    var schedule_id: Int? = null
}
