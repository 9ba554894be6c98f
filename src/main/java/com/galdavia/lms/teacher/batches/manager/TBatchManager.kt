/*
 * Keeps a course's batches available from a local database table and a remote API, and hands the
 * results to a listener. init either answers straight from the cache or starts the API call with
 * this object as its Volley listener. A good response is written to the database by BatchAysnTask,
 * and only after that write does its onPostExecute reread the table and pass the rows to the
 * delegate. On a network error the delegate gets the error and then whatever is cached. Every
 * delegate callback is skipped when the activity is null.
 */
package com.galdavia.lms.teacher.batches.manager

import android.annotation.SuppressLint
import com.android.volley.VolleyError
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.teacher.batches.TBatchListener.TBatchListener
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TBatchesAPI
import com.galdavia.network.model.response.teacher.TBatchesResponse
import com.galdavia.util.COAsyncTask
import com.galdavia.util.SMALog

import java.util.ArrayList

/**
 * Load batches from cache and api both
 * based on flag
 */

@SuppressLint("StaticFieldLeak")
class TBatchManager (private val context: BaseActivity?,
                     val courseId : Int,
                     private val delegate: TBatchListener?
                     ) : SMAVolleyListener<TBatchesResponse> {






    /**
     * get data from the database
     */
    private fun getBatches(): MutableList<TBatch> {
        var batchs : MutableList<TBatch> = ArrayList()
        // A failed query is logged and yields the empty list, which init treats as a cache miss
        // and answers by calling the API.
        try {
            // Rows come back sorted by batch name; courseId is an Int, so the value placed into
            // the SQL is a plain number.
            batchs = TBatch.findWithQuery(TBatch::class.java, "SELECT * FROM T_Batch " +
                    " where id is not null and " +
                    " courseid = $courseId "+
                    " ORDER BY batchname asc")

        } catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }

        return batchs
    }

    /**
     * Show the data from cache unless load is true,
     * otherwise load it from the api
     */
    fun init(load: Boolean){
        SMALog.d("get course  from api $load")
        // With load false, a non-empty cache ends the call here and no request is made; an empty
        // cache falls through to the API just as load true does.
        if(!load){
            SMALog.d(" courses checking in cache")
            val data = getBatches()
            if(!data.isEmpty()){
                delegate?.onSuccess(data)
                return
            }
        }

        SMALog.d("courses not found cache calling api ")
        // The activity is the request tag and this manager is the listener, so the answer arrives
        // in onResponse or onErrorResponse.
        TBatchesAPI.Builder()
            .setTag(context)
            .setCourseId(courseId)
            .setListener(this).build().execute()

    }


    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error $error")
        context?.run {
            // onError comes first, then onSuccess with the cached rows, so the delegate still gets
            // a list (possibly empty) after a failed request.
            this@TBatchManager.delegate?.run {
                onError(error)
                onSuccess(getBatches())
            }
        }
    }

    /**
     * Report the api error or store the
     * received batches in the background
     */
    override fun onResponse(response: TBatchesResponse) {
        SMALog.d("courses got response from api ")
        context?.run {
            this@TBatchManager.delegate?.run {
                // Any status other than 1 is reported with the server's description, and nothing
                // is written to the database.
                if (response.status != 1) {
                    onError(response.error_description)
                    return
                }
                // Saving runs in the task; the delegate hears of success only from its
                // onPostExecute, after the rows are stored.
                BatchAysnTask(context, response).execute("")
            }
        }
    }

    /**
     * Saves the batches of the api response in the database
     */
    inner class BatchAysnTask(private val activity: BaseActivity?,
                              private val response : TBatchesResponse): COAsyncTask<Boolean?>(){
        /**
         * Returns true once the response is processed. Returns null when the activity or delegate
         * is gone, the status is not 1, or an exception escapes; onPostExecute turns null into an
         * error callback.
         */
        override fun doInBackground(vararg params: Any?): Boolean? {
            activity?.run {
                this@TBatchManager.delegate?.run {
                    try {
                        if (response.status != 1) {
                            return null
                        }

                        // When the batch list is null, the status update and delete steps are
                        // skipped entirely and the task still returns true.
                        if (response.batches != null && response.batches.size >= 0) {
                            val batches: List<TBatchesResponse.TBatchRes> = response.batches

                            // The order is kept: updateBatchStatus for the course runs first, then
                            // every received batch is saved with upadted set to 1, then
                            // deleteTBatch runs for the course.
                            TBatch.updateBatchStatus(courseId)
                            if (response.batches.size > 0) {
                                for (res in batches) {
                                    try {

                                        // Rows match on server id and course; when several match,
                                        // the first is updated, otherwise a new row is created.
                                        var recordsm = TBatch.find(
                                            TBatch::class.java,
                                            " bid = ? and courseid = ? ",
                                            "" + res.id,
                                            "" + courseId
                                        )
                                        var batch: TBatch?
                                        if (recordsm.size == 0) {
                                            batch = TBatch()
                                            SMALog.d("creating new course ")
                                        } else {
                                            batch = recordsm[0] as TBatch
                                        }

                                        batch?.batchname = res.batch_name
                                        batch?.batchtype = res.batch_type
                                        batch?.bid = res.id
                                        batch?.courseid = courseId
                                        batch?.location = res.location
                                        batch?.nextclassday = res.next_class_day
                                        batch?.upadted = 1
                                        batch?.save()

                                    } catch (e: Exception) {
                                        // A failing batch is logged and skipped; the loop carries
                                        // on with the next one.
                                        e.printStackTrace()
                                        SMALog.e(e)
                                    }
                                }
                            }


                            TBatch.deleteTBatch(courseId)
                        }
                        return true
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                        SMALog.e("Ombook asyn task ", exception)
                        return null
                    }
                } ?: return null
            } ?: return null
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            if(activity == null){
                return
            }
            // A null result reports the response's error_description, even when the cause was an
            // exception rather than a server status.
            if(result == null && delegate != null){
                delegate.onError(response.error_description)
                return
            }

            // The success list is reread from the database, so it is in batch-name order and holds
            // what was stored rather than the raw response.
            val data = getBatches()
            delegate?.onSuccess(data)
        }

    }


}
