/*
 * Records a teacher's teachkit usage in the local database and also reads the batch's cached
 * students. One method inserts a start-time log row on every call, and another keeps a single
 * time-spent row per user and teachkit. The user id, name and location are read from SMAPreference
 * once, when the manager is built, and stamped on each log row. The overloads taking isEnd queue
 * TLogSaveTask or TLogSaveTimeSpendTask, holding this manager and the value to store, on the
 * DBLogQueue executor rather than the DBQueue used by the class and student caches.
 */
package com.galdavia.lms.teacher.student.cache

import android.content.Context

import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.lms.db.teacher.TTeackittimespend
import com.galdavia.lms.db.teacher.Teachkitlog
import com.galdavia.lms.teacher.logs.cache.DBLogQueue
import com.galdavia.lms.teacher.logs.cache.TLogSaveTask
import com.galdavia.lms.teacher.logs.cache.TLogSaveTimeSpendTask
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.orm.SugarRecord

class TLogManager(val courseId: Int, val batchId: Int, val teachkitId: Int, val context: Context) {

    /**
     * These are read when the manager is constructed and stay fixed for this instance; the given
     * defaults apply when a preference is absent.
     */
    val userid = SMAPreference.getFromPref("PREF_IS_USER_ID", 0L)
    val userName = SMAPreference.getFromPref("PREF_IS_USER_NAME", "")
    val location = SMAPreference.getFromPref("PREF_LOCATION", "")


    /**
     * Same query as StudentCacheManager.getBatchSTudents: this course and batch's cached students
     * sorted by name, or an empty list after a logged failure.
     */
    fun  getBatchSTudents() : List<TBatchStudent>{
        var tBatchStudents : List<TBatchStudent> = java.util.ArrayList()
        try{
            tBatchStudents = SugarRecord.findWithQuery(TBatchStudent::class.java ,
                    "SELECT * FROM T_Batch_Student " +
                            " where id is not null"+
                            " and courseid = "+courseId+
                            " and batchid = "+batchId+
                            " order by name ")

        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
        return tBatchStudents
    }


    /**
     * Inserts a new Teachkitlog row on every call, with uploaded set to 0 and lastupdated holding
     * the current local time formatted by DateTimeUtil; failures are logged and swallowed.
     */
    fun  saveTeachkitLog( starttime : Long){
        try {
            val teachkitlog = Teachkitlog()
            teachkitlog.userid = userid
            teachkitlog.setTeachername(userName)
            teachkitlog.setCourseid(courseId)
            teachkitlog.setBatchid(batchId)
            teachkitlog.teackitid = teachkitId
            teachkitlog.starttime = starttime
            teachkitlog.lastupdated=DateTimeUtil.getTimeAndDateFromTimeStamp(context, DateTimeUtil.getCurrentLocalTimeInMilliSecond())
            teachkitlog.location = location
            teachkitlog.uploaded = 0
            teachkitlog.save()
            SMALog.d("Teachkit log saved")
        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    /**
     * Upserts the time-spent row for this user and teachkit: timespend replaces the stored value
     * rather than adding to it, and uploaded is reset to 0 on every save.
     */
    fun  saveTeachkitTimeSpendLog( timespend : Long){
        try {
            var teackittimespend =  TTeackittimespend()

            val tesks = SugarRecord.findWithQuery(TTeackittimespend::class.java ,
                    "SELECT * FROM T_Teackittimespend " +
                            " where id is not null"+
                            " and userid = "+userid+
                            " and  teackitid = "+teachkitId+" ")

            // Reuse the last stored record for this user and teachkit, if any
            for (item in tesks) {
                // When several rows match, the last one returned is updated; when none match, the
                // new record created above is inserted.
                teackittimespend = item as TTeackittimespend
            }

            teackittimespend.userid = userid
            teackittimespend.setTeachername(userName)
            teackittimespend.setCourseid(courseId)
            teackittimespend.setBatchid(batchId)
            teackittimespend.setTeackitid(teachkitId)
            teackittimespend.setTimespend(timespend)
            teackittimespend.setLastupdated(DateTimeUtil.getTimeAndDateFromTimeStamp(context, DateTimeUtil.getCurrentLocalTimeInMilliSecond()))
            teackittimespend.setUploaded(0)
            teackittimespend.save()
            SMALog.d("Teachkit log saved")
        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    /**
     * Queues a TLogSaveTask holding this manager and starttime on DBLogQueue and returns without
     * waiting.
     */
    fun  saveTeachkitLog( starttime : Long, isEnd: Boolean){
        val task = TLogSaveTask()
        task.manager = this
        task.starttime = starttime
        DBLogQueue.getInstance().queue.execute(task)
    }

    /**
     * Queues a TLogSaveTimeSpendTask holding this manager and timespend on DBLogQueue and returns
     * at once.
     */
    fun  saveTeachkitTimeSpendLog( timespend : Long, isEnd: Boolean){
        val task = TLogSaveTimeSpendTask()
        task.manager = this
        task.timespend = timespend
        DBLogQueue.getInstance().queue.execute(task)
    }
}
