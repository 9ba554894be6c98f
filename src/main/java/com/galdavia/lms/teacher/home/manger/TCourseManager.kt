package com.galdavia.lms.teacher.home.manger

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.home.data.SearchLandingItem
import com.galdavia.lms.teacher.home.listeners.TCourseListCacheListener
import com.galdavia.lms.teacher.home.listeners.TCourseListener
import com.galdavia.lms.teacher.teachkit.cache.TCourseListCacheManager
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TMyCoursesAPI
import com.galdavia.network.model.response.teacher.TMyCoursesResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

/**
 * Teacher course list. The stored courses come back from TCourseListCacheManager as
 * MyCoursesData; the server list (T_INSTRUCTOR_COURSE) is fetched when nothing is stored or on a
 * pull refresh, stored, and then read back from the store.
 */
class TCourseManager(
    private val context: Context?,
    private val searchString: String?,
    private val delegate: TCourseListener?
) : SMAVolleyListener<TMyCoursesResponse>, TCourseListCacheListener {

    /**
     * careers are the courses with batches; courses the others, of which hiddencount more exist
     * beyond the listed ones.
     */
    data class MyCoursesData(
        val careers: List<TCourse>,
        val courses: List<TCourse>,
        val hiddencount: Int
    )

    private val cacheManager = TCourseListCacheManager(Handler(Looper.getMainLooper()))
    private var isSearch = false
    private var exactSearch = false

    /**
     * isRefresh fetches from the server at once. Otherwise the stored courses are read; when none
     * are stored and this is not a search, the server list is fetched.
     */
    fun init(isRefresh: Boolean, isSearch: Boolean, exactSearch: Boolean) {
        this.isSearch = isSearch
        this.exactSearch = exactSearch
        if (isRefresh) {
            callAPI()
        } else {
            cacheManager.getCourses(searchString, !isSearch, exactSearch, this)
        }
    }

    private fun callAPI() {
        SMALog.d("teacher courses: calling api")
        TMyCoursesAPI.Builder()
            .setTag(context)
            .setListener(this)
            .build()
            .execute()
    }

    override fun onResponse(response: TMyCoursesResponse) {
        if (context == null || delegate == null) return
        if (response.status != 1) {
            delegate.onError(response.error_description ?: context.getString(R.string.error_loading_courses))
            return
        }
        cacheManager.saveCourse(response, this)
    }

    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("teacher courses: api error $error")
        if (context == null || delegate == null) return
        delegate.onError(error)
        // Whatever is stored is still shown.
        cacheManager.getCourses(searchString, false, exactSearch, this)
    }

    override fun onSuccessCacheCourses(data: MyCoursesData, needAPICall: Boolean) {
        if (delegate == null) return
        if (data.careers.isEmpty() && data.courses.isEmpty()) {
            when {
                needAPICall -> callAPI()
                isSearch -> delegate.onFilterNotFound()
                else -> delegate.onSuccess(ArrayList(), ArrayList(), 0)
            }
            return
        }
        delegate.onSuccess(ArrayList(data.careers), ArrayList(data.courses), data.hiddencount)
    }

    override fun onSuccessSaveCourses() {
        cacheManager.getCourses(searchString, false, exactSearch, this)
    }

    override fun onDBError() {
        if (context == null || delegate == null) return
        delegate.onError(context.getString(R.string.error_loading_courses))
    }

    /**
     * The stored courses ordered by title, offered as search suggestions. Read synchronously.
     */
    val searchSuggestionCourseData: ArrayList<TCourse>
        get() {
            val list = ArrayList<TCourse>()
            try {
                list.addAll(
                    SugarRecord.findWithQuery(
                        TCourse::class.java,
                        "SELECT * FROM T_COURSE where id is not null ORDER BY title asc"
                    )
                )
            } catch (e: Exception) {
                SMALog.e(e)
            }
            return list
        }

    /**
     * The search landing rows: each stored course category with the number of its courses,
     * ordered by category. Read synchronously.
     */
    val searchLandingData: List<SearchLandingItem>
        get() {
            val counts = LinkedHashMap<String, Int>()
            try {
                val all = SugarRecord.findWithQuery(
                    TCourse::class.java,
                    "SELECT * FROM T_COURSE where id is not null ORDER BY category asc, title asc"
                )
                for (c in all) {
                    val category = c.category
                    if (category.isNullOrEmpty()) continue
                    counts[category] = (counts[category] ?: 0) + 1
                }
            } catch (e: Exception) {
                SMALog.e(e)
            }
            return counts.map { SearchLandingItem(it.key, it.value) }
        }
}
