package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One blog post in full (BLOG_DETAILS). BlogListViewModel hands it on unread; unknown keys are
 * skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BlogDetailResponse extends ValueObject {
}
