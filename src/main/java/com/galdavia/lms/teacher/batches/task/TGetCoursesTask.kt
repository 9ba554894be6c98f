/*
 * Reads the teacher's batch teachkits from the listing manager in the background and reports the
 * list or an error to the listener, passing isSearch through with either result.
 */
package com.galdavia.lms.teacher.batches.task

import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.teacher.teachkit.manager.TTeackitListingManager
import com.galdavia.util.COAsyncTask

class TGetCoursesTask(private val tcourseManager: TTeackitListingManager,val isSearch:Boolean,val tGetCourseListener: TGetTopicSubtopicListener ): COAsyncTask<List<TBatchTeachkit>?>() {

    override fun doInBackground(vararg params: Any?): List<TBatchTeachkit>? {
        return tcourseManager.getTeachKits()
    }

    override fun onPostExecute(coursAssignments: List<TBatchTeachkit>?) {
        super.onPostExecute(coursAssignments)
        // A cancelled task reports nothing to the listener.
        if(isCancelled){
            return
        }
        // A null result from the manager is reported as a database error.
        if (coursAssignments != null) {
            tGetCourseListener.onDBSuccess(coursAssignments,isSearch)
        }else{
            tGetCourseListener.onDBError(isSearch)
        }
    }

}
