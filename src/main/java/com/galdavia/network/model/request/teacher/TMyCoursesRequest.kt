package com.galdavia.network.model.request.teacher

import com.galdavia.util.SMAPreference

/**
 * Query of the instructor course list (T_INSTRUCTOR_COURSE): the signed-in teacher's session.
 */
class TMyCoursesRequest {

    var session_id: String? = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")

}
