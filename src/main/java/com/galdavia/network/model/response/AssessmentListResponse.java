package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A course's assessments. Only the element type is used by the responses compiled so far
 * (UserCoursesResponse.assignments); unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AssessmentListResponse extends ValueObject {

    /** One assessment (assignment) of a course. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AssignmentRes implements Serializable {
    }
}
