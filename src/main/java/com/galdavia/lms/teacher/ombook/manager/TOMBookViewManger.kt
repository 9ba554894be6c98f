/*
 * Loads the pages of one book. Pages come from the local cache when the stored book's version
 * matches its API version; otherwise the book is fetched from the network. init reads the book row
 * from the database, passes its API version to the cache manager, and then chooses between apicall
 * and a cached page read. A good response is saved through the cache manager, and the save
 * callback reads the pages back. That way pages reach the delegate through
 * onSuccessCacheOMBookChapterPages. getChapters and getChapterPages forward to the cache manager
 * with this object as the listener.
 */
package com.galdavia.lms.teacher.ombook.manager

import android.os.Handler
import android.os.Looper

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.teacher.ombook.TOMBooViewListener
import com.galdavia.lms.teacher.ombook.TOMBookViewCacheListener
import com.galdavia.lms.teacher.ombook.cache.TOMBookViewCacheManager
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.OmbookAPI
import com.galdavia.network.model.response.OmbookResponse
import com.galdavia.util.SMALog

class TOMBookViewManger(private val context: BaseActivity?, val coureId:Int, val batchId:Int,val ombookId:Int,private val delegate: TOMBooViewListener?) : SMAVolleyListener<OmbookResponse>, TOMBookViewCacheListener {

    fun getChapterPages(cid: String, version: Int) {
       cacheManger?.getChapterPages(cid,version,this)
    }

    fun getChapters() {
        cacheManger?.getChapters(this)
    }

    /**
     * Work posted by the cache manager on this handler runs on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * With a null context there is no cache manager, and every cache call becomes a no-op.
     */
    val cacheManger: TOMBookViewCacheManager? = if (context == null) {
        null
    } else {
        TOMBookViewCacheManager(coureId, batchId, ombookId,handler, context)
    }

    private var apiCalled = false

    override fun onResponse(response: OmbookResponse?) {
        SMALog.d("TOMBookListResponse got response from api ")

        if (context == null||delegate==null)
            return
        if (response?.status != 1){
            delegate.onErrorCacheOMbook("${response?.error_description}")
            return
        }
        // Saving reports through onSuccessSaveOMbook, which reads the pages back from the cache.
        cacheManger?.saveOMBookResponse(response, this)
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
        apiCalled = true
        // Only the course and book id come from this manager; the batch and sub-course are sent as
        // 0.
        val build = OmbookAPI.Builder().setBatch(0)
                .setCourse(coureId)
                .setOmbookid(ombookId)
                .setSubCourseId(0)
                .setListener(this)
                .build()
        build.execute()

    }

    fun init(networkRefresh: Boolean) {

        SMALog.d("get OMBooks  from api $networkRefresh")
        apiCalled = false
            // A missing book row stops here with a download error, before any cache or network
            // call.
            val ombook = cacheManger?.getOmBookFromDB(ombookId)
            if (ombook==null){
                delegate?.onErrorCacheOMbook(context!!.getString(R.string.error_in_downloading))
                return
            }
            val apiombookversion = ombook.apiombookversion
            // The cache manager gets the API version before either path runs.
            cacheManger?.version =apiombookversion

        // Example: a stored version of 3 against an API version of 4 differ, so the API is called.
        // If both are 2 and there is no refresh, the cached pages are read. An API version of 0 or
        // below fetches whatever the stored version is.
        if (networkRefresh||ombook.version!=apiombookversion||apiombookversion<=0) {
            SMALog.d("OMBooks not found cache calling api ")

            apicall()
        } else {
            SMALog.d(" OMBooks checking in cache")
            cacheManger?.getOMBookPages(this)
        }
    }

    override fun onDBError() {
        if (delegate != null) {
            delegate.onErrorCacheOMbook(context!!.getString(R.string.errorin_ombook))
        }
    }

    /**
     * Book lists are not used here, so this callback does nothing.
     */
    override fun onSuccessCacheOMBooks(books: List<Ombook>) {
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
        // Follows a save, so apiCalled is already true and even an empty page list goes to the
        // delegate.
        cacheManger?.getOMBookPages(this)
    }

    /**
     * An empty page list triggers one API fetch; if a fetch already ran, it reaches the delegate.
     */
    override fun onSuccessCacheOMBookChapterPages(pages: List<Ombookpage>) {
        if (!pages.isEmpty() || apiCalled){
            delegate?.onSuccessCacheOMBookChapterPages(pages)
        }else{
            apicall()
        }
    }
}
