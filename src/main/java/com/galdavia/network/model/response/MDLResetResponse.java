/*
 * Binds a reset reply with an int device_type and a message string. Unknown keys are skipped, and
 * a missing device_type reads 0.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MDLResetResponse extends ValueObject {

	private static final long serialVersionUID = 1L;
	private int device_type;
	private String message;

	public int getDevice_type() {
		return device_type;
	}

	public String getMessage() {
		return message;
	}

	public void setDevice_type(int device_type) {
		this.device_type = device_type;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
