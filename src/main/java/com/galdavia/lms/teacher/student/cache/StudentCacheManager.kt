/*
 * Caches the students of a course batch in the local Sugar ORM database and reads them back,
 * scoped by the courseId and batchId given at construction. saveStudents upserts one TBatchStudent
 * row per learner in a server response, matching on studentid, and then calls deleteStudents,
 * while getBatchSTudents returns the cached rows sorted by name. Each has an overload taking a
 * StudentCacheListener that instead queues a task holding the listener and this manager on the
 * shared DBQueue executor.
 */
package com.galdavia.lms.teacher.student.cache

import android.content.Context

import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.lms.teacher.teachkit.cache.DBQueue
import com.galdavia.lms.teacher.teachkit.listener.StudentCacheListener
import com.galdavia.network.model.response.teacher.TStudentResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class StudentCacheManager(val courseId:Int, val batchId:Int, val context: Context) {

    /**
     * Any query failure is logged and an empty list is returned.
     */
    fun  getBatchSTudents() : List<TBatchStudent>{
        var tBatchStudents : List<TBatchStudent> = java.util.ArrayList()
        try{
            tBatchStudents = SugarRecord.findWithQuery(TBatchStudent::class.java ,
                    "SELECT * FROM T_Batch_Student " +
                            " where id is not null and"+
                            " courseid = "+courseId+
                            " and batchid = "+batchId+
                            " order by name ")

        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
        return tBatchStudents
    }


    fun  saveStudents( response: TStudentResponse){
        try {
            // Existing students are flagged first; those not refreshed below are removed by deleteStudents
            TBatchStudent.updateStudentsStatus(courseId,batchId)
            if(response.getLearners() != null && response.getLearners().size > 0){
                val scheduleList = response.getLearners()
                for( res : TStudentResponse.TLearnersRes in scheduleList) {
                    var student: TBatchStudent? = null
                    // An existing row for this course, batch and learner id is reused; with
                    // several matches only the first is updated, and with none a new row is made.
                    val tesks = SugarRecord.find(TBatchStudent::class.java, " courseid = "+courseId+"  and batchid = "+batchId+"  and studentid = "+res.id)

                    if (tesks.size == 0) {
                        student =  TBatchStudent()
                    } else {
                        student = tesks[0] as TBatchStudent
                    }
                    student?.courseid = courseId
                    student?.batchid = batchId
                    // Setting upadted to 1 marks the row as present in this response.
                    student?.upadted = 1
                    student?.studentid = res.id
                    student?.name = res.name
                    student?.profile_pic = res.profile_pic
                    student?.progress = res.progress
                    student?.total_time_spent = res.total_time_spent
                    student?.user_name = res.user_name
                    student?.save()
                }
            }
            // Runs even when the response lists no learners; any exception in the save is logged
            // and swallowed.
            TBatchStudent.deleteStudents(courseId,batchId)
        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    /**
     * Queues a StudentCacheTask holding the listener and this manager on DBQueue and returns at
     * once.
     */
    fun  getBatchSTudents(delegate: StudentCacheListener){
        val task = StudentCacheTask()
        task.delegate = delegate
        task.teachKitCacheManager = this
        DBQueue.getInstance().queue.execute(task)
    }


    /**
     * Queues a StudentCacheSaveTask holding the response, listener and this manager on DBQueue and
     * returns without waiting.
     */
    fun  saveStudents( response: TStudentResponse, delegate: StudentCacheListener){
        val task = StudentCacheSaveTask()
        task.delegate = delegate
        task.response = response
        task.teachKitCacheManager = this
        DBQueue.getInstance().queue.execute(task)
    }
}
