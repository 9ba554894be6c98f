/*
 * Pairs a course name with the TopicSubtopic entries it covers. Jackson fills both through the
 * setters and keeps the JSON order of the list; either field stays null when its key is missing.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One course of a pack with the topics it covers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PackCourseTopic implements Serializable {

    private String course_name;
    private List<TopicSubtopic> topic_subtopic;

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public List<TopicSubtopic> getTopic_subtopic() {
        return topic_subtopic;
    }

    public void setTopic_subtopic(List<TopicSubtopic> topic_subtopic) {
        this.topic_subtopic = topic_subtopic;
    }
}
