/*
 * Binds a login reply into a flat bean. Jackson matches each JSON key to the setter with the same
 * snake_case name, stores the value unchanged, and skips keys with no setter. Most values are
 * Strings, so ids and codes such as emp_id and pincode keep their text form. otp_id and
 * password_changed are ints and user_id is a long; each reads 0 when its key is missing.
 */
package com.galdavia.network.model.response;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponse extends ValueObject {
    /**
     * Fixed serialization version id. If instances are Java-serialized, changing this number makes
     * earlier serialized forms fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 1;
    private String active;
    private String affiliate_id;
    private String affiliate_name;
    /**
     * auth_token and session_id are kept as two separate strings; nothing here links them to each
     * other or checks either one.
     */
    private String auth_token;
    private String city;
    private String country;
    private String country_long;
    /**
     * Kept as the raw string with no date parsing, so its format is whatever the server sends.
     */
    private String date_of_birth;
    private String department;
    private String designation;
    private String email_id;
    private String emp_id;
    private String first_name;
    private String gender;
    /**
     * Bound to the JSON key getUsertype through setGetUsertype, which drops set and lowercases to
     * getUsertype. This value is separate from usertype; the two can differ, and nothing keeps
     * them in step.
     */
    private String getUsertype;
    private String last_name;
    private String name;
    private String old_device_ua;
    /**
     * An int, so a missing or null otp_id reads 0 and cannot be told apart from an id of 0.
     */
    private int otp_id;
    private String otp_status;
    /**
     * An int rather than a boolean, so it holds whatever number the server sends, and 0 when the
     * key is absent.
     */
    private int password_changed;
    private String phone;
    private String photo;
    private String pincode;
    private String reset_link;
    private String session_id;
    private String state;
    private String timezone;
    /**
     * A long, so ids above Integer.MAX_VALUE (2147483647) still fit. A missing key reads 0.
     */
    private long user_id;
    private String username;
    private String usertype;

    public String getActive() {
        return this.active;
    }

    public String getAffiliate_id() {
        return this.affiliate_id;
    }

    public String getAffiliate_name() {
        return this.affiliate_name;
    }

    public String getAuth_token() {
        return this.auth_token;
    }

    public String getCity() {
        return this.city;
    }

    public String getCountry() {
        return this.country;
    }

    public String getCountry_long() {
        return this.country_long;
    }

    public String getDate_of_birth() {
        return this.date_of_birth;
    }

    public String getDepartment() {
        return this.department;
    }

    public String getDesignation() {
        return this.designation;
    }

    public String getEmail_id() {
        return this.email_id;
    }

    public String getEmp_id() {
        return this.emp_id;
    }

    public String getFirst_name() {
        return this.first_name;
    }

    public String getGender() {
        return this.gender;
    }

    /**
     * The accessor name follows the field name getUsertype, which is why it reads getGetUsertype.
     * Renaming this pair changes the JSON key it binds.
     */
    public String getGetUsertype() {
        return this.getUsertype;
    }

    public String getLast_name() {
        return this.last_name;
    }

    public String getName() {
        return this.name;
    }

    public String getOld_device_ua() {
        return this.old_device_ua;
    }

    public int getOtp_id() {
        return this.otp_id;
    }

    public String getOtp_status() {
        return this.otp_status;
    }

    public int getPassword_changed() {
        return this.password_changed;
    }

    public String getPhone() {
        return this.phone;
    }

    public String getPhoto() {
        return this.photo;
    }

    public String getPincode() {
        return this.pincode;
    }

    public String getReset_link() {
        return this.reset_link;
    }

    public String getSession_id() {
        return this.session_id;
    }

    public String getState() {
        return this.state;
    }

    public String getTimezone() {
        return this.timezone;
    }

    public long getUser_id() {
        return this.user_id;
    }

    public String getUsername() {
        return this.username;
    }

    /**
     * Returns usertype, not the getUsertype field; the similar names make it easy to call the
     * wrong one.
     */
    public String getUsertype() {
        return this.usertype;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAffiliate_id(String affiliate_id) {
        this.affiliate_id = affiliate_id;
    }

    public void setAffiliate_name(String affiliate_name) {
        this.affiliate_name = affiliate_name;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountry_long(String country_long) {
        this.country_long = country_long;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEmail_id(String email_id) {
        this.email_id = email_id;
    }

    public void setEmp_id(String emp_id) {
        this.emp_id = emp_id;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setGetUsertype(String getUsertype) {
        this.getUsertype = getUsertype;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOld_device_ua(String old_device_ua) {
        this.old_device_ua = old_device_ua;
    }

    public void setOtp_id(int otp_id) {
        this.otp_id = otp_id;
    }

    public void setOtp_status(String otp_status) {
        this.otp_status = otp_status;
    }

    public void setPassword_changed(int password_changed) {
        this.password_changed = password_changed;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setReset_link(String reset_link) {
        this.reset_link = reset_link;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }
}
