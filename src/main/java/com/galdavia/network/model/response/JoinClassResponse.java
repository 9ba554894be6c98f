/*
 * Binds a reply whose only kept key is join_class. The value is stored as its raw string, or null
 * when absent.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinClassResponse extends ValueObject {
	private String join_class;

	public String getJoin_class() {
		return join_class;
	}

	public void setJoin_class(String join_class) {
		this.join_class = join_class;
	}
}
