/*
 * Jackson fills the public fields directly: a list of topics, each holding its subtopics, each
 * subtopic carrying a completion flag.
 */
package com.galdavia.network.model.response.teacher;

import com.galdavia.network.model.response.ValueObject;

import org.codehaus.jackson.annotate.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The topics of a course with their subtopics, and which subtopics this batch has covered
 * (T_COURSE_BATCH_TOPIC).
 */
public class TBatchTopicsResponse extends ValueObject {

    public List<TTopicSubtopics> topic_subtopics = new ArrayList<>();

    public static class TTopicSubtopics implements Serializable {
        public long id;
        public String title;
        /**
         * Starts empty, so a topic sent without sub_topics yields an empty list rather than null.
         */
        public List<TSubtopicRes> sub_topics = new ArrayList<>();
    }

    public static class TSubtopicRes implements Serializable {
        public long id;
        public String title;
        /**
         * The flag is private and pinned to is_completed on field, getter and setter. Without
         * that, isCompleted alone would map to a completed key and miss the server's name, leaving
         * the flag false.
         */
        @JsonProperty("is_completed")
        private boolean completed;

        @JsonProperty("is_completed")
        public boolean isCompleted() {
            return completed;
        }

        @JsonProperty("is_completed")
        public void setCompleted(boolean completed) {
            this.completed = completed;
        }
    }
}
