package com.galdavia.network.model.request.teacher

import com.galdavia.util.SMAPreference

/**
 * Body of T_MARK_STUDENT_ATTENDANCE: id is the schedule (class) id, attendance_json the JSON of
 * an AttendanceJson naming the present and absent learner ids.
 */
class TBatchAttendanceRequest {

    /**
     * Read once when the object is built; empty when no session id is stored.
     */
    var session_id: String? = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")

    var id: Int = 0
    var attendance_json: String? = null

    class AttendanceJson {
        var present: List<Int> = ArrayList()
        var absent: List<Int> = ArrayList()
    }
}
