/*
 * Loads a catalog course's detail and its table of contents and turns detail data into flat
 * Overviewtopic lists for display. Detail results arrive through this class as listener and go to
 * catalogList. TOC results go through their own listener to catalogTocList, so the two responses
 * never overwrite each other. The topic helpers are pure: they read the given data and return new
 * lists without touching the LiveData.
 */
package com.galdavia.lms.catalog.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.android.volley.VolleyError
import com.galdavia.lms.db.Overviewtopic
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.CatalogCourseDetailAPI
import com.galdavia.network.api.CatalogCourseTocAPI
import com.galdavia.network.model.response.CatalogCourseDetailResponse
import com.galdavia.network.model.response.CatalogCourseTocResponse
import com.galdavia.network.model.response.PackCourseTopic
import com.galdavia.network.model.response.TopicSubtopic

import java.util.ArrayList

import kotlin.Pair

class CourseDetailViewModel : ViewModel(), SMAVolleyListener<CatalogCourseDetailResponse> {

    val catalogList = MutableLiveData<Pair<CatalogCourseDetailResponse?, VolleyError?>>()
    val catalogTocList = MutableLiveData<Pair<CatalogCourseTocResponse?, VolleyError?>>()


    /**
     * Flattens a pack's courses in order, giving each course one entry per topic or a single "No
     * topics found." entry. For example, a course with 3 topics followed by one with none gives 4
     * entries, all carrying their course name as parentcoursename.
     */
    fun getPackCourseTopicsCovered(data: CatalogCourseDetailResponse.Data): List<Overviewtopic> {
        val overViewList: MutableList<Overviewtopic> = ArrayList()
        val pack_course_topics_subtopics: List<PackCourseTopic?>? =
            data.pack_course_topics_subtopics
        if (pack_course_topics_subtopics != null && !pack_course_topics_subtopics.isEmpty()) {
            for (packCourseTopic in pack_course_topics_subtopics) {
                val topic_subtopic = packCourseTopic?.topic_subtopic
                // A null pack entry also lands here and gives a placeholder whose course names are
                // null.
                if (topic_subtopic == null || topic_subtopic.isEmpty()) {
                    val overViewTopic = Overviewtopic()
                    overViewTopic.course_name = packCourseTopic?.course_name
                    overViewTopic.topic = "No topics found."
                    overViewTopic.parentcoursename = packCourseTopic?.course_name
                    overViewList.add(overViewTopic)
                    continue
                }
                overViewList.addAll(saveTopics(topic_subtopic, packCourseTopic?.course_name))
            }
        }
        return overViewList
    }

    /**
     * Single-course form: entries get a null parentcoursename, and a null or empty topic list
     * gives an empty result.
     */
    fun getTopicsCovered(data: CatalogCourseDetailResponse.Data): List<Overviewtopic> {
        val overViewList: MutableList<Overviewtopic> = ArrayList<Overviewtopic>()
        val topic_subtopic: List<TopicSubtopic?>? = data.topic_subtopic
        if (topic_subtopic != null && topic_subtopic.size > 0) {
            overViewList.addAll(saveTopics(topic_subtopic, null))
        }
        return overViewList
    }

    fun initCategoryDetail(courseId: Long) {
        CatalogCourseDetailAPI.Builder().setCourse_id(courseId).setTag(this)
            .setListener(this).build().execute()
    }

    /**
     * An anonymous listener is used because this class's own listener is typed to the detail
     * response.
     */
    fun initCategoryToc(courseId: Long) {
        CatalogCourseTocAPI.Builder().setCourse_id(courseId).setTag(this)
            .setListener(object : SMAVolleyListener<CatalogCourseTocResponse> {
                override fun onResponse(response: CatalogCourseTocResponse) {
                    catalogTocList.value =
                        Pair<CatalogCourseTocResponse?, VolleyError?>(response, null)
                }

                override fun onErrorResponse(error: VolleyError) {
                    catalogTocList.value =
                        Pair<CatalogCourseTocResponse?, VolleyError?>(null, error)
                }
            }).build().execute()
    }

    override fun onResponse(response: CatalogCourseDetailResponse) {
        catalogList.value = Pair<CatalogCourseDetailResponse?, VolleyError?>(response, null)
    }

    override fun onErrorResponse(error: VolleyError) {
        catalogList.value = Pair<CatalogCourseDetailResponse?, VolleyError?>(null, error)
    }

    /**
     * Makes one entry per element in input order, copying the topic string into both course_name
     * and topic. A null element still gives an entry, whose fields are null apart from
     * parentcoursename.
     */
    fun saveTopics(
        topic_subtopic: List<TopicSubtopic?>,
        parentCourseName: String?
    ): java.util.ArrayList<Overviewtopic> {
        val topicList: java.util.ArrayList<Overviewtopic> =
            java.util.ArrayList<Overviewtopic>()
        for (topicSubtopic in topic_subtopic) {
            val topic = Overviewtopic()
            topic.course_name = topicSubtopic?.topic
            topic.topic = topicSubtopic?.topic
            topic.topic_subtopic = topicSubtopic?.subtopics
            topic.parentcoursename = parentCourseName
            topicList.add(topic)
        }
        return topicList
    }
}
