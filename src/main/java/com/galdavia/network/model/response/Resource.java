package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One book or file attached to a course. Only the type is used by the responses compiled so far;
 * unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Resource implements Serializable {
}
