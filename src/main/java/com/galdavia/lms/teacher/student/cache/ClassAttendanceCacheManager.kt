/*
 * Caches class attendance for one course, batch and schedule in local SugarRecord tables. The
 * methods that take a ClassAttendanceCacheListener each build a task, give it the delegate, this
 * manager and any input, and run it on the shared DBQueue executor instead of the caller's thread.
 * The synchronous methods do the database work: reading the learners sorted by name, upserting
 * learners from a server response, and saving one learner's presence together with the class's
 * present count.
 */
package com.galdavia.lms.teacher.student.cache

import android.content.Context

import com.galdavia.lms.db.teacher.TBatchClass
import com.galdavia.lms.db.teacher.TBatchClassAttendance
import com.galdavia.lms.teacher.attendance.cache.ClassAttendanceCacheSaveTask
import com.galdavia.lms.teacher.attendance.cache.ClassAttendanceCacheTask
import com.galdavia.lms.teacher.attendance.cache.UpdateClassAttendanceCacheTask
import com.galdavia.lms.teacher.teachkit.cache.DBQueue
import com.galdavia.lms.teacher.teachkit.listener.ClassAttendanceCacheListener
import com.galdavia.network.model.response.teacher.TClassAttendanceResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class ClassAttendanceCacheManager(val courseId: Int, val batchId: Int, val scheduleId: Int,val context: Context) {

     /**
      * Returns rows that match all three ids of this manager, ordered by name; if the query fails,
      * the error is logged and an empty list is returned. The ids are Ints placed directly into
      * the SQL.
      */
     fun getBatchClassAttendance(): List<TBatchClassAttendance> {
        var list: List<TBatchClassAttendance> = ArrayList()
        try {

            list = SugarRecord.findWithQuery(
                TBatchClassAttendance::class.java,
                "SELECT * FROM T_Batch_Class_Attendance  where id is not null " +
                        "and courseid = $courseId and batchid = $batchId and scheduleid = $scheduleId order by name "
            )

        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

        return list

    }

      /**
       * Only queues the work, and the outcome reaches the delegate through
       * ClassAttendanceCacheSaveTask rather than through a return value.
       */
      fun saveClassAttendance(response: TClassAttendanceResponse, delegate: ClassAttendanceCacheListener) {

         val forumMessageCacheSaveTask = ClassAttendanceCacheSaveTask()
         forumMessageCacheSaveTask.delegate = delegate
         forumMessageCacheSaveTask.response = response
         forumMessageCacheSaveTask.cacheManager = this
          val executor = DBQueue.getInstance().queue
          executor.execute(forumMessageCacheSaveTask)

    }

     fun saveClasssAttendance(response: TClassAttendanceResponse) {
        try {
            // Runs before any learner is saved, even when the response has no learners.
            TBatchClassAttendance.updateClassAttendanceStatus(courseId, batchId)

            val size = response.learners?.size
            // When learners is null or empty, the upsert and TBatchClass.updateClassStatus are
            // skipped, but deleteClassAttendance below still runs.
            if(size != null && size > 0) {
                val list = response.learners

                TBatchClass.updateClassStatus(courseId, batchId)
                for (res in list!!) {
                    var model: TBatchClassAttendance? = null
                    // The learner's row in this schedule
                    val dbl = SugarRecord.find(
                        TBatchClassAttendance::class.java,
                        " batchid = ? and courseid = ? and  scheduleid = ? and studentid = ? ",
                        "" + batchId, "" + courseId, "" + scheduleId, "" + res.id
                    )
                    // When no row exists for this learner in the schedule, a new row is created;
                    // otherwise the first match is updated, so any further duplicate rows are left
                    // untouched.
                    if (dbl.size == 0) {
                        model = TBatchClassAttendance()
                        SMALog.d("creating new Courseschedule ")
                    } else {
                        model = dbl[0]
                        SMALog.d("getting Courseschedule from cache  ")
                    }
                    model?.batchid = batchId
                    model?.courseid = courseId
                    model?.studentid = res.id
                    model?.name = res.name
                    model?.isPresent = res.isPresent
                    model?.profile_pic = res.profile_pic

                    model?.scheduleid = scheduleId
                    // Each saved row gets upadted = 1 and has its ids rewritten from this manager,
                    // which also fills in the keys of a newly created row.
                    model?.upadted = 1
                    model?.save()
                }
            }
            // Runs only after every learner in the response has been saved.
            TBatchClassAttendance.deleteClassAttendance(courseId, batchId)
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

    }

    /**
     * Counts the present learners in the given list, not in the database: 3 present out of 5 gives
     * "3/5", and an empty list gives "". The student's new isPresent value must already be in the
     * list for the count to include it.
     */
    fun updateClassAttendance(student: TBatchClassAttendance, list: List<TBatchClassAttendance>) {

        val tclass = TBatchClass.getTBatchClass(courseId, batchId, scheduleId)
        val tsize = list.size
        var psize = 0
        for (s in list) {
            if (s.isPresent) {
                psize++
            }
        }
        val count = "${psize}/${tsize}"
        tclass.pasentcount = if (tsize <= 0) "" else count
        tclass.save()

        // The learner's row is found by the student's own ids rather than this manager's, and only
        // its isPresent field is copied over.
        val model = TBatchClassAttendance.getTBatchClassAttendance(
            student.courseid, student.batchid, student.scheduleid,
            student.studentid
        )
        model.isPresent = student.isPresent
        model.save()
    }


    /**
     * Asynchronous counterpart of the query above; the rows reach the delegate through
     * ClassAttendanceCacheTask.
     */
    fun getBatchClassAttendance(delegate: ClassAttendanceCacheListener) {
        val forumMessageCacheList = ClassAttendanceCacheTask()
        forumMessageCacheList.delegate = delegate
        forumMessageCacheList.teachKitCacheManager = this

        val executor = DBQueue.getInstance().queue
        executor.execute(forumMessageCacheList)
    }

    /**
     * Queues UpdateClassAttendanceCacheTask with the student and the list, so the caller gets the
     * outcome through the delegate.
     */
    fun updateClassAttendance(student: TBatchClassAttendance,
        list: List<TBatchClassAttendance>,
        delegate: ClassAttendanceCacheListener) {
        val forumMessageCacheList = UpdateClassAttendanceCacheTask()
        forumMessageCacheList.delegate = delegate
        forumMessageCacheList.student = student
        forumMessageCacheList.list = list
        forumMessageCacheList.cacheManager = this

        val executor = DBQueue.getInstance().queue
        executor.execute(forumMessageCacheList)
    }

}
