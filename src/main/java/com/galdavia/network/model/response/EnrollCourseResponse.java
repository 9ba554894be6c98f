/*
 * Binds an enrollment reply: batch and course ids as ints, plus the course record typed as
 * UserCoursesResponse.CourseRes. Unknown JSON keys are skipped.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EnrollCourseResponse extends ValueObject {

	private int batch_id;

	/**
	 * Parsed by the rules of UserCoursesResponse.CourseRes, so a change to that class changes how
	 * this key is read. Null when course_dict is absent.
	 */
	private UserCoursesResponse.CourseRes course_dict;

	private int course_id;

	public int getBatch_id() {
		return batch_id;
	}

	public UserCoursesResponse.CourseRes getCourse_dict() {
		return course_dict;
	}

	public int getCourse_id() {
		return course_id;
	}

	public void setBatch_id(int batch_id) {
		this.batch_id = batch_id;
	}

	public void setCourse_dict(UserCoursesResponse.CourseRes course_dict) {
		this.course_dict = course_dict;
	}

	public void setCourse_id(int course_id) {
		this.course_id = course_id;
	}

}
