package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One frequently asked question of a course overview. No screen reads its fields yet, so unknown
 * keys are skipped and the entry only keeps its place in the list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Faq implements Serializable {
}
