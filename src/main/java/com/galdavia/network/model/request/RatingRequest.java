/*
 * Holds the fields of a rating submission as string properties: rating value and type, course and
 * component ids, language, platform, comment, device id, grade id and a key and salt pair. A
 * session id is filled in from preferences when the object is created, and every other field
 * starts null until it is set.
 */
package com.galdavia.network.model.request;

import com.galdavia.util.SMAPreference;

public class RatingRequest {

	private String session_id;
	private String rating_value;
	private String rating_type;
	private String component_course_id;
	private String id;
	private String lang;
	private String course_id;
	private String Platform;
	private String comment;
	private String deviceId;
	private String key;
	private String salt;
	private String grade_id;

	/**
	 * Reads PREF_IS_SESSION_ID with "" passed as the fallback; the value is captured only once,
	 * and because there is no setter, a later change in preferences does not reach an existing
	 * instance.
	 */
	public RatingRequest() {
		session_id = SMAPreference.getFromPref("PREF_IS_SESSION_ID", "");
	}

	public String getComment() {
		return comment;
	}

	public String getComponent_course_id() {
		return component_course_id;
	}

	public String getCourse_id() {
		return course_id;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getGrade_id() {
		return grade_id;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getLang() {
		return lang;
	}

	public String getPlatform() {
		return Platform;
	}

	public String getRating_type() {
		return rating_type;
	}

	public String getRating_value() {
		return rating_value;
	}

	public String getSalt() {
		return salt;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setComponent_course_id(String component_course_id) {
		this.component_course_id = component_course_id;
	}

	public void setCourse_id(String course_id) {
		this.course_id = course_id;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	/**
	 * The field is named Platform with a capital letter, so it differs from the parameter by case
	 * and needs no this.
	 */
	public void setPlatform(String platform) {
		Platform = platform;
	}

	public void setRating_type(String rating_type) {
		this.rating_type = rating_type;
	}

	public void setRating_value(String rating_value) {
		this.rating_value = rating_value;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

}
