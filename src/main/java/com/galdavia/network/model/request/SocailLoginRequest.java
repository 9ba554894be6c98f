/*
 * Holds the values for a social sign-in, such as backend, client id, token, business token and
 * device user agent, along with a key and salt pair. It is Serializable, and its Jackson
 * annotation makes deserialization skip unknown JSON properties instead of failing on them.
 */
package com.galdavia.network.model.request;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SocailLoginRequest implements Serializable {
	private String id;
	private String clientId;
	private String access_token;
	private String token;
	private String backend;
	private String token_for_business;
	private String uid;

	private String deviceUA;

    /**
     * key and salt are separate fields, and nothing here derives one from the other, so callers
     * must set both.
     */
    private String key;
    private String salt;

	public SocailLoginRequest() {
	}

	public String getBackend() {
		return backend;
	}

	public String getClientId() {
		return clientId;
	}

	public String getDeviceUA() {
		return deviceUA;
	}

	public String getId() {
		return id;
	}

	public String getKey() {
		return key;
	}

	public String getSalt() {
		return salt;
	}

	public String getToken() {
		return token;
	}

	public String getToken_for_business() {
		return token_for_business;
	}

	/**
	 * The device user agent setter is named seDeviceUA, and there is no setDeviceUA, so callers
	 * must use this name.
	 */
	public void seDeviceUA(String deviceUA) {
		this.deviceUA = deviceUA;
	}

	public void setBackend(String backend) {
		this.backend = backend;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setSalt(String salt) {
		this.salt = salt;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setToken_for_business(String token_for_business) {
		this.token_for_business = token_for_business;
	}

}
