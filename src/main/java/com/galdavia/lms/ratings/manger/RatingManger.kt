/*
 * Copies the pending course ratings from a user-courses response into the local
 * PendingCourseRating table, schedules a local notification for one pending rating, and submits a
 * rating to the server. `init` calls `updateRatingStatus`, then inserts or updates one row per
 * response entry, then calls `deleteRating(false)`, and then schedules the notification. The class
 * is its own Volley listener. `save` keeps the row in `rating` before it sends the request, and
 * `onResponse` later reads that field to mark the row as rated, so `save` must run before the
 * response arrives.
 */
package com.galdavia.lms.ratings.manger

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.COLocalNotification
import com.galdavia.lms.base.utils.isLessThanOrEqual
import com.galdavia.lms.db.PendingCourseRating
import com.galdavia.lms.ratings.RatingFragmentDelegate
import com.galdavia.lms.ratings.fragments.RatingFragment
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.RatingsAPI
import com.galdavia.network.model.response.AppStatusResponse
import com.galdavia.network.model.response.UserCoursesResponse
import com.galdavia.util.SMALog

class RatingManger(val response: UserCoursesResponse?, val delegate: RatingFragmentDelegate? = null) :
    SMAVolleyListener<AppStatusResponse> {

    /**
     * Holds the row being submitted between `save` and `onResponse`. A second `save` before the
     * first reply replaces it, so the reply then marks the newer row.
     */
    private var rating: PendingCourseRating? = null
    /**
     * Inserts or updates a row keyed by `pid`. If no row has `pid = res.id`, a new row is created;
     * otherwise only the first match is updated. For example, two rows with `pid` 42 mean only
     * `ratingsResponse[0]` changes.
     */
    private fun insertRatingsInDB(res: UserCoursesResponse.PendingCourseRatingsRes) {
        try {
            val ratingsResponse =
                PendingCourseRating.find(PendingCourseRating::class.java, "pid = ?", res.id.toString())

            val ratings: PendingCourseRating? =
                if (ratingsResponse.size == 0) PendingCourseRating() else ratingsResponse[0]

            ratings?.course = res.course
            ratings?.courseid = res.course_id
            ratings?.batch = res.batch
            ratings?.batchid = res.batch_id
            ratings?.ratingtype = res.rating_type
            ratings?.isRated = res.isRated
            ratings?.componentcourse = res.component_course
            ratings?.componentcourseid = res.component_course_id
            ratings?.createddate = res.created_date
            ratings?.pid = res.id
            ratings?.ratingqueryoption = res.rating_query_option

            // The pending-rating queries in this class select only rows with `updated = 1`.
            ratings?.updated = 1

            ratings?.save()

        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

    }

    /**
     * A null or non-positive id returns every row with `updated = 1 and rated = 0`. A positive id
     * returns at most one such row with that `pid`: id 0 gives all of them, and id 7 gives the row
     * with `pid=7` if it is still pending.
     */
    fun getPendingCourseRatings(id: Long? = null): List<PendingCourseRating> {

        // `!= false` means a null result from `isLessThanOrEqual` also picks the query for all
        // rows.
        return if (id == null || isLessThanOrEqual(id, 0L) != false) {
            PendingCourseRating.findWithQuery(
                PendingCourseRating::class.java, " select *  from Pending_Course_Rating  "
                        + " where updated = 1 and rated = 0  "
            )
        } else {
            PendingCourseRating.findWithQuery(
                PendingCourseRating::class.java, " select *  from Pending_Course_Rating  "
                        + " where pid=$id "
                        + " and updated = 1 and rated = 0  " + " limit 1 "
            )

        }

    }

    fun init(activity: BaseActivity?) {
        // When the response or its list is null, the database steps are skipped. An empty list
        // still runs both `updateRatingStatus` and `deleteRating(false)`. Notification scheduling
        // runs in every case.
        response?.pending_course_ratings?.let {
            PendingCourseRating.updateRatingStatus()
            if (!it.isEmpty()) {
                it.forEach { res ->
                    insertRatingsInDB(res)
                }
            }

            PendingCourseRating.deleteRating(false)
        }

        //Schedule notification for pending ratings

        scheduleNotification(activity)

    }

    /**
     * `limit 1` means at most one notification per call. The row's `pid` is passed as the
     * notification's first argument, and nothing is scheduled without an activity.
     */
    private fun scheduleNotification(activity: BaseActivity?) {
        val ratings =
            PendingCourseRating.findWithQuery(
                PendingCourseRating::class.java, " select *  from Pending_Course_Rating  "
                        + " where updated = 1 and rated = 0  " + " limit 1 "
            )

        activity?.let {
            ratings.forEach {
                if (!it.isRated) {
                    // A null `ratingtype`, or any value other than `RatingFragment.RATING`, uses
                    // the NPS subtitle.
                    val msg: String = if (it.ratingtype?.equals(RatingFragment.RATING) == true) {
                        activity.getString(R.string.rating_subtitle)
                    } else {
                        activity.getString(R.string.nps_subtitle)
                    }
                    COLocalNotification(activity).init(
                        it.pid.toString(),
                        activity.getString(R.string.rating_title),
                        msg, "RATING_NSP"
                    )
                }

            }
        }
    }

    /**
     * A null error is dropped. On any error the row is left unrated.
     */
    override fun onErrorResponse(error: VolleyError?) {
        error?.let { delegate?.onError(it) }
    }

    /**
     * The float is sent through `toString`, so 4f becomes "4.0". The language is always "en", and
     * a null `rs` sends nulls for the row fields.
     */
    fun save(rs: PendingCourseRating?, rating1: Float, comment: String?) {
        rating = rs
        RatingsAPI.Builder()
            .setComponent_course_id(rating?.componentcourseid)
            .setCourse_id(rating?.courseid?.toString())
            .setGrade_id(rating?.batchid?.toString())
            .setPid(rating?.pid?.toString())
            .setLang("en")
            .setRating_type(rating?.ratingtype?.toString())
            .setRating_value(rating1.toString())
            .setComment(comment)
            .setListener(this)
            .build().execute()
    }

    /**
     * The response body is not inspected. Any call here marks the row as rated and then tells the
     * delegate.
     */
    override fun onResponse(response: AppStatusResponse?) {
        updateSubmitSate()
        delegate?.onSave()
    }

    /**
     * Reloads the row by primary key before setting `isRated`. If no row matches, the object
     * passed to `save` is changed and saved instead.
     */
    private fun updateSubmitSate() {
        val list =
            PendingCourseRating.find(
                PendingCourseRating::class.java,
                "id = ? ",
                rating?.id?.toString()
            )
        if (!list.isEmpty()) {
            rating = list[0]
        }
        rating?.isRated = true
        rating?.save()
    }

}
