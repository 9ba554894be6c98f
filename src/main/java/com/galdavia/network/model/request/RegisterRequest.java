/*
 * Carries sign-up data as string properties: names, email, phone, password, username, a birthday
 * value, several country and calling code fields, a radio_ak value and the device user agent. It
 * implements Serializable, and since every field is a String, the whole object can pass through
 * Java object serialization. Nothing is validated or given a default, and each field stays null
 * until its setter runs.
 */
package com.galdavia.network.model.request;

import java.io.Serializable;

public class RegisterRequest implements Serializable {
	/**
	 * mobile_country_code, calling_code, mobile_calling_code and dailing_country_code are four
	 * separate fields; setting one does not fill the others, so each must be set on its own.
	 */
	private String mobile_country_code;
	private String id_dob_birthDay;
	private String calling_code;
	private String mobile_calling_code;
	private String dailing_country_code;
	private String username;
	private String pemail;
	private String firstname;
	private String lastname;
	private String phone;
	private String password;
	private String radio_ak;
	private String deviceUA;

	/**
	 * Explicit no-argument constructor, so the object can be created empty and filled through its
	 * setters.
	 */
	public RegisterRequest() {
	}

	public String getCalling_code() {
		return calling_code;
	}

	public String getDailing_country_code() {
		return dailing_country_code;
	}

	public String getDeviceUA() {
		return deviceUA;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getId_dob_birthDay() {
		return id_dob_birthDay;
	}

	public String getLastname() {
		return lastname;
	}

	public String getMobile_calling_code() {
		return mobile_calling_code;
	}

	public String getMobile_country_code() {
		return mobile_country_code;
	}

	public String getPassword() {
		return password;
	}

	public String getPemail() {
		return pemail;
	}

	public String getPhone() {
		return phone;
	}

	public String getRadio_ak() {
		return radio_ak;
	}

	public String getUsername() {
		return username;
	}

	public void setCalling_code(String calling_code) {
		this.calling_code = calling_code;
	}

	public void setDailing_country_code(String dailing_country_code) {
		this.dailing_country_code = dailing_country_code;
	}

	public void setDeviceUA(String deviceUA) {
		this.deviceUA = deviceUA;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public void setId_dob_birthDay(String id_dob_birthDay) {
		this.id_dob_birthDay = id_dob_birthDay;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setMobile_calling_code(String mobile_calling_code) {
		this.mobile_calling_code = mobile_calling_code;
	}

	public void setMobile_country_code(String mobile_country_code) {
		this.mobile_country_code = mobile_country_code;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPemail(String pemail) {
		// The email is stored under pemail, and getPemail is the only getter for it.
		this.pemail = pemail;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setRadio_ak(String radio_ak) {
		this.radio_ak = radio_ak;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
