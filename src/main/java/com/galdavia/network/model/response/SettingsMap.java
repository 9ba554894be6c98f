package com.galdavia.network.model.response;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The answer the learner saved for a page, as stored by the server. Only the type is used by the
 * responses compiled so far; unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingsMap implements Serializable {
}
