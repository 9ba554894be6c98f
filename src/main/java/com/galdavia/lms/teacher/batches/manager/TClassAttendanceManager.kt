/*
 * Loads the class attendance of one schedule in a batch and sends marked attendance back to the
 * server. It reads the local cache first and fetches from the server only when the cache has no
 * rows. A fetch with status 1 is saved to the cache and then re-read, so the delegate's success
 * list always comes from the cache. The shared apiCalled flag is cleared by init and set by
 * apiCall. It limits each init cycle to one fetch, so an empty server result cannot loop between
 * cache and network.
 */
package com.galdavia.lms.teacher.batches.manager

import android.os.Handler
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TBatchClassAttendance
import com.galdavia.lms.teacher.batches.TBatchListener.TClassAttendanceListener
import com.galdavia.lms.teacher.student.cache.ClassAttendanceCacheManager
import com.galdavia.lms.teacher.teachkit.listener.ClassAttendanceCacheListener
import com.galdavia.network.APIUtil
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TBatchStudentAttendanceAPI
import com.galdavia.network.api.teacher.TMarkStudentAttendanceAPI
import com.galdavia.network.model.request.teacher.TBatchAttendanceRequest
import com.galdavia.network.model.response.GenricResponse
import com.galdavia.network.model.response.teacher.TClassAttendanceResponse
import com.galdavia.util.SMALog

/**
 * Passing a null context throws here, because the cache manager is built from
 * context?.baseContext!!.
 */
class TClassAttendanceManager(
    private val context: BaseActivity?,
    val courseId: Int,
    val batchId: Int,
    val scheduleId: Int,
    val handler: Handler,
    private val delegate: TClassAttendanceListener?
) : SMAVolleyListener<TClassAttendanceResponse>, ClassAttendanceCacheListener {
    var apiCalled = false
    val cacheManager = ClassAttendanceCacheManager(
        courseId, batchId, scheduleId, context?.baseContext!!
    )
    fun apiCall() {
        apiCalled = true
        TBatchStudentAttendanceAPI.Builder()
            .setTag(context)
            .setCourseId(courseId)
            .setScheduleId(scheduleId)
            .setBatchId(batchId)
            .setListener(this)
            .build()
            .execute()
    }

    /**
     * With forceUpdate true the cache read is skipped, but the fetched rows still reach the
     * delegate through the cache save and re-read.
     */
    fun init(forceUpdate: Boolean) {
        apiCalled = false
        if (!forceUpdate) {
            cacheManager.getBatchClassAttendance(this)
        } else {
            apiCall()
        }
    }

    /**
     * Not-found is posted before the fetch starts, so the delegate may get it and then a success
     * in the same cycle.
     */
    override fun onClassAttendanceNotFound() {
        handler.post { delegate?.onStudentNotFound() }
        if (!apiCalled) {
            apiCall()
        }
    }

    override fun onError(errorMsg: String?) {
        handler.post { delegate?.onError(errorMsg) }
    }

    override fun onErrorCacheClassAttendance() {
        handler.post { delegate?.onStudentNotFound() }
    }

    override fun onErrorClassAttendance() {
        handler.post { delegate?.onError(context?.getString(R.string.error_in_saving)) }
    }

    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error $error")
        if (context == null) {
            return
        }
        delegate?.onError(error)
    }

    /**
     * An empty list starts a fetch if none has run in this cycle; after a fetch it is the final
     * not-found.
     */
    override fun onSuccessCacheClassAttendance(list: List<TBatchClassAttendance>) {
        if (list.isNotEmpty()) {
            handler.post { delegate?.onSuccess(list) }
        } else {
            if (apiCalled)
                handler.post { delegate?.onStudentNotFound() }
            else
                apiCall();
        }
    }

    /**
     * apiCalled is already true here, so an empty re-read ends in not-found instead of another
     * fetch.
     */
    override fun onSuccessSaveClassAttendance() {
        cacheManager.getBatchClassAttendance(this)
    }

    override fun onSuccessUpdateClassAttendance() {
        handler.post { delegate?.onSuccessUpdateClassAttendance() }
    }

    /**
     * Ids are split by isPresent: students 3 present, 5 absent and 8 present give present [3, 8]
     * and absent [5]. A null list sends both lists empty. The result goes only to the delegate and
     * leaves the cache unchanged.
     */
    fun saveAttendance(students: java.util.ArrayList<TBatchClassAttendance>?) {
        val present = ArrayList<Int>()
        val absent = ArrayList<Int>()
        students?.let {
            for (student in students) {
                if (student.isPresent) {
                    present.add(student.studentid)
                } else {
                    absent.add(student.studentid)
                }
            }
        }
        val request = TBatchAttendanceRequest()
        request.id = scheduleId
        val attendanceJson = TBatchAttendanceRequest.AttendanceJson()
        attendanceJson.absent = absent
        attendanceJson.present = present
        request.attendance_json = APIUtil.createJsonFromModel(attendanceJson)
        TMarkStudentAttendanceAPI.Builder()
            .setRequest(request)
            .setListener(object : SMAVolleyListener<GenricResponse> {
                override fun onErrorResponse(error: VolleyError?) {
                    SMALog.d("course got some error $error")
                    if (context == null || delegate == null) {
                        return
                    }
                    handler.post {
                        context.hideSDProgress()
                        delegate.onError(error)
                    }
                }

                override fun onResponse(response: GenricResponse?) {
                    if (context == null || delegate == null) {
                        return
                    }
                    handler.post {
                        context.hideSDProgress()
                        // A null response or any status other than 1 counts as a failure, and
                        // error_description, which may be null, is passed on.
                        if (response == null || response.status != 1) {
                            delegate.onError(response?.error_description)
                        } else {
                            delegate.onSuccessUpdateClassAttendance();
                        }
                    }
                }

            })
            .build()
            .execute()
    }

    fun updateClassAttendance(
        student: TBatchClassAttendance,
        list: List<TBatchClassAttendance>
    ) {
        cacheManager.updateClassAttendance(student, list, this)
    }

    override fun onError(error: VolleyError?) {
        handler.post { delegate?.onError(error) }
    }

    /**
     * A status other than 1 is reported at once, without a handler post, and nothing is cached. A
     * null context or delegate drops the response.
     */
    override fun onResponse(response: TClassAttendanceResponse) {
        SMALog.d("courses got response from api ")
        if (context == null || delegate == null) {
            return
        }
        if (response.status != 1) {
            delegate.onError(response.error_description)
            return
        }
        cacheManager.saveClassAttendance(response, this)
    }
}
