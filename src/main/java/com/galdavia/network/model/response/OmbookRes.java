package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * An OMBook's content (chapters, pages, table of contents) as the server sends it. Only the type is
 * used by the responses compiled so far; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OmbookRes implements Serializable {
}
