/*
 * Keeps a local table of a batch's teach kits in step with the server and hands the list to a
 * TTeachKitListener. init either serves the stored T_Batch_Teachkit rows or calls
 * TTeachkitListingAPI with this manager as listener. A good response is written by TeachAysnTask,
 * which upserts one TBatchTeachkit per kit and lesson plan, refreshes the matching TTeachkit
 * record, then rereads the table through getTeachKits. getTeachKits overlays download counts from
 * TTeachkit on each row, so the two tables are read together. DeleteTeachKitTask removes offline
 * files, and the companion lists downloaded kits that are not currently downloading.
 */
package com.galdavia.lms.teacher.teachkit.manager

import android.text.TextUtils

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OfflineContentType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TTeachkitListingAPI
import com.galdavia.network.model.response.teacher.TTeachKitListingResponse
import com.galdavia.util.COAsyncTask
import com.galdavia.util.SMALog
import com.orm.SugarRecord

/**
 * courseId and batchId scope every query and save, and context is the request tag and the source
 * of strings. If context or delegate is null, both response callbacks do nothing.
 */
class TTeackitListingManager(private val context: BaseActivity?, val courseId: Int, val batchId: Int, private val delegate: TTeachKitListener?) : SMAVolleyListener<TTeachKitListingResponse> {


    /**
     * Returns one row per teachkitid for this course and batch, ordered by lesson number, with
     * download fields copied from the matching TTeachkit but not saved here. A failed query gives
     * an empty list; a failure inside the loop returns the rows as far as they were filled.
     */
    fun getTeachKits(): List<TBatchTeachkit> {
        val list = ArrayList<TBatchTeachkit>()
        val icons = try {
            SugarRecord.findWithQuery(TBatchTeachkit::class.java, "SELECT * FROM T_Batch_Teachkit  " +
                    "where id is not null and  courseid = $courseId and batchid = $batchId " + " group by teachkitid  ORDER BY lessonno asc")
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
            return list
        }
        try {
            icons.sortedBy { it.lesson_no }

            if (!icons.isEmpty()) {
                for (i in 0 until icons.size) {
                    var teachKit = TTeachkit.getTeachKit(icons[i].teachkitid)
                    if (teachKit != null) {
                        icons[i].totaldownloaded = teachKit.totaldownloaded
                        icons[i].totalpages = teachKit.totalpages
                        icons[i].apiversion = teachKit.apiversion
                        icons[i].version = teachKit.version
                        // Progress is a percentage: 3 of 12 pages downloaded gives 25.0. Rows with
                        // no pages, or with more downloaded than pages, keep their stored
                        // progress.
                        if (icons[i].totalpages > 0 && icons[i].totalpages >= icons[i].totaldownloaded)
                            icons[i].progress = icons[i].totaldownloaded.toDouble() * 100 / icons[i].totalpages

                        // A kit whose downloaded count equals its page count is finished, so it is
                        // taken out of the current download list.
                        if (teachKit.totalpages > 0
                                && teachKit.totaldownloaded > 0
                                && teachKit.totalpages == teachKit.totaldownloaded) {

                            // For stopping current download
                            BaseFragment.removeCurrentDownload(teachKit.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
                        }

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
        return icons

    }

    /**
     * The listener hears onTeachKitDelete once the task finishes.
     */
    fun deleteTeachkit(item: TBatchTeachkit) {
        DeleteTeachKitTask(context, item).execute()
    }

    inner class DeleteTeachKitTask(private val activity: BaseActivity?, val teachkit: TBatchTeachkit?) : COAsyncTask<Boolean?>() {
        override fun doInBackground(vararg params: Any?): Boolean? {
            if (isCancelled) {
                return false
            }
            // Returns true only when both a row and an activity were given and deleteOfflineFile
            // ran; a cancelled task returns false first.
            if (teachkit != null && activity != null) {

                teachkit?.deleteOfflineFile(activity);

                return true
            }
            return false
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            super.onPostExecute(aBoolean)
            if (isCancelled) {
                return
            }
            if (activity == null) {
                return
            }
            // The listener is told even when doInBackground returned false, since only
            // cancellation or a missing activity stop this call.
            delegate?.onTeachKitDelete()

        }

    }

    /**
     * With sync false, any stored rows are returned and no request is made. An empty table or sync
     * true goes to the server, whose answer arrives in onResponse or onErrorResponse.
     */
    fun init(sync: Boolean) {
        SMALog.d("get Teach Kit  from api " + sync)
        if (!sync) {
            SMALog.d(" Teach Kit checking in cache")
            var list = getTeachKits()
            if (list != null && !list!!.isEmpty()) {
                delegate?.onSuccess(list);
                return
            }
        }
        SMALog.d("Teach Kit not found cache calling api ")
        TTeachkitListingAPI.Builder().setTag(context).setCourseId(courseId).setBatchId(batchId).setListener(this).build().execute()
    }

    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error " + error)
        // On a network error the listener gets the error and then the stored list anyway, so it
        // can still show what is cached.
        if (context != null && delegate != null) {
            delegate?.onError(error);
            delegate?.onSuccess(getTeachKits())
        }
    }

    override fun onResponse(response: TTeachKitListingResponse) {
        SMALog.d("courses got response from api ")
        if (context != null && delegate != null) {

            // Only status 1 counts as success; anything else reports error_description without
            // touching the table.
            if (response.status != 1) {
                delegate?.onError(response.error_description)
            } else {
                TeachAysnTask(context, response).execute("")
            }
        }
    }

    inner class TeachAysnTask(private val activity: BaseActivity?, private val response: TTeachKitListingResponse) : COAsyncTask<Boolean?>() {
        override fun doInBackground(vararg params: Any?): Boolean? {
            // Returns true after the table is written, and null for a failed status, an exception
            // or a missing activity or delegate; onPostExecute treats null as failure.
            if (activity != null && delegate != null) {
                if (response!!.status != 1) {
                    return null
                }

                try {
                    if (response != null && response.lessonplans != null) {
                        if (response.lessonplans.size >= 0) {

                            var list = response.lessonplans
                            // Sorting by lesson_no makes the index i the lesson's position, used
                            // below for the position label.
                            if (list.size > 1) {
                                list.sortBy { it.lesson_no }
                            }
                            // This runs before any row of this response is saved, and
                            // deleteTeachKit runs only after all were saved, with each save in
                            // between setting upadted to 1.
                            TBatchTeachkit.updateTeachkitStatus(courseId, batchId);

                            if (list!!.size > 0) {
                                for (i in 0 until list.size) {
                                    var res = list[i]

                                    // A failure in one lesson plan is logged and the loop goes on
                                    // with the next, so one bad plan does not stop the others.
                                    try {

                                        var teachkits = res.teachkits
                                        for (j in 0 until teachkits!!.size) {
                                            var teachkit = teachkits[j]
                                            // Reuse the stored record for this kit, lesson plan and batch if there is one
                                            val existing = SugarRecord.find(TBatchTeachkit::class.java,
                                                    "teachkitid = ? and lessionplanid = ? and batchid = ? and courseid = ? ",
                                                    teachkit.id.toString(), "" + res.id, batchId.toString(), "" + courseId)
                                            val batchTeachkit: TBatchTeachkit
                                            // A new record takes the server version at once, so if
                                            // the new-content flag in saveBatchTeachkit fires, its
                                            // apiversion becomes that same incoming version.
                                            if (existing.size == 0) {
                                                batchTeachkit = TBatchTeachkit()
                                                batchTeachkit.version = teachkit.version
                                                SMALog.d("creating new teachkit ")
                                            } else {
                                                batchTeachkit = existing[0]
                                            }
                                            // i + 1 and j + 1 give one-based positions of the
                                            // lesson plan in the sorted list and of the kit within
                                            // its plan.
                                            saveBatchTeachkit(batchTeachkit, list.size, res, teachkit, (i + 1), (j + 1))
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        SMALog.e(e)
                                    }

                                }
                            }
                            TBatchTeachkit.deleteTeachKit(courseId, batchId)
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    SMALog.e("Ombook asyn task ", e)
                    return null
                }
                return true
            }
            return null
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            super.onPostExecute(aBoolean)
            if (activity == null) {
                return
            }
            // Failure reports error_description even when the cause was an exception rather than a
            // bad status.
            if (aBoolean == null && delegate != null) {
                delegate.onError(response.error_description)
                return
            }
            // On success the list is reread from the table, so it carries the overlay from
            // getTeachKits rather than the raw response.
            var list = getTeachKits()

            if (delegate != null) {
                delegate.onSuccess(list);
            }
            

        }

        /**
         * Fills one TBatchTeachkit from the lesson plan and kit and saves it. When no TTeachkit
         * exists for the kit, the download fields keep what the record already had. saveTeachkit
         * runs afterwards either way.
         */
        private fun saveBatchTeachkit(batchTeachkits: TBatchTeachkit?, lessionPlanSize: Int, res: TTeachKitListingResponse.LessonplansRes, teachkit: TTeachKitListingResponse.LessonplansRes.TeachkitRes, lession: Int, kit: Int) {
            var teachKit = TTeachkit.getTeachKit(teachkit.id)

            val teachkits = batchTeachkits

            if (teachkits != null) {
                if (teachKit != null) {
                    teachkits.totaldownloaded = teachKit.totaldownloaded
                    teachkits.totalpages = teachKit.totalpages
                    teachkits.apiversion = teachKit.apiversion
                }
                teachkits.courseid = courseId
                teachkits.batchid = batchId
                teachkits.lessionplanid = res.id
                teachkits.lesson_no = res.lesson_no
                teachkits.lesson_title = res.lesson_title
                teachkits.teachkitid = teachkit.id
                // Flag new content when a newer version exists for a kit that is already downloaded
                if (teachkits != null
                        && teachkits.apiversion < teachkit.version
                        && teachkits.totaldownloaded > 0
                        && !BaseFragment.isContainsInCurrentDownloadList(teachkits.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
                ) {
                    // Example: a record holding version 2, apiversion 2 copied from TTeachkit,
                    // server version 3, with 5 pages downloaded and no download running. Here
                    // apiversion becomes the stored 2, newcontent becomes 1, and version becomes 3
                    // just below. Assigning version before this check would change that result.
                    teachkits.apiversion = teachkits.version
                    teachkits.newcontent = 1
                } else
                    teachkits.newcontent = 0
                teachkits.version = teachkit.version
                teachkits.title = teachkit.title
                // ltitle reads as position over lesson plan count, for example " 2/5" for the
                // second of five plans.
                teachkits.ltitle = " " + lession + "/" + lessionPlanSize
                // The kit number is shown only when its lesson plan holds more than one kit;
                // otherwise the field is emptied.
                if (res.teachkits.size > 1) {
                    teachkits.teachkit_count = context?.getString(R.string.teachkit_count, kit)
                } else
                    teachkits.teachkit_count = ""
                teachkits.upadted = 1
                teachkits.save()
            }

            saveTeachkit(teachkit.id, lessionPlanSize, res, teachkit, lession, kit)
        }


        /**
         * Updates the shared TTeachkit record with the same lesson and title fields but never
         * creates one. When a kit appears in several lesson plans, the last plan processed leaves
         * its values.
         */
        private fun saveTeachkit(id: Int, totalLession: Int, res: TTeachKitListingResponse.LessonplansRes, teachkit: TTeachKitListingResponse.LessonplansRes.TeachkitRes, lession: Int, kit: Int) {
            var teachkits = TTeachkit.getTeachKit(id)
            if (teachkits != null) {

                teachkits.lessionplanid = res.id
                teachkits.lesson_no = res.lesson_no
                teachkits.lesson_title = res.lesson_title
                teachkits.teachkitid = teachkit.id
                teachkits.version = teachkit.version
                teachkits.title = teachkit.title
                teachkits.ltitle = " " + lession + "/" + totalLession
                if (res.teachkits.size > 1) {
                    teachkits.teachkit_count = context?.getString(R.string.teachkit_count, kit)

                } else {
                    teachkits.teachkit_count = ""
                }
                teachkits.upadted = 1
                teachkits.save()
            }
        }
    }

    /**
     * Called as TTeackitListingManager.getOfflineTeachKits(search) through the invoke operator.
     */
    companion object getOfflineTeachKits {
        // Downloaded teach kits, optionally filtered by title, leaving out those still downloading
        operator fun invoke(search: String?): List<TTeachkit> {
            val list = ArrayList<TTeachkit>()
            try {
                // A null or empty search lists all downloaded kits. Otherwise the text is bound as
                // a LIKE parameter wrapped in %, so any % or _ in it also act as wildcards.
                val teachkits = if (!TextUtils.isEmpty(search))
                    SugarRecord.findWithQuery(TTeachkit::class.java,
                            "SELECT * FROM T_Teachkit  where id is not null and  totaldownloaded >  0  and title like ?  " + " ORDER BY title asc",
                            "%$search%")
                else
                    SugarRecord.findWithQuery(TTeachkit::class.java,
                            "SELECT * FROM T_Teachkit  where id is not null and  totaldownloaded >  0 " + " ORDER BY title asc")
                list.clear()
                for (teachkit in teachkits) {
                    // Kits still in the current download list are skipped even though they already
                    // have pages downloaded.
                    if (BaseFragment.isContainsInCurrentDownloadList(teachkit.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)) {
                        continue
                    }
                    list.add(teachkit)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                SMALog.e(e)
            }
            // A query failure gives an empty list rather than an exception.
            return list
        }
    }
}
