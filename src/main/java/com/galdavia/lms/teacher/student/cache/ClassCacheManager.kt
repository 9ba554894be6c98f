/*
 * Caches a course batch's class schedule in the local Sugar ORM database and reads it back. Reads
 * run directly through getBatchClass, or getBatchClasss queues a task with a ClassCacheListener on
 * the shared DBQueue executor; the two saveClasss overloads split the same way. A save upserts one
 * TBatchClass row per server schedule, copies each schedule's start and end times onto
 * T_Batch_Teachkit rows whose lesson number matches its class number, and then calls deleteClass.
 * The courseId and batchId given at construction scope every query, and batchId is stored in the
 * gradeid column of class rows.
 */
package com.galdavia.lms.teacher.student.cache

import android.content.Context

import com.galdavia.lms.db.teacher.TBatchClass
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.teacher.clasess.cache.ClassCacheSaveTask
import com.galdavia.lms.teacher.clasess.cache.ClassCacheTask
import com.galdavia.lms.teacher.teachkit.cache.DBQueue
import com.galdavia.lms.teacher.teachkit.listener.ClassCacheListener
import com.galdavia.network.APIUtil
import com.galdavia.network.model.response.Schedule
import com.galdavia.network.model.response.teacher.TClassResponse
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class ClassCacheManager(val courseId:Int, val batchId:Int, val context: Context) {


    /**
     * Returns this course and batch's cached classes sorted by classno; any query failure is
     * logged and an empty list is returned, so an empty result can also mean the query failed.
     */
    fun getBatchClass() : List<TBatchClass>{
        var tBatchClassList : List<TBatchClass> = java.util.ArrayList()
        try{
            tBatchClassList = SugarRecord.findWithQuery(TBatchClass::class.java ,
                    "SELECT * FROM T_Batch_Class " +
                            " where id is not null and courseid = "+courseId+
                            " and gradeid = "+batchId+" order by classno  ")

        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
        return tBatchClassList
    }

    /**
     * Builds a ClassCacheTask holding the listener and this manager, queues it on the DBQueue
     * executor and returns at once without waiting for it.
     */
    fun  getBatchClasss(delegate : ClassCacheListener){
        val task = ClassCacheTask()
        task.delegate = delegate
        task.teachKitCacheManager = this
        DBQueue.getInstance().queue.execute(task)
    }




    /**
     * Merges a server schedule response into the cache; any exception is logged and swallowed, so
     * the caller gets no signal that the save failed.
     */
    fun  saveClasss( response: TClassResponse){
        try {
            // Existing classes are flagged first; those not refreshed below are removed by deleteClass
            TBatchClass.updateClassStatus(courseId,batchId)
            if(response.schedules != null && response.schedules.schedule != null && response.schedules.schedule.size > 0){
                val scheduleList = response.schedules.schedule
                TBatchClass.updateClassStatus(courseId,batchId)

                for( res : Schedule in scheduleList) {
                    var courseschedule: TBatchClass? = null

                    // Looks up an existing row by batch (gradeid), course and schedule id; with
                    // several matches only the first is updated, and with none a new row is
                    // created.
                    val tesks = SugarRecord.find(TBatchClass::class.java, " gradeid = ? and courseid = ? and  scheduleid = ? ", batchId.toString()+"", courseId.toString()+"", res.schedule_id.toString()+"")

                    if (tesks.size == 0) {
                        courseschedule =  TBatchClass()
                        SMALog.d("creating new Courseschedule ")
                    } else {
                        courseschedule = tesks[0] as TBatchClass
                        SMALog.d("getting Courseschedule from cache  ")
                    }
                    courseschedule?.classno = res.class_no
                    courseschedule?.courseid = courseId
                    courseschedule?.gradeid = batchId
                    courseschedule?.scheduleid = res.schedule_id
                    courseschedule?.endtime = DateTimeUtil.convertINMilliSeconds(res.end_time)
                    courseschedule?.starttime = DateTimeUtil.convertINMilliSeconds(res.start_time)
                    courseschedule?.teachernotes = res.teacher_notes
                    courseschedule?.classtype = res.restrict_json_reason
                    courseschedule?.attended = res.attended
                    courseschedule?.iscancelled = res.is_cancelled
                    courseschedule?.meetingid = res.meetingid
                    courseschedule?.reasonforcancellation = res.reason_for_cancellation
                    courseschedule?.info = res.getInfo()
                    courseschedule?.lessonplan = res.getLessonplan()
                    // Recordings are stored as JSON text built by APIUtil.createJsonFromModel; a
                    // null or empty list clears any value stored earlier.
                    if(res.class_recordings != null && res.class_recordings.size > 0){
                        courseschedule?.setClassrecordings(APIUtil.createJsonFromModel(res.class_recordings))
                    }else{
                        courseschedule?.setClassrecordings(null)
                    }
                    // Setting upadted to 1 marks this row as refreshed by the current response.
                    courseschedule?.upadted = 1
                    // Attendance is kept as text: present 18 with total 20 gives "18/20", while a
                    // total of zero or less stores null.
                    if(res.total > 0){
                        courseschedule?.pasentcount = res.present.toString()+"/"+res.total
                    }else{
                        courseschedule?.pasentcount = null
                    }
                    courseschedule?.save()
                }
                // Teachkit times are synced only when the response held at least one schedule.
                updateTeachkitTime(scheduleList)
            }


            // Runs even when the response has no schedules, after every row of this course and
            // batch has been flagged.
            TBatchClass.deleteClass(courseId,batchId)


        }catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    /**
     * Copies each schedule's start and end time, converted by DateTimeUtil.convertINMilliSeconds,
     * onto every teachkit row of this course and batch whose lesson_no equals the schedule's
     * class_no; for example, a schedule with class_no 3 updates the lesson 3 teachkit. If two
     * schedules share a class number, the later one in the list wins. Failures log only the
     * exception message.
     */
    fun updateTeachkitTime(scheduleClassList : List<Schedule>){

        if(scheduleClassList.isEmpty()){
            return
        }

        var batchTeachkitList : List<TBatchTeachkit> = java.util.ArrayList()
        try{
            batchTeachkitList = SugarRecord.findWithQuery(TBatchTeachkit::class.java ,
                    "SELECT * FROM T_Batch_Teachkit " +
                            " where id is not null and "+
                            " courseid = "+courseId+
                            " and batchid = "+batchId+" "+
                            " ORDER BY lessonno asc")
            if(!batchTeachkitList.isEmpty()){
                for(schedule in scheduleClassList){
                    for(teachkitTime in batchTeachkitList){
                        if(teachkitTime.lesson_no == schedule.class_no){
                            teachkitTime.starttime = DateTimeUtil.convertINMilliSeconds(schedule.start_time)
                            teachkitTime.endtime = DateTimeUtil.convertINMilliSeconds(schedule.end_time)
                            teachkitTime.save()
                        }
                    }
                }
            }
        }catch (e : Exception){
            SMALog.e(e.message)
        }
    }


    /**
     * Asynchronous form of saveClasss: queues a ClassCacheSaveTask holding the response, listener
     * and this manager on DBQueue and returns immediately.
     */
    fun  saveClasss( response: TClassResponse, delegate: ClassCacheListener){
        val task = ClassCacheSaveTask()
        task.delegate = delegate
        task.response = response
        task.teachKitCacheManager = this
        DBQueue.getInstance().queue.execute(task)
    }
}
