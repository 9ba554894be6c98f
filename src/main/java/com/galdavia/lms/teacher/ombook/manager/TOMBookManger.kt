/*
 * Loads the book list for one course and batch, reading a local cache first and falling back to
 * the listing API. init picks the path: a refresh goes straight to apicall, otherwise the cache
 * manager is asked and answers through the cache-listener callbacks. A good API response is handed
 * to the cache manager to save. The save callback then reads the cache again, so fetched books
 * reach the delegate from the cache rather than from the response. The apiCalled flag, reset by
 * init and set by apicall, turns a second empty cache read into a not-found report instead of
 * another fetch.
 */
package com.galdavia.lms.teacher.ombook.manager

import android.os.Handler

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.teacher.ombook.TOMBooListListener
import com.galdavia.lms.teacher.ombook.TOMBookCacheListener
import com.galdavia.lms.teacher.teachkit.cache.TOMBookListCacheManager
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TOMBookListingAPI
import com.galdavia.network.model.response.teacher.TOMBookListResponse
import com.galdavia.util.SMALog

class TOMBookManger(private val context: BaseActivity?, val courseId: Int, val batchId: Int, private val delegate: TOMBooListListener?) : SMAVolleyListener<TOMBookListResponse?>, TOMBookCacheListener {

    val handler = Handler()

    /**
     * The cache manager is built only when a context is given; with a null context every cache
     * step is skipped through the safe calls.
     */
    val cacheManger: TOMBookListCacheManager? = if (context == null) {
        null
    } else {
        TOMBookListCacheManager(courseId, batchId, handler, context)
    }

    /**
     * Tells onSuccessCacheOMBooks whether this init cycle has already fetched from the network.
     */
    private var apiCalled = false

    override fun onResponse(response: TOMBookListResponse?) {
        SMALog.d("TOMBookListResponse got response from api ")

        if (context == null||delegate==null)
            return
        // A null response also lands here, since its status is then null rather than 1.
        if (response?.status != 1){
            delegate.onErrorCacheOMbook("${response?.error_description}")
            return
        }
        // The save reports back through onSuccessSaveOMbook, which reloads the list from the
        // cache.
        cacheManger?.saveOMBokList(response, this)
    }

    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("OMBooks got some error $error")
        if (context == null)
            return
        if (delegate != null) {
            delegate.onErrorCacheOMbook(error.localizedMessage)
        }
    }


    fun apicall() {
        // Set before the request so that an empty cache read after saving ends as not found.
        apiCalled = true
        val build = TOMBookListingAPI.Builder().setTag(context)
                .setBatchId(batchId)
                .setCourseId(courseId)
                .setListener(this)
                .build()
        build.execute()

    }

    fun init(networkRefresh: Boolean) {
        // Reset so that each init cycle may make one fallback fetch.
        apiCalled = false
        SMALog.d("get OMBooks  from api $networkRefresh")
        if (networkRefresh) {
            SMALog.d("OMBooks not found cache calling api ")

            apicall()
        } else {
            SMALog.d(" OMBooks checking in cache")
            cacheManger?.getOMBooks(this)
        }
    }

    override fun onDBError() {
        if (delegate != null) {
            delegate.onErrorCacheOMbook(context!!.getString(R.string.errorin_ombook))
        }
    }

    override fun onSuccessCacheOMBooks(books: List<Ombook>) {
        if (books.isNotEmpty()) {
            if (delegate != null) {
                if (books.size == 1) {
                    delegate.onSuccessOMBooks(books)
                } else {
                    delegate.onSuccessOMBooks(books)
                }
            }
        } else {
            // Example: init(false) finds the cache empty and calls apicall; after saving, the
            // cache is read again, and if it is still empty the delegate gets onOMBookNotFound.
            if (apiCalled) {
                delegate?.onOMBookNotFound()
            } else {
                if (!apiCalled) {
                    apicall()
                }
            }
        }
    }

    override fun onOMBookNotFound() {
        if (delegate != null)
            delegate.onOMBookNotFound()
    }

    override fun onSuccessCacheOMBookChapters(chapters: List<Ombookchapter>) {
        if (delegate != null)
            delegate.onSuccessOMBookChapters(chapters)
    }

    override fun onSuccessSaveOMbook() {
        cacheManger?.getOMBooks(this)
    }

    /**
     * Let callers read or preset the flag that decides between fetching and reporting not found.
     */
    fun getApiCalled(): Boolean {
        return apiCalled
    }

    fun setApiCalled(b: Boolean) {
        apiCalled = b
    }
}
