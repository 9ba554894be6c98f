/*
 * Keeps the topics and subtopics of one course batch in local tables, fed from a remote API, and
 * turns them into a flat list for display. init answers from the cache or requests the API. A good
 * response is written by BatchAysnTask, which also recomputes the batch's progress, and its
 * onPostExecute rereads the tables and passes the list to the delegate. saveTopics works the other
 * way: it stores the user's checkmarks and progress locally, then sends the checked subtopic ids
 * to a second API. Delegate callbacks are skipped whenever the activity is null.
 */
package com.galdavia.lms.teacher.batches.manager

import android.annotation.SuppressLint
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ItemType
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TSubtopic
import com.galdavia.lms.db.teacher.TTopic
import com.galdavia.lms.teacher.batches.TBatchListener.TBatchTopicListener
import com.galdavia.lms.teacher.home.data.TopicSubtopicItem
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.teacher.TBatchTopicAPI
import com.galdavia.network.api.teacher.TMarkTopicCoveredAPI
import com.galdavia.network.model.response.teacher.TBatchTopicsResponse
import com.galdavia.network.model.response.teacher.TSaveBatchTopicResponse
import com.galdavia.util.COAsyncTask
import com.galdavia.util.SMALog

import java.util.ArrayList

/**
 * Load batch topics from cache and api both
 * based on flag
 */

@SuppressLint("StaticFieldLeak")
class TBatchTopicManager(private val context: BaseActivity?,
                    val courseId : Int,
                    val batchId : Int,
                    private val delegate: TBatchTopicListener?
) : SMAVolleyListener<TBatchTopicsResponse> {






    /**
     * get data from the database
     */
    private fun getDBSubTopics(topicId:Long): MutableList<TSubtopic> {
        var batchs : MutableList<TSubtopic> = ArrayList()
        // A failed query is logged and leaves the list empty, so that topic simply shows no
        // subtopics.
        try {
            // Filtering on course, batch and topic together keeps apart subtopics that share a
            // topic id in other batches; results come in subtopic id order.
            batchs = TSubtopic.findWithQuery(TSubtopic::class.java, "SELECT * FROM T_Subtopic " +
                    " where id is not null and " +
                    " courseid = $courseId "+
                    " and batchid = $batchId"+
                    " and  topicid = $topicId "+
                    " ORDER BY subtopicid asc")

        } catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }

        return batchs
    }
    private fun getDBTopics(): MutableList<TTopic> {
        var batchs : MutableList<TTopic> = ArrayList()
        try {
            // Topics come back in topic id order, and that order fixes the order of the headers in
            // getTopics.
            batchs = TTopic.findWithQuery(TTopic::class.java, "SELECT * FROM T_TOPIC " +
                    " where id is not null and " +
                    " courseid = $courseId "+
                    " and batchid = $batchId"+
                    " ORDER BY topicid asc")

        } catch (e : Exception){
            e.printStackTrace()
            SMALog.e(e)
        }

        return batchs
    }


    /**
     * Builds the flat list the screen shows: each topic becomes a header with checked false and
     * subtopic id 0, followed by its subtopics as ITEM rows. For example, topic 5 with subtopics
     * 11 and 12 gives header(5, 0), item(5, 11), item(5, 12).
     */
    fun getTopics(): MutableList<TopicSubtopicItem>{
        val data = ArrayList<TopicSubtopicItem>()

        getDBTopics().forEach { topic->
                data.add(TopicSubtopicItem(topic.topic,
                    false,
                    topic.topicid.toInt(),
                    0,
                    ItemType.HEADER_ACTIVE))

            // One subtopic query runs per topic, so n topics cost n + 1 queries; a null checked
            // flag reads as unchecked.
            getDBSubTopics(topic.topicid).forEach { item ->
                data.add(
                    TopicSubtopicItem(
                        item.topic,
                        item.isChecked ?: false,
                        item.topicid.toInt(),
                        item.subtopicid.toInt(),
                        ItemType.ITEM)
                )
            }
        }

        return data
    }

    /**
     * Show the data from cache unless load is true,
     * otherwise load it from the api
     */
    fun init(load: Boolean){
        SMALog.d("get course  from api $load")
        // With load false, a non-empty cache ends the call here; an empty cache falls through to
        // the API just as load true does.
        if(!load){
            SMALog.d(" courses checking in cache")
            val data = getTopics()
            if(!data.isEmpty()){
                delegate?.onSuccess(data)
                return
            }
        }

        SMALog.d("courses not found cache calling api ")
        // Both the course id and the batch id go to the request, and this manager receives the
        // reply.
        TBatchTopicAPI.Builder()
            .setTag(context)
            .setCourseId(courseId)
            .setBatchId(batchId)
            .setListener(this).build().execute()

    }


    override fun onErrorResponse(error: VolleyError) {
        SMALog.d("course got some error $error")
        context?.run {
            this@TBatchTopicManager.delegate?.run {
                // The error is reported first, then the cached list is still delivered, so the
                // screen keeps what was stored.
                onError(error)
                onSuccess(getTopics())
            }
        }
    }

    /**
     * Report the api error or store the
     * received topics in the background
     */
    override fun onResponse(response: TBatchTopicsResponse) {
        SMALog.d("courses got response from api ")
        context?.run {
            this@TBatchTopicManager.delegate?.run {
                // For any status other than 1, the server's description goes to the delegate and
                // the tables are left untouched.
                if (response.status != 1) {
                    onError(response.error_description)
                    return
                }
                BatchAysnTask(context, response).execute()
            }
        }
    }

    /**
     * Takes a list in the shape getTopics builds; only ITEM rows are counted, and headers are
     * ignored.
     */
    fun saveTopics(list:ArrayList<TopicSubtopicItem>){
        var total = 0f
        var complete= 0f
        val items = ArrayList<Int>()

        list.forEach {
            if(it.type == ItemType.ITEM){
                total++
                // The stored subtopic keeps its mark, so the topics read back from the cache show it
                TSubtopic.find(TSubtopic::class.java, "subtopicid = ? and batchid = ? and courseid = ? ",
                    "${it.subtopicId}", "$batchId", "$courseId").forEach { sub -> sub.isChecked = it.checked; sub.save() }
                // Only checked items add to the completed count, and their ids are the only ones
                // sent to the server.
                if(it.checked){
                    complete++
                    items.add(it.subtopicId)
                }
            }
        }

        var batch = TBatch.getBatch(courseId, batchId)

        // Progress is the checked share of items, e.g. 3 checked out of 4 gives 0.75; with no
        // items it is left unchanged, which avoids dividing by zero.
        if(total > 0){
            val progress = complete/total
            batch?.progress = progress
            batch?.save()
        }
        // The request goes out even when nothing is checked, sending an empty id list. The local
        // marks and progress are already saved by this point and stay as they are if the request
        // fails.
        TMarkTopicCoveredAPI.Builder()
            .setBatchId(batchId)
            .setCourseId(courseId)
            .setTopics_covered(items)
            .setListener(object : SMAVolleyListener<TSaveBatchTopicResponse> {
                // On failure only a toast is shown; the delegate is not told.
                override fun onErrorResponse(error: VolleyError) {
                    context?.showShortToast(error)

                }

                override fun onResponse(response: TSaveBatchTopicResponse) {
                    // Nothing is shown once the activity is gone.
                    context ?: return
                    if(response.status == 1){
                        context?.showShortToast(context.getString(R.string.topic_saved))
                        // Only a status of 1 triggers onProgressUpdate, so the delegate refreshes
                        // after the server has accepted the marks.
                        delegate?.onProgressUpdate()
                    } else {
                        context?.showShortToast(response.error_description)
                    }
                }

            }).build().execute()



    }

    /**
     * Saves the topics and subtopics of the api response in the database
     * and updates the progress of the batch
     */
    inner class BatchAysnTask(private val activity: BaseActivity?,
                              private val response : TBatchTopicsResponse): COAsyncTask<Boolean?>(){
        /**
         * Returns true after storing the response and recomputing progress. Returns null when the
         * activity or delegate is gone, the status is not 1, or the progress or delete step
         * throws; onPostExecute turns null into an error callback.
         */
        override fun doInBackground(vararg params: Any?): Boolean? {
            activity?.run {
                this@TBatchTopicManager.delegate?.run {
                    try {
                        if (response.status != 1) {
                            return null
                        }
                        // The counters span every subtopic of every topic in the response, so the
                        // progress covers the whole batch.
                        var totalSubtopics = 0;
                        var completedSubtopics = 0

                        if (response.topic_subtopics != null && response.topic_subtopics.size >= 0) {
                            val topics: List<TBatchTopicsResponse.TTopicSubtopics> = response.topic_subtopics

                            // The order is kept: updateTopicStatus for the batch runs first, every
                            // received topic and subtopic is saved with upadted set to 1, then
                            // deleteTTopic runs for the batch.
                            TTopic.updateTopicStatus(courseId, batchId)
                            if (response.topic_subtopics.size > 0) {
                                for (res in topics) {
                                    try {

                                        // A topic is matched on topic id, batch and course; the
                                        // first match is updated, otherwise a new row is created.
                                        var recordsm = TTopic.find(
                                            TTopic::class.java,
                                            "topicid = ? and batchid = ? and courseid = ? ",
                                            "${res.id}",
                                            batchId.toString(),
                                            "$courseId"
                                        )
                                        var batch: TTopic?
                                        if (recordsm.size == 0) {
                                            batch = TTopic()
                                            SMALog.d("creating new course ")
                                        } else {
                                            batch = recordsm[0] as TTopic
                                        }

                                        batch?.courseid = courseId
                                        batch?.batchid = batchId
                                        batch?.topicid = res.id
                                        batch?.topic = res.title
                                        batch?.upadted = 1
                                        batch?.save()


                                        // Each subtopic is counted before it is looked up. One
                                        // whose lookup or save throws still counts toward the
                                        // total, and the exception leaves the rest of that topic's
                                        // subtopics unsaved before the loop moves on to the next
                                        // topic.
                                        val subTopics = res.sub_topics
                                        subTopics.forEach { subTopic->

                                            totalSubtopics++
                                            var subtopics: MutableList<TSubtopic> = TSubtopic.find(
                                                TSubtopic::class.java,
                                                "subtopicid = ? and topicid = ? and batchid = ? and courseid = ? ",
                                                "${subTopic.id}",
                                                "${res.id}",
                                                batchId.toString(),
                                                "$courseId"
                                            )

                                            var sub: TSubtopic?

                                            if (subtopics.size == 0) {
                                                sub = TSubtopic()
                                                SMALog.d("creating new course ")
                                            } else {
                                                sub = subtopics[0] as TSubtopic
                                            }

                                            sub?.courseid = courseId
                                            sub?.batchid = batchId
                                            sub?.topicid = res.id
                                            sub?.subtopicid = subTopic.id
                                            // The server's completion flag replaces whatever mark
                                            // saveTopics stored locally.
                                            sub?.isChecked = subTopic.isCompleted
                                            sub?.topic = subTopic.title
                                            sub?.upadted = 1
                                            sub?.save()

                                            if(subTopic.isCompleted){
                                                completedSubtopics++
                                            }

                                        }

                                    } catch (e: Exception) {
                                        // A failing topic is logged and skipped; the remaining
                                        // topics are still processed.
                                        e.printStackTrace()
                                        SMALog.e(e)
                                    }
                                }
                            }

                            try {

                                val batch =
                                    TBatch.getBatch(courseId, batchId)

                                // Progress is completed over total, e.g. 2 of 8 subtopics gives
                                // 0.25; with no subtopics the batch's progress is left as it was.
                                if (totalSubtopics > 0) {
                                    val per = completedSubtopics
                                        .toFloat() / totalSubtopics
                                    batch?.progress = per
                                    batch?.save()
                                }
                                // Runs whenever the topic list is non-null, including when it is
                                // empty.
                                TTopic.deleteTTopic(courseId, batchId)
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                SMALog.e(
                                    "Ombook asyn task ",
                                    e
                                )
                                // A failure here makes the whole task report an error, although
                                // the topics were already saved.
                                return null
                            }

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
            // A null result sends the response's error_description to the delegate, even when the
            // cause was an exception.
            if(result == null && delegate != null){
                delegate.onError(response.error_description)
                return
            }

            // Success delivers the list rebuilt from the tables, with headers and subtopics in id
            // order.
            val data = getTopics()
            delegate?.onSuccess(data)
        }

    }


}
