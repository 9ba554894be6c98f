/*
 * Jackson-bound pair of a topic title and its subtopic titles, ignoring any other keys.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A topic a course covers, with the subtopics listed under it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TopicSubtopic implements Serializable {

    private String topic;
    /**
     * Has no default, so it is null rather than empty when the reply omits subtopics.
     */
    private List<String> subtopics;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public List<String> getSubtopics() {
        return subtopics;
    }

    public void setSubtopics(List<String> subtopics) {
        this.subtopics = subtopics;
    }
}
