/*
 * Adds no fields of its own to ValueObject; only the serialization version id is set.
 */
package com.galdavia.network.model.response;

public class LogOutResponse extends ValueObject {

	private static final long serialVersionUID = 1L;

}
