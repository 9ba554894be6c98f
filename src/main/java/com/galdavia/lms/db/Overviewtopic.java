package com.galdavia.lms.db;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.List;

/**
 * One topic of a course overview: the topic, the course it belongs to and, for a pack course, the
 * name of the pack course it is listed under.
 */
public class Overviewtopic extends SugarRecord implements Serializable {

	private String course_name;
	private String topic;
	private String parentcoursename;
	/**
	 * Sugar has no column type for a list, so the subtopics are kept on the object only.
	 */
	@Ignore
	private List<String> topic_subtopic;

	public String getCourse_name() {
		return course_name;
	}

	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getParentcoursename() {
		return parentcoursename;
	}

	public void setParentcoursename(String parentcoursename) {
		this.parentcoursename = parentcoursename;
	}

	public List<String> getTopic_subtopic() {
		return topic_subtopic;
	}

	public void setTopic_subtopic(List<String> topic_subtopic) {
		this.topic_subtopic = topic_subtopic;
	}
}
