/*
 * Reuses the ScheduleDetails type nested in UserCoursesResponse.CourseRes for each class, so this
 * answer and the course list share one shape. The list stays null when schedule_details is absent.
 */
package com.galdavia.network.model.response;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * COURSE_SCHEDULE_DETAILS answer: the scheduled classes of one course batch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseScheduleResponse extends ValueObject {

    private List<UserCoursesResponse.CourseRes.ScheduleDetails> schedule_details;

    public List<UserCoursesResponse.CourseRes.ScheduleDetails> getSchedule_details() {
        return schedule_details;
    }

    public void setSchedule_details(List<UserCoursesResponse.CourseRes.ScheduleDetails> schedule_details) {
        this.schedule_details = schedule_details;
    }

}
