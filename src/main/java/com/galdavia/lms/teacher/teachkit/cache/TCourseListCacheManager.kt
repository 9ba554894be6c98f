/*
 * Keeps the teacher's course list in the local TCourse table through SugarRecord. The two-argument
 * getCourses and the one-argument saveCourse do their database work on the calling thread.
 * getCourses reads rows and splits them into courses with batches and courses without; saveCourse
 * writes a course list response into the table. The overloads that take a TCourseListCacheListener
 * only fill a task object with their arguments, this manager and the constructor's handler, then
 * hand it to DBQueue's queue. Inside saveCourse, TCourse.updateCourseStatus runs before any row is
 * written and TCourse.deleteTCourse runs after every course has been processed.
 */
package com.galdavia.lms.teacher.teachkit.cache

import android.os.Handler
import android.text.TextUtils
import com.galdavia.lms.base.enums.ItemType
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.home.cache.TCourseListCacheTask
import com.galdavia.lms.teacher.home.cache.TCourseSaveCacheTask
import com.galdavia.lms.teacher.home.listeners.TCourseListCacheListener
import com.galdavia.lms.teacher.home.manger.TCourseManager
import com.galdavia.network.APIUtil
import com.galdavia.network.model.response.teacher.TMyCoursesResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class TCourseListCacheManager(val handler: Handler) {
    /**
     * Reads every row with a non-null id, optionally filtered by title or category and sorted by
     * title. Rows with batchcount above 0 go to careers and the rest go to courses. A failed query
     * is logged and leaves alldata empty, so the result holds two empty lists and hiddencount 0.
     */
    fun getCourses(searchString: String?, exactSearch: Boolean): TCourseManager.MyCoursesData {
        var myCoursesData: TCourseManager.MyCoursesData? = null

        val careers: MutableList<TCourse> = ArrayList<TCourse>()
        val courses: MutableList<TCourse> = ArrayList<TCourse>()

        var hiddencount = 0
        var alldata: List<TCourse> = ArrayList<TCourse>()

        try {

            var finalCondition = "SELECT * FROM T_COURSE  "
            var args = arrayOf<String>()

            // A null or empty searchString adds no filter. With exactSearch the LIKE patterns
            // carry no % wildcards, so the whole title or category must match. Otherwise the term
            // may appear anywhere, e.g. "math" becomes "%math%".
            if (!TextUtils.isEmpty(searchString)) {
                if (exactSearch) {
                    finalCondition +=
                        "where id is not null  and  (title like ? or category like ? ) "
                    args = arrayOf("$searchString", "$searchString")
                } else {
                    finalCondition +=
                        "where id is not null  and  (title like ? or category like ? ) "
                    args = arrayOf("%$searchString%", "%$searchString%")
                }
            } else {
                finalCondition += "where id is not null "
            }

            alldata = SugarRecord.findWithQuery<TCourse>(
                TCourse::class.java,
                "$finalCondition ORDER BY title asc",
                *args
            )

        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

        SMALog.e(" courses cont " + alldata.size)

        // Without a search string, only the first 20 batchless rows in title order are kept and
        // the rest are counted, e.g. 25 such rows give 20 courses and hiddencount 5. With a search
        // string every match is kept. Rows with batches are never capped.
        for (c in alldata) {
            if (c.getBatchcount() > 0) {
                careers.add(c)
            } else {
                if (courses!!.size < 20 || !TextUtils.isEmpty(searchString)) {
                    courses.add(c)
                } else {
                    hiddencount++
                }
            }
        }

        myCoursesData =
            TCourseManager.MyCoursesData(careers, courses, hiddencount)

        return myCoursesData

    }

    /**
     * Returns false when the response status is not 1, when its course list is null, or when an
     * exception escapes the outer try. An empty list still runs updateCourseStatus and
     * deleteTCourse and returns true.
     */
    fun saveCourse(response: TMyCoursesResponse): Boolean {

        if (response.getStatus() != 1) {
            return false
        }

        try {

            if (response.getCourses() != null && response.getCourses().size >= 0) {
                val courses = response.getCourses()

                TCourse.updateCourseStatus()

                if (response.getCourses().size > 0) {
                    for (res in courses) {

                        try {

                            // Matches an existing row whose courseid equals the response id and
                            // updates the first hit, or else starts a new TCourse. A failure for
                            // one course is logged and the loop moves on to the next.
                            val list = SugarRecord.find<TCourse>(
                                TCourse::class.java,
                                "  courseid = ? ",
                                res.getId().toString()
                            )

                            var course: TCourse? = null

                            course = if (list.size == 0) {
                                TCourse()
                            } else {
                                list[0]
                            }

                            if (course != null) {
                                course!!.setCategory_code(res.getCategory_code())
                            }

                            if (course != null) {
                                course!!.setCode(res.getCode())
                            }

                            if (course != null) {
                                // Delivery mode is stored as JSON text built from the response
                                // model.
                                course!!.setDelivery_mode(
                                    APIUtil.createJsonFromModel(
                                        res.getDelivery_mode()
                                    )
                                )
                            }

                            if (course != null) {
                                course!!.setCourseid(res.getId())
                            }

                            if (course != null) {
                                course!!.setCategory(res.getCategory())
                            }

                            if (course != null) {
                                course!!.setTitle(res.getTitle())
                            }

                            if (course != null) {
                                course!!.setCategory_id(res.getCategory_id())
                            }
                            if (course != null) {
                                course!!.setTitle(res.getTitle())
                            }
                            if (course != null) {
                                course!!.setBatchcount(res.getBatch_count())
                            }
                            if (course != null) {
                                course!!.setThumbnail(res.getThumbnail())
                            }
                            if (course != null) {
                                course!!.setPack_course(res.isPack_course())
                            }

                            if (course != null) {
                                course!!.setType(ItemType.ITEM.getType())
                            }
                            // Labels are joined, e.g. ["A","B"] becomes "A, B" and ["A"] stays
                            // "A". With no labels the stored label is left unchanged.
                            if (res.getLabel_json() != null && res.getLabel_json().size > 0) {
                                if (course != null) {
                                    course!!.setLabel(res.getLabel_json().joinToString(", "))
                                }

                            }

                            if (course != null) {
                                // Every course written in this pass is saved with upadted set to
                                // 1.
                                course!!.setUpadted(1)
                            }

                            if (course != null) {
                                course!!.save()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            SMALog.e(e)
                        }
                    }
                }
                // Runs once after the loop, even when some courses failed, and the method then
                // reports true.
                TCourse.deleteTCourse()

                return true

            } else {
                return false
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            SMALog.e("Ombook asyn task ", e)
            return false
        }
    }

    fun getCourses(
        searchString: String?,
        needAPICall: Boolean,
        exactSearch: Boolean,
        delegate: TCourseListCacheListener
    ) {
        // Returns at once without a result. The queued task gets the query arguments, this
        // manager, the constructor's handler and the listener.
        val task = TCourseListCacheTask()
        task.searchString = searchString
        task.needAPICall = needAPICall
        task.exactSearch = exactSearch
        task.delegate = delegate
        task.manager = this
        task.handler = handler
        DBQueue.getInstance().queue.execute(task)
    }

    fun saveCourse(response: TMyCoursesResponse, delegate: TCourseListCacheListener) {
        // Follows the same pattern as the queued getCourses. The response, listener, this manager
        // and handler are put on a TCourseSaveCacheTask, which DBQueue's queue runs later.
        val task = TCourseSaveCacheTask()
        task.response = response
        task.delegate = delegate
        task.manager = this
        task.handler = handler
        DBQueue.getInstance().queue.execute(task)
    }
}
