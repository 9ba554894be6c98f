/*
 * Mirrors a list of assignment responses into the local Sugar ORM Assignment table and reads it
 * back. init upserts each response by aid and sets updated = 1. These upserts run between calls to
 * Assignment.updateAssignment and Assignment.deleteAssignment(false). getAssignments returns only
 * rows whose updated is 1.
 */
package com.galdavia.lms.home.manager

import com.galdavia.lms.base.utils.isLessThanOrEqual
import com.galdavia.lms.db.Assignment
import com.galdavia.network.model.response.AssessmentListResponse
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class AssignmentManger {
    /**
     * A null or empty list makes init leave the table untouched.
     */
    val list:List<AssessmentListResponse.AssignmentRes>?

    constructor(list:List<AssessmentListResponse.AssignmentRes>?) {
      this.list = list

    }


    private fun insertRatingsInDB(ratingres: AssessmentListResponse.AssignmentRes) {
        try {

            // Looks up by aid. With no match a new row is created; otherwise only the first match
            // is updated.
            val assignmentList = SugarRecord.find(Assignment::class.java, "aid = ?", ratingres.id.toString())
            var assignment: Assignment? = null
            if (assignmentList.size == 0) {
                assignment = Assignment()
            } else {
                assignment = assignmentList.get(0)
            }
            assignment?.aid = ratingres.id
            assignment?.status = ratingres.status
            // Both dates are stored as milliseconds from DateTimeUtil.
            assignment?.end_date = DateTimeUtil.convertINMilliSeconds(ratingres.end_date)
            assignment?.show = ratingres.show
            assignment?.ak_id = ratingres.ak_id
            assignment?.quizid = ratingres.quizid
            assignment?.weight = ratingres.weight
            assignment?.title = ratingres.title
            assignment?.url = ratingres.url
            assignment?.ap_id = ratingres.ap_id
            assignment?.grade_id = ratingres.grade_id
            assignment?.score = ratingres.score
            assignment?.type = ratingres.type
            assignment?.start_date = DateTimeUtil.convertINMilliSeconds(ratingres.start_date)
            assignment?.grade_name = ratingres.grade_name
            assignment?.course_name = ratingres.course_name
            // Marks the row as current; getAssignments filters on this flag.
            assignment?.updated = 1

            assignment?.save()


        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

    }

     fun init() {

        if (!list.isNullOrEmpty()) {
            Assignment.updateAssignment()
            for (assignment in list) {
                insertRatingsInDB(assignment)
            }
            Assignment.deleteAssignment(false)
        }
    }

    fun getAssignments(aid: Long?=null): List<Assignment> {
        val assignments: List<Assignment>
        // Example: aid 42 gives at most one row with aid 42 and updated 1. Null, which is the
        // default, or a value that isLessThanOrEqual reports as at or below 0, gives every row
        // with updated 1.
        if (aid != null && isLessThanOrEqual(aid, 0) == false) {
            val assignmentList = aid.toLong()
            assignments = SugarRecord.findWithQuery(Assignment::class.java, " select *  from Assignment  where aid=" + assignmentList + "  and updated = 1 limit 1 ")
        }else{
            assignments = SugarRecord.findWithQuery(Assignment::class.java, " select *  from Assignment  where updated = 1 ")
        }
        return assignments
    }

}
