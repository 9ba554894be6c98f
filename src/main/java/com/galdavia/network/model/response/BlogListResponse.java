package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The academy's blog posts. Only the element type is used by the responses compiled so far
 * (UserCoursesResponse.blog_list); unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogListResponse extends ValueObject {

    /** One blog post. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BlogList implements Serializable {
    }
}
