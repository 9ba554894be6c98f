/*
 * Holds one site's configuration as a Sugar ORM record: LMS and CMS domains and addresses,
 * branding and contact text, registration and sign-in options, social sign-in keys, custom labels,
 * video hosting settings and offline switches. Nearly every member is a plain accessor over a
 * column of the same name. On/off options are kept as ints, and cdn is a boolean. The one
 * conversion is in setCountry_code_list, which turns a list of calling codes into JSON text; its
 * getter returns that text unparsed. Implementing Serializable lets the whole record be written
 * through Java serialization.
 */
package com.galdavia.lms.db;

import com.galdavia.network.model.response.DomainVerifyResponse;
import com.orm.SugarRecord;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class Sitesettings extends SugarRecord implements Serializable {

    /**
     * Paired address fields for the LMS and the CMS; the accessors store and return them
     * unchanged, with no validation or normalization.
     */
    private String lms_domain;
    private String lms_site;
    private String lms_custom_site;
    private String cms_domain;
    private String cms_site;
    private String cms_custom_site;
    private String name;
    private String description;
    private String logo;
    private String pdf_js_url;
    private String account_status;
    private String support_email;
    private String sales_email;
    private String phone;
    private String owner_name;
    private String terms_of_service;
    private String city;
    private String state;
    private String country;
    /**
     * The options from here to app_course_catalog are int columns. This class neither checks nor
     * interprets their values, so the code that sets them and the code that reads them must agree
     * on what each number means.
     */
    private int allow_student_download_teachkit;
    private int app_gamification_settings;
    private int app_disable_assessments_tab;
    private int app_registration;
    private int app_blog;
    private int app_course_catalog;
    /**
     * Kept as text next to the int app_blog option; the two are separate columns with separate
     * accessors, and nothing links them.
     */
    private String mobile_embed_blog_url;
    private int course_catalog;
    private int app_support_content_in_portrait;
    private String site_name;
    /**
     * country_code, country_code_list and country_name are independent columns; nothing in this
     * class keeps them consistent with one another.
     */
    private String country_code;
    private String about;
    /**
     * Registration and sign-in options. The reg_ and OTP values are ints like the app options
     * above, while registration_username is text.
     */
    private int reg_phone_number;
    private String registration_username;
    private int reg_adult_child;
    private int login_with_otp;
    private int validate_registration_username_with_otp;
    private int reg_social_google;
    private int reg_social_facebook;
    private int reg_social_microsoft;
    private String accesscode;
    /**
     * JSON array text produced by setCountry_code_list, or null when no list was given or
     * serialization failed.
     */
    private String country_code_list;
    /**
     * Credentials for Google and Facebook sign-in, set and read as-is like the other columns.
     */
    private String google_key;
    private String google_secret;
    private String fb_key;
    private String fb_secret;
    /**
     * Text for five custom labels, each read and written unchanged; a field stays null until its
     * setter is called.
     */
    private String custom_lbl_home;
    private String custom_lbl_search;
    private String custom_lbl_mycourse;
    private String custom_lbl_profile;
    private String custom_lbl_assessment;
    private String country_name;
    /**
     * Set through setCdn; false on a new instance until a caller sets it.
     */
    private boolean cdn;


    private String vimeo_content_folder_id;
    private String vimeo_content_auth_access_token;
    private String vimeo_class_rec_folder_id;
    private String vimeo_class_rec_auth_access_token;

    /**
     * A separate token with its own accessor pair, independent of the four folder-specific video
     * fields above.
     */
    private String vimeo_token;
    /**
     * Offline switches. offlinecontent is exposed as isOfflineTeachkit/setOfflineTeachkit, and
     * offlineombook as isOfflineOMBookSupport/setOfflineombook. Despite the is- prefix, both
     * getters return the raw int.
     */
    private int offlinecontent;
    private int offlineombook;


    public String getVimeo_token() {
        return vimeo_token;
    }

    public void setVimeo_token(String vimeo_token) {
        this.vimeo_token = vimeo_token;
    }

    /**
     * Returns offlinecontent as stored, not a boolean, so a caller testing it must compare the
     * number itself.
     */
    public int isOfflineTeachkit() {
        return offlinecontent;
    }
    public int isOfflineOMBookSupport(){
        return offlineombook;
    }


    /**
     * Writes offlinecontent; the method name follows the getter, not the field.
     */
    public void setOfflineTeachkit(int offlinecontent) {
        this.offlinecontent = offlinecontent;
    }
    public void setOfflineombook(int offlineombook) {
        this.offlineombook = offlineombook;
    }

    public int getApp_support_content_in_portrait() {
        return app_support_content_in_portrait;
    }

    public void setApp_support_content_in_portrait(int app_support_content_in_portrait) {
        this.app_support_content_in_portrait = app_support_content_in_portrait;
    }

    public int getReg_adult_child() {
        return reg_adult_child;
    }

    public void setReg_adult_child(int reg_adult_child) {
        this.reg_adult_child = reg_adult_child;
    }

    public int getLogin_with_otp() {
        return login_with_otp;
    }

    public void setLogin_with_otp(int login_with_otp) {
        this.login_with_otp = login_with_otp;
    }

    public int getValidate_registration_username_with_otp() {
        return validate_registration_username_with_otp;
    }

    public void setValidate_registration_username_with_otp(int validate_registration_username_with_otp) {
        this.validate_registration_username_with_otp = validate_registration_username_with_otp;
    }

    public int getReg_social_google() {
        return reg_social_google;
    }

    public void setReg_social_google(int reg_social_google) {
        this.reg_social_google = reg_social_google;
    }

    public int getReg_social_facebook() {
        return reg_social_facebook;
    }

    public void setReg_social_facebook(int reg_social_facebook) {
        this.reg_social_facebook = reg_social_facebook;
    }

    public int getReg_social_microsoft() {
        return reg_social_microsoft;
    }

    public void setReg_social_microsoft(int reg_social_microsoft) {
        this.reg_social_microsoft = reg_social_microsoft;
    }

    public String getRegistration_username() {
        return registration_username;
    }
    public void setRegistration_username(String registration_username) {
        this.registration_username = registration_username;
    }

    public int getReg_phone_number() {
        return reg_phone_number;
    }

    public void setReg_phone_number(int reg_phone_number) {
        this.reg_phone_number = reg_phone_number;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getLms_domain() {
        return lms_domain;
    }

    public void setLms_domain(String lms_domain) {
        this.lms_domain = lms_domain;
    }

    public String getLms_site() {
        return lms_site;
    }

    public void setLms_site(String lms_site) {
        this.lms_site = lms_site;
    }

    public String getLms_custom_site() {
        return lms_custom_site;
    }

    public void setLms_custom_site(String lms_custom_site) {
        this.lms_custom_site = lms_custom_site;
    }

    public String getCms_domain() {
        return cms_domain;
    }

    public void setCms_domain(String cms_domain) {
        this.cms_domain = cms_domain;
    }

    public String getCms_site() {
        return cms_site;
    }

    public void setCms_site(String cms_site) {
        this.cms_site = cms_site;
    }

    public String getCms_custom_site() {
        return cms_custom_site;
    }

    public void setCms_custom_site(String cms_custom_site) {
        this.cms_custom_site = cms_custom_site;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getPdf_js_url() {
        return pdf_js_url;
    }

    public void setPdf_js_url(String pdf_js_url) {
        this.pdf_js_url = pdf_js_url;
    }

    public String getAccount_status() {
        return account_status;
    }

    public void setAccount_status(String account_status) {
        this.account_status = account_status;
    }

    public String getSupport_email() {
        return support_email;
    }

    public void setSupport_email(String support_email) {
        this.support_email = support_email;
    }

    public String getSales_email() {
        return sales_email;
    }

    public void setSales_email(String sales_email) {
        this.sales_email = sales_email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOwner_name() {
        return owner_name;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    public String getTerms_of_service() {
        return terms_of_service;
    }

    public void setTerms_of_service(String terms_of_service) {
        this.terms_of_service = terms_of_service;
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

    public int getAllow_student_download_teachkit() {
        return allow_student_download_teachkit;
    }

    public void setAllow_student_download_teachkit(int allow_student_download_teachkit) {
        this.allow_student_download_teachkit = allow_student_download_teachkit;
    }

    public int getApp_gamification_settings() {
        return app_gamification_settings;
    }

    public void setApp_gamification_settings(int app_gamification_settings) {
        this.app_gamification_settings = app_gamification_settings;
    }

    public int getApp_disable_assessments_tab() {
        return app_disable_assessments_tab;
    }

    public void setApp_disable_assessments_tab(int app_disable_assessments_tab) {
        this.app_disable_assessments_tab = app_disable_assessments_tab;
    }

    public int getApp_registration() {
        return app_registration;
    }

    public void setApp_registration(int app_registration) {
        this.app_registration = app_registration;
    }

    public int getApp_blog() {
        return app_blog;
    }

    public void setApp_blog(int app_blog) {
        this.app_blog = app_blog;
    }

    public int getApp_course_catalog() {
        return app_course_catalog;
    }

    public void setApp_course_catalog(int app_course_catalog) {
        this.app_course_catalog = app_course_catalog;
    }

    public String getMobile_embed_blog_url() {
        return mobile_embed_blog_url;
    }

    public void setMobile_embed_blog_url(String mobile_embed_blog_url) {
        this.mobile_embed_blog_url = mobile_embed_blog_url;
    }

    public int getCourse_catalog() {
        return course_catalog;
    }

    public void setCourse_catalog(int course_catalog) {
        this.course_catalog = course_catalog;
    }

    public String getAccesscode() {
        return accesscode;
    }

    public void setAccesscode(String accesscode) {
        this.accesscode = accesscode;
    }

    /**
     * Returns the stored JSON text as-is, not the list passed to the setter. Callers that need the
     * codes back must parse the text themselves.
     */
    public String getCountry_code_list() {
        return country_code_list;
    }

    /**
     * Serializes the list with a new Jackson ObjectMapper and returns early on success. A null
     * list, or any Jackson failure (printed, not rethrown), falls through and sets the field to
     * null, so a failed write also clears the previous value. An empty list is stored as the text
     * [].
     */
    public void setCountry_code_list(List<DomainVerifyResponse.CountryCallingCode> countrylist) {
        if (countrylist!=null) {
            try {
                ObjectMapper mapper = new ObjectMapper();
                this.country_code_list = mapper.writeValueAsString(countrylist);
                // Without this return, the field would be reset to null just below.
                return;
            } catch (JsonGenerationException e1) {
                e1.printStackTrace();
            } catch (JsonMappingException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        this.country_code_list = null;
    }

    public String getGoogle_key() {
        return google_key;
    }

    public void setGoogle_key(String google_key) {
        this.google_key = google_key;
    }

    public String getGoogle_secret() {
        return google_secret;
    }

    public void setGoogle_secret(String google_secret) {
        this.google_secret = google_secret;
    }

    public String getFb_key() {
        return fb_key;
    }

    public void setFb_key(String fb_key) {
        this.fb_key = fb_key;
    }

    public String getFb_secret() {
        return fb_secret;
    }

    public void setFb_secret(String fb_secret) {
        this.fb_secret = fb_secret;
    }

    public String getCustom_lbl_home() {
        return custom_lbl_home;
    }

    public void setCustom_lbl_home(String custom_lbl_home) {
        this.custom_lbl_home = custom_lbl_home;
    }

    public String getCustom_lbl_search() {
        return custom_lbl_search;
    }

    public void setCustom_lbl_search(String custom_lbl_search) {
        this.custom_lbl_search = custom_lbl_search;
    }

    public String getCustom_lbl_mycourse() {
        return custom_lbl_mycourse;
    }

    public void setCustom_lbl_mycourse(String custom_lbl_mycourse) {
        this.custom_lbl_mycourse = custom_lbl_mycourse;
    }

    public String getCustom_lbl_profile() {
        return custom_lbl_profile;
    }

    public void setCustom_lbl_profile(String custom_lbl_profile) {
        this.custom_lbl_profile = custom_lbl_profile;
    }

    public String getCustom_lbl_assessment() {
        return custom_lbl_assessment;
    }

    public void setCustom_lbl_assessment(String custom_lbl_assessment) {
        this.custom_lbl_assessment = custom_lbl_assessment;
    }


    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    /**
     * Stores the flag as given; the parameter name differs from the field.
     */
    public void setCdn(boolean puncorCdnSupported) {
        this.cdn = puncorCdnSupported;
    }
    public boolean isCdn() {
        return cdn;
    }

    /**
     * Accessor pair for the class-recording access token, returned exactly as stored.
     */
    public String getVimeo_class_rec_auth_access_token() {
        return vimeo_class_rec_auth_access_token;
    }

    public void setVimeo_class_rec_auth_access_token(String vimeo_class_rec_auth_access_token) {
        this.vimeo_class_rec_auth_access_token = vimeo_class_rec_auth_access_token;
    }

}
