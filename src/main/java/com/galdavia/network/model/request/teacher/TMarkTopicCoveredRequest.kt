package com.galdavia.network.model.request.teacher

import com.galdavia.util.SMAPreference

/**
 * Body of T_MARK_TOPIC_COVERED: every subtopic id of the batch now marked covered.
 */
class TMarkTopicCoveredRequest {

    /**
     * Read once when the object is built; empty when no session id is stored.
     */
    var session_id: String? = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")

    var course_id: Int = 0
    var batch_id: Int = 0
    var topics_covered: List<Int> = ArrayList()
}
