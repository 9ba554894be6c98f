package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The details of one catalog course (CATALOG_COURSE_DETAILS). CourseDetailViewModel turns the
 * topics of data into Overviewtopic rows; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogCourseDetailResponse extends ValueObject {

    /**
     * Stays null when the key is absent.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data implements Serializable {

        /**
         * The topics of a single course. Null, not empty, when the key is absent.
         */
        private List<TopicSubtopic> topic_subtopic;
        /**
         * For a pack, the topics of each of its courses. Null, not empty, when the key is absent.
         */
        private List<PackCourseTopic> pack_course_topics_subtopics;

        public List<TopicSubtopic> getTopic_subtopic() {
            return topic_subtopic;
        }

        public void setTopic_subtopic(List<TopicSubtopic> topic_subtopic) {
            this.topic_subtopic = topic_subtopic;
        }

        public List<PackCourseTopic> getPack_course_topics_subtopics() {
            return pack_course_topics_subtopics;
        }

        public void setPack_course_topics_subtopics(List<PackCourseTopic> pack_course_topics_subtopics) {
            this.pack_course_topics_subtopics = pack_course_topics_subtopics;
        }
    }
}
