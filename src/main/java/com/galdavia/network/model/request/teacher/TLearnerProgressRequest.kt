/*
 * Request body whose session_id is read from stored preferences each time an instance is built.
 */
package com.galdavia.network.model.request.teacher

import com.galdavia.util.SMAPreference

class TLearnerProgressRequest {

    var session_id: String? = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")

    var batch_id: Int = 0
    var learner_id: Int = 0

}
