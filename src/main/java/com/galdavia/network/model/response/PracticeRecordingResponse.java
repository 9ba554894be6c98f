/*
 * Holds the parsed reply listing practice recordings. Jackson fills the recordings list through
 * setRecordings and builds one RecordingsRes per array element through its snake_case setters.
 * Both classes skip JSON keys they have no property for, so extra fields in the reply do not stop
 * parsing.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PracticeRecordingResponse extends ValueObject {

	/**
	 * Stays null when the reply has no recordings key, while an empty JSON array gives an empty
	 * list.
	 */
	private List<RecordingsRes> recordings;

	public List<RecordingsRes> getRecordings() {
		return recordings;
	}

	public void setRecordings(List<RecordingsRes> recordings) {
		this.recordings = recordings;
	}

	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class RecordingsRes implements Serializable {

		private String course;
		private int id;
		private String recorded_on;
		private String status_info;
		private String student;
		private String student_photo;
		private String title;

		public String getCourse() {
			return course;
		}

		public int getId() {
			return id;
		}

		public String getRecorded_on() {
			return recorded_on;
		}

		public String getStatus_info() {
			return status_info;
		}

		public String getStudent() {
			return student;
		}

		public String getStudent_photo() {
			return student_photo;
		}

		public String getTitle() {
			return title;
		}

		public void setCourse(String course) {
			this.course = course;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setRecorded_on(String recorded_on) {
			this.recorded_on = recorded_on;
		}

		public void setStatus_info(String status_info) {
			this.status_info = status_info;
		}

		public void setStudent(String student) {
			this.student = student;
		}

		public void setStudent_photo(String student_photo) {
			this.student_photo = student_photo;
		}

		public void setTitle(String title) {
			this.title = title;
		}

	}

}
