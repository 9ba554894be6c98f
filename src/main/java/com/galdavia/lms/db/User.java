/*
 * Holds one user's profile as a Sugar ORM row with plain fields and no behaviour of its own. Reads
 * and writes go through SugarRecord's save, find and delete. Every value except userid is kept as
 * text, so flags such as active and dates such as dateofbirth are neither parsed nor checked here.
 */
package com.galdavia.lms.db;

import com.orm.SugarRecord;

import java.io.Serializable;

/**
 * The signed-in user's profile as the login answer gave it, one row per user id (userid). No
 * password is stored.
 */
public class User extends SugarRecord implements Serializable {

    /**
     * active is a string rather than a boolean, so any test of it compares text.
     */
    private String active;
    private String gender;
    private String username;
    private String firstname;
    private String lastname;
    private String phone;
    private String password;
    /**
     * Stored exactly as set; no date format is enforced or converted.
     */
    private String dateofbirth;
    private String usertype;
    private String city;
    private String state;
    private String country;
    private String photo;
    private String emailid;
    private String timezone;
    /**
     * userid is the user's own id, separate from the Sugar row id that getId returns, so finding a
     * user's row means querying this column, not loading by row id.
     */
    private long userid;
    private String pincode;
    /**
     * sessionid is set and read like the other fields; nothing in this class clears it.
     */
    private String sessionid;

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getDateofbirth() {
        return dateofbirth;
    }

    public void setDateofbirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmailid() {
        return emailid;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public long getUserid() {
        return userid;
    }

    /**
     * Takes a long, so an int id from elsewhere widens without loss.
     */
    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getPincode() {
        return pincode;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }
}
