package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of UPDATENOTIFICATION: only the common status, error and message fields.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdateResponse extends ValueObject {

    private static final long serialVersionUID = 1L;
}
