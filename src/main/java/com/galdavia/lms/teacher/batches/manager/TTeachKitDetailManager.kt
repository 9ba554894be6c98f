/*
 * Loads the pages of one teachkit for a delegate, choosing between the local cache and a network
 * request. init picks the source from the stored teachkit's version fields and connectivity. API
 * responses are saved through the cache manager, which then reads the pages back, so fresh data
 * reaches the delegate through onSuccessCacheTeachKits. The apiCalled flag stops the cache-miss
 * paths from calling apiCall again once it has run. Cache callbacks are forwarded to the delegate
 * by posting onto handler.
 */
package com.galdavia.lms.teacher.batches.manager

import android.os.Handler

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.teacher.teachkit.cache.TeachKitCacheManager
import com.galdavia.lms.teacher.teachkit.listener.TeachKitCacheListener
import com.galdavia.lms.teacher.teachkit.listener.TeachkitDetailListener
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TTeachkitDetailsAPI
import com.galdavia.network.api.teacher.TTeachkitDownloadAPI
import com.galdavia.network.model.response.teacher.TTeachkitDetailResponse
import com.galdavia.util.SMALog
import com.galdavia.util.Utils

class TTeachKitDetailManager(private val context: BaseActivity?, val teachkitId: Int, val handler: Handler, private val delegate: TeachkitDetailListener?):
    SMAVolleyListener<TTeachkitDetailResponse> ,TeachKitCacheListener {
    /**
     * Needs a non-null context at construction, because the cache manager is built from its base
     * context and the !! throws otherwise.
     */
    val cacheManager: TeachKitCacheManager = TeachKitCacheManager(teachkitId,context?.getBaseContext()!!)
    var isDownload=false
    var hideInstruction=false
    /**
     * Set by apiCall and cleared by init; the cache callbacks read it to choose between requesting
     * the network and reporting a missing-page error.
     */
    var apiCalled=false

    fun apiCall(){
        apiCalled=true
        // Download mode uses the download API with download set to 1, otherwise the details API;
        // both report back to onResponse or onErrorResponse here.
        if(isDownload){
            TTeachkitDownloadAPI.Builder()
                .setTag(context)
                .setTeachkitId(teachkitId)
                .setDownload(1)
                .setListener(this)
                .build().execute()
        }
        else {
            TTeachkitDetailsAPI.Builder()
                .setTag(context)
                .setTeachkitId(teachkitId)
                .setListener(this)
                .build().execute()
        }
    }

    fun getTeachKitPages(hideInstruction:Boolean){
        this.hideInstruction=hideInstruction
        cacheManager.getTeachKitPages(hideInstruction,this)
    }

    fun init(forceUpdate: Boolean, hideInstruction: Boolean,isDownload:Boolean) {
        this.isDownload=isDownload
        apiCalled=false
        this.hideInstruction=hideInstruction
        val course = TTeachkit.getTeachKit(teachkitId)
        // With no stored teachkit row, the delegate gets an error and neither the cache nor the
        // network is tried.
        if(course == null){
            delegate?.onError(context?.getString(R.string.error_in_downloading))
            return
        }
        val pageCount = course.version

        // Network is used only when online and the data looks stale: for example version 3 with
        // apiversion 4, or version 0, or a forced update; offline always falls back to the cache.
        if((forceUpdate || course.apiversion != pageCount || pageCount <= 0) && Utils.isInternetAvailable(context)){
           apiCall()
        }else{
           cacheManager.getTeachKitPages(hideInstruction,this)
        }

    }


    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error "+error)
        // Unlike the cache callbacks, this error is delivered directly rather than through
        // handler.
        if (context != null && delegate != null) {
            delegate.onError(error)
        }
    }

    override fun onResponse(response: TTeachkitDetailResponse) {
        SMALog.d("courses got response from api ")
        if (context != null && delegate != null) {
            // Any status other than 1 counts as failure, and the response's error_description is
            // passed on.
            if (response.status != 1) {
                delegate.onError(response.error_description)
                return
            }
            cacheManager.saveTeachKitPages(response,this)
        }
    }

    override fun onSuccessCacheTeachKits(listCourseChapter: List<Ombookpage>) {
        // A single cached page is only accepted once the API has been asked for fresh data
        if(listCourseChapter.size > 1 || (apiCalled && listCourseChapter.size == 1)) {
            handler.post {
                delegate?.onSuccessTeachKits(listCourseChapter)
            }
        }
        else {
            // An empty list, or a single page before any request, triggers one API call; after a
            // request it ends in a page-not-found error.
            if(apiCalled){
                handler.post {
                    delegate?.onError(context!!.getString(R.string.teachkit_page_not_found))
                }
            }else{
                apiCall()
            }
        }
    }

    override fun onErrorCacheTeachKits() {
        handler.post {
            delegate?.onErrorTeachKits()
        }
    }

    override fun onTeachKitNotFound() {
        handler.post {
            delegate?.onErrorTeachKits()
        }
        // The delegate hears about the miss first, then one network request is made if none has
        // run since init.
        if(!apiCalled){
            apiCall()
        }
    }

    override fun onSuccessSaveTeachKits() {
        // Reading back after saving re-enters onSuccessCacheTeachKits with apiCalled already true.
        cacheManager.getTeachKitPages(hideInstruction,this)
    }



}
