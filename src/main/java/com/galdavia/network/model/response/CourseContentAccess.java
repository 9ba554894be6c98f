package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The learner's access to a course's content, sent with an OMBook or pack. Its fields are read by
 * no class compiled so far; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CourseContentAccess implements Serializable {
}
