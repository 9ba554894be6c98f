/*
 * Binds a course-content reply. Jackson fills the rule numbers, progress and flags from matching
 * keys. It parses the content_json object into OmbookRes, the access details into
 * CourseContentAccess, and the resource_list array into a List of Resource. Keys with no setter
 * are skipped. The class only stores these values and interprets none of the flags or rules.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MultipleOmBookResponse extends ValueObject {

	/**
	 * Selection state. select_ombook_id is an int, so it reads 0 when the key is absent, the same
	 * as an id of 0.
	 */
	private boolean selected;
	private int select_ombook_id;

	/**
	 * Kept as raw ints, as is traversal_rule. No mapping of these numbers to behaviour is defined
	 * here.
	 */
	private int completion_rule;
	private boolean course_started;

	/**
	 * Null when its key is absent, as is content_json; callers must check both before reading
	 * nested values.
	 */
	private CourseContentAccess content_access_details;
	private OmbookRes content_json;
	private boolean ignore_completion_criteria;
	private boolean no_content;

	/**
	 * Stored as sent; nothing clamps it to a range.
	 */
	private int progress;
	/**
	 * Null, not empty, when absent. The getter returns this same list instance, so changes to it
	 * affect this response.
	 */
	private List<Resource> resource_list;
	private boolean select_one_ombook;

	private int traversal_rule;

	public int getCompletion_rule() {
		return completion_rule;
	}

	public CourseContentAccess getContent_access_details() {
		return content_access_details;
	}

	public OmbookRes getContent_json() {
		return content_json;
	}

	public int getProgress() {
		return progress;
	}

	public List<Resource> getResource_list() {
		return resource_list;
	}

	public int getSelect_ombook_id() {
		return select_ombook_id;
	}

	public int getTraversal_rule() {
		return traversal_rule;
	}

	public boolean isCourse_started() {
		return course_started;
	}

	public boolean isIgnore_completion_criteria() {
		return ignore_completion_criteria;
	}

	public boolean isNo_content() {
		return no_content;
	}

	public boolean isSelect_one_ombook() {
		return select_one_ombook;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setCompletion_rule(int completion_rule) {
		this.completion_rule = completion_rule;
	}

	public void setContent_access_details(CourseContentAccess content_access_details) {
		this.content_access_details = content_access_details;
	}

	public void setContent_json(OmbookRes content_json) {
		this.content_json = content_json;
	}

	public void setCourse_started(boolean course_started) {
		this.course_started = course_started;
	}

	public void setIgnore_completion_criteria(boolean ignore_completion_criteria) {
		this.ignore_completion_criteria = ignore_completion_criteria;
	}

	public void setNo_content(boolean no_content) {
		this.no_content = no_content;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setResource_list(List<Resource> resource_list) {
		this.resource_list = resource_list;
	}

	public void setSelect_ombook_id(int select_ombook_id) {
		this.select_ombook_id = select_ombook_id;
	}

	public void setSelect_one_ombook(boolean select_one_ombook) {
		this.select_one_ombook = select_one_ombook;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setTraversal_rule(int traversal_rule) {
		this.traversal_rule = traversal_rule;
	}

}
