/*
 * Holds a course overview as several lists: key/value detail rows, tabs, FAQs, pack course entries
 * and covered topics, plus a numeric course type. course_overview_details and tabs share the
 * OverviewDetailRes key/value shape, and any list whose key is missing stays null rather than
 * empty.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OverViewResponse extends ValueObject {
	private List<OverviewDetailRes> course_overview_details;
	/**
	 * Defaults to 0 when the JSON has no course_type key.
	 */
	private int course_type;
	private List<Faq> faqs;
	private List<PackCourseTopic> pack_course_details;
	private List<OverviewDetailRes> tabs;
	private List<TopicSubtopic> topic_covered;

	/**
	 * Plain key/value pair; each string stays null when its key is missing, and unknown keys
	 * inside a row are skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class OverviewDetailRes {
		private String key;
		private String value;

		public String getKey() {
			return this.key;
		}

		public String getValue() {
			return this.value;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Groups a list of TopicSubtopic entries under one key string, with unknown keys skipped.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class TopicCovered {
		private String key;
		private List<TopicSubtopic> topic_subtopics;

		public String getKey() {
			return this.key;
		}

		public List<TopicSubtopic> getTopic_subtopics() {
			return this.topic_subtopics;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public void setTopic_subtopics(List<TopicSubtopic> topicSubtopics) {
			this.topic_subtopics = topicSubtopics;
		}
	}

	public List<OverviewDetailRes> getCourse_overview_details() {
		return this.course_overview_details;
	}

	public int getCourse_type() {
		return this.course_type;
	}

	public List<Faq> getFaqs() {
		return this.faqs;
	}

	public List<PackCourseTopic> getPack_course_details() {
		return this.pack_course_details;
	}

	public List<OverviewDetailRes> getTabs() {
		return this.tabs;
	}

	public List<TopicSubtopic> getTopic_covered() {
		return this.topic_covered;
	}

	public void setCourse_overview_details(List<OverviewDetailRes> courseOverviewDetails) {
		this.course_overview_details = courseOverviewDetails;
	}

	public void setCourse_type(int courseType) {
		this.course_type = courseType;
	}

	public void setFaqs(List<Faq> faqs) {
		this.faqs = faqs;
	}

	public void setPack_course_details(List<PackCourseTopic> packCourseDetails) {
		this.pack_course_details = packCourseDetails;
	}

	public void setTabs(List<OverviewDetailRes> tabs) {
		this.tabs = tabs;
	}

	public void setTopic_covered(List<TopicSubtopic> topicCovered) {
		this.topic_covered = topicCovered;
	}
}
