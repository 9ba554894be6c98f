/*
 * Carries the registration reply's profile picture, session id and user strings, and skips unknown
 * keys.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RegisterResponse extends ValueObject {
	private String profile_pic;
	/**
	 * Private, so Jackson reaches it only through setSession_id, whose bean property name is
	 * session_id.
	 */
	private String Session_id;
	private String user;

	public String getProfile_pic() {
		return profile_pic;
	}

	public String getSession_id() {
		return Session_id;
	}

	public String getUser() {
		return user;
	}

	public void setProfile_pic(String profile_pic) {
		this.profile_pic = profile_pic;
	}

	public void setSession_id(String session_id) {
		Session_id = session_id;
	}

	public void setUser(String user) {
		this.user = user;
	}

}
