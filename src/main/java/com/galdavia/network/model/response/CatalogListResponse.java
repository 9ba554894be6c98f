package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The catalog as one of CATALOG_LIST, CATALOG_COURSE_LIST or GET_SUB_CATEGORY_COURSES returns it.
 * CatalogListViewModel hands it on unread; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CatalogListResponse extends ValueObject {
}
