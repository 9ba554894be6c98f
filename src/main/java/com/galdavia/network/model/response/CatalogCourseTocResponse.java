package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The table of contents of a catalog course (CATALOG_COURSE_TOC). CourseDetailViewModel hands it
 * on unread; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogCourseTocResponse extends ValueObject {

}
