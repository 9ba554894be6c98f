/*
 * Holds a domain verification reply as plain beans that Jackson 1.x fills through the setters. The
 * top-level object carries two domain strings, an owner name, a site name and a nested
 * SiteDetails. SiteDetails in turn holds a SiteSetting, which holds the calling-code list, custom
 * labels, two SocialAuth pairs and a Vimeo settings object. Each setter only stores its argument,
 * so values arrive exactly as parsed, with no checks or conversions. Classes marked ignoreUnknown
 * skip JSON keys they have no property for; CustomAppLabels and VimeoSettings carry no such mark.
 */
package com.galdavia.network.model.response;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Unknown keys in the top-level reply are skipped rather than failing the parse. Jackson derives
 * property names from the accessors: setCms_domain drops the set prefix, giving Cms_domain, then
 * lowercases the leading capital, giving the JSON key cms_domain.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DomainVerifyResponse extends ValueObject {
    private String cms_domain;
    private String lms_domain;
    private String owner_name;
    /**
     * Null when the reply has no site_details key or sends it as null. Code that reaches through
     * SiteDetails into SiteSetting and its nested objects must check each level.
     */
    private SiteDetails site_details;
    private String site_name;

    public String getCms_domain() {
        return cms_domain;
    }

    public String getLms_domain() {
        return lms_domain;
    }

    public String getOwner_name() {
        return owner_name;
    }

    /**
     * Returns the stored object itself, not a copy, so changes made through it are visible to
     * every holder of this response.
     */
    public SiteDetails getSite_details() {
        return site_details;
    }

    public String getSite_name() {
        return site_name;
    }

    public void setCms_domain(String cms_domain) {
        this.cms_domain = cms_domain;
    }

    public void setLms_domain(String lms_domain) {
        this.lms_domain = lms_domain;
    }

    public void setOwner_name(String owner_name) {
        this.owner_name = owner_name;
    }

    /**
     * Called by Jackson only when site_details is present in the JSON, so an omitted key leaves
     * the field null.
     */
    public void setSite_details(SiteDetails site_details) {
        this.site_details = site_details;
    }

    public void setSite_name(String site_name) {
        this.site_name = site_name;
    }

    /**
     * One entry of the country_calling_code list in SiteSetting. Jackson builds one instance per
     * array element and skips unknown keys inside it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CountryCallingCode implements Serializable{
        /**
         * Kept as a String, so the value is stored exactly as its JSON text, including any leading
         * zeros that a numeric type would drop.
         */
        private String cc;
        private String country;
        private String country_short;
        private boolean selected;

        public String getCc() {
            return this.cc;
        }

        public String getCountry() {
            return this.country;
        }

        public String getCountry_short() {
            return this.country_short;
        }

        public void setCc(String cc) {
            this.cc = cc;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountry_short(String country_short) {
            this.country_short = country_short;
        }
    }

    /**
     * Per-site details nested under site_details. Jackson calls a setter only for keys present in
     * the JSON, so field initial values decide what an omitted key means. is_login_allowed and
     * offline_teachkit start as true. Every other boolean starts as false, and every String and
     * object starts as null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SiteDetails implements Serializable {
        private String about;
        private String account_status;
        /**
         * A primitive boolean, so an absent cdn key and an explicit false both read as false
         * through isCdn.
         */
        private boolean cdn;
        private String city;
        private String cms_custom_site;
        private String cms_site;
        private String country;
        private String country_name;
        private String description;
        /**
         * Starts true, so isIs_login_allowed returns true for a reply that omits the key; only a
         * false value in the JSON turns it off. Jackson strips the is prefix from
         * isIs_login_allowed once, leaving Is_login_allowed, which lowercases to the key
         * is_login_allowed, the same name setIs_login_allowed yields. An explicit JSON null for
         * this primitive is read as false under Jackson's default settings, not as the initial
         * true.
         */
        private boolean is_login_allowed = true;
        private String lms_custom_site;
        private String lms_site;
        /**
         * Stored independently of is_login_allowed. Nothing here requires it to be set when the
         * flag is false or clears it when the flag is true.
         */
        private String login_error_desc;
        private String logo;
        private String name;
        /**
         * Defaults to false when the key is absent, while offline_teachkit just below defaults to
         * true. A new flag needs the same choice, made through its initial value.
         */
        private boolean offline_ombook;
        /**
         * Initialised to true, so a reply without offline_teachkit reads as enabled. Only an
         * explicit false from the server changes it.
         */
        private boolean offline_teachkit = true;
        private String pdf_js_url;
        private String phone;
        private String sales_email;
        /**
         * Null when site_details carries no site_setting key. A reply that has site_details does
         * not guarantee this level exists.
         */
        private SiteSetting site_setting;
        private String state;
        private boolean student_offline_teachkit;
        private String support_email;
        private String terms_of_service;

        public String getAbout() {
            return this.about;
        }

        public String getAccount_status() {
            return this.account_status;
        }

        public String getCity() {
            return this.city;
        }

        public String getCms_custom_site() {
            return this.cms_custom_site;
        }

        public String getCms_site() {
            return this.cms_site;
        }

        public String getCountry() {
            return this.country;
        }

        public String getCountry_name() {
            return this.country_name;
        }

        public String getDescription() {
            return this.description;
        }

        public String getLms_custom_site() {
            return this.lms_custom_site;
        }

        public String getLms_site() {
            return this.lms_site;
        }

        public String getLogin_error_desc() {
            return this.login_error_desc;
        }

        public String getLogo() {
            return this.logo;
        }

        public String getName() {
            return this.name;
        }

        public String getPdf_js_url() {
            return this.pdf_js_url;
        }

        public String getPhone() {
            return this.phone;
        }

        public String getSales_email() {
            return this.sales_email;
        }

        public SiteSetting getSite_setting() {
            return this.site_setting;
        }

        public String getState() {
            return this.state;
        }

        public String getSupport_email() {
            return this.support_email;
        }

        public String getTerms_of_service() {
            return this.terms_of_service;
        }

        public boolean isCdn() {
            return this.cdn;
        }

        /**
         * The double "is" is needed for the JSON key: Jackson removes one is prefix, so this
         * getter maps to is_login_allowed.
         */
        public boolean isIs_login_allowed() {
            return this.is_login_allowed;
        }

        public boolean isOffline_ombook() {
            return this.offline_ombook;
        }

        public boolean isOffline_teachkit() {
            return this.offline_teachkit;
        }

        public void setAbout(String about) {
            this.about = about;
        }

        public void setAccount_status(String account_status) {
            this.account_status = account_status;
        }

        public void setCdn(boolean cdn) {
            this.cdn = cdn;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setCms_custom_site(String cms_custom_site) {
            this.cms_custom_site = cms_custom_site;
        }

        public void setCms_site(String cms_site) {
            this.cms_site = cms_site;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountry_name(String country_name) {
            this.country_name = country_name;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Runs only when the JSON contains is_login_allowed; that is how the field's initial true
         * survives an omitted key.
         */
        public void setIs_login_allowed(boolean is_login_allowed) {
            this.is_login_allowed = is_login_allowed;
        }

        public void setLms_custom_site(String lms_custom_site) {
            this.lms_custom_site = lms_custom_site;
        }

        public void setLms_site(String lms_site) {
            this.lms_site = lms_site;
        }

        public void setLogin_error_desc(String login_error_desc) {
            this.login_error_desc = login_error_desc;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOffline_ombook(boolean offline_ombook) {
            this.offline_ombook = offline_ombook;
        }

        /**
         * Like setIs_login_allowed, never invoked for a missing key, so the initial true is the
         * value a reply without the key produces.
         */
        public void setOffline_teachkit(boolean offline_teachkit) {
            this.offline_teachkit = offline_teachkit;
        }

        public void setPdf_js_url(String pdf_js_url) {
            this.pdf_js_url = pdf_js_url;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setSales_email(String sales_email) {
            this.sales_email = sales_email;
        }

        public void setSite_setting(SiteSetting site_setting) {
            this.site_setting = site_setting;
        }

        public void setState(String state) {
            this.state = state;
        }

        public void setSupport_email(String support_email) {
            this.support_email = support_email;
        }

        public void setTerms_of_service(String terms_of_service) {
            this.terms_of_service = terms_of_service;
        }
    }

    /**
     * Feature switches and settings nested under site_setting. Most switches are ints rather than
     * booleans, so each holds whatever number the server sends. An absent key, or a JSON null
     * under Jackson's default settings, leaves 0. Unknown keys at this level are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SiteSetting implements Serializable {
        /**
         * Each int switch reads 0 when its key is missing, the same as an explicit 0 from the
         * server; the two cases cannot be told apart.
         */
        private int app_blog;
        private int app_course_catalog;
        private int app_disable_assessments_tab;
        private int app_gamification_settings;
        private int app_registration;
        private int app_support_content_in_portrait;
        /**
         * Built by Jackson from a JSON array, one CountryCallingCode per element. The field is
         * null, not an empty list, when the key is absent, so callers must check before iterating.
         */
        private List<CountryCallingCode> country_calling_code;
        private int course_catalog;
        /**
         * Null when the key is absent. When present, its keys must match CustomAppLabels exactly,
         * because that class skips nothing it does not know.
         */
        private CustomAppLabels custom_app_labels;
        private int login_with_otp;
        private String mobile_embed_blog_url;
        private int reg_adult_child;
        private int reg_microsoft_ad;
        private int reg_phone_number;
        private int reg_social_facebook;
        private int reg_social_google;
        /**
         * Plain strings stored as sent; nothing here validates the username setting or the default
         * country against country_calling_code.
         */
        private String registration_username;
        private String site_default_country;
        /**
         * The facebook and google entries share the SocialAuth shape, and each is null
         * independently when its key is absent.
         */
        private SocialAuth social_auth_facebook;
        private SocialAuth social_auth_google;
        private int validate_registration_username_with_otp;
        /**
         * Null when the key is absent. Its contents are bound by VimeoSettings, which has no
         * ignoreUnknown mark.
         */
        private VimeoSettings vimeo_settings;

        public static class CustomAppLabels {
            @JsonProperty("Assessments")
            private String assessments;
            @JsonProperty("Home")
            private String home;
            /**
             * The JSON key "My Courses" contains a space, which no Java identifier or getter name
             * can express. The annotation is the only link to it, so the field can be renamed
             * freely as long as the annotation stays.
             */
            @JsonProperty("My Courses")
            private String my_courses;
            @JsonProperty("Profile")
            private String profile;
            @JsonProperty("Search")
            private String search;

            public String getAssessments() {
                return this.assessments;
            }

            public String getHome() {
                return this.home;
            }

            public String getMy_courses() {
                return this.my_courses;
            }

            public String getProfile() {
                return this.profile;
            }

            public String getSearch() {
                return this.search;
            }

            public void setAssessments(String assessments) {
                this.assessments = assessments;
            }

            public void setHome(String home) {
                this.home = home;
            }

            public void setMy_courses(String my_courses) {
                this.my_courses = my_courses;
            }

            public void setProfile(String profile) {
                this.profile = profile;
            }

            public void setSearch(String search) {
                this.search = search;
            }
        }

        /**
         * Settings read from the vimeo_settings object through its five setters. With no
         * ignoreUnknown mark, a key that matches none of them fails the parse under Jackson's
         * default settings.
         */
        public static class VimeoSettings {
            /**
             * Two access-token and folder-id pairs, one with the class_rec prefix and one with the
             * content prefix, plus a separate token. All are stored as sent, with no checks.
             */
            private String class_rec_auth_access_token;
            private String class_rec_folder_id;
            private String content_auth_access_token;
            private String content_folder_id;
            private String token;

            public String getClass_rec_auth_access_token() {
                return this.class_rec_auth_access_token;
            }

            public String getClass_rec_folder_id() {
                return this.class_rec_folder_id;
            }

            public String getContent_auth_access_token() {
                return this.content_auth_access_token;
            }

            public String getContent_folder_id() {
                return this.content_folder_id;
            }

            public String getToken() {
                return this.token;
            }

            public void setClass_rec_auth_access_token(String class_rec_auth_access_token) {
                this.class_rec_auth_access_token = class_rec_auth_access_token;
            }

            public void setClass_rec_folder_id(String class_rec_folder_id) {
                this.class_rec_folder_id = class_rec_folder_id;
            }

            public void setContent_auth_access_token(String content_auth_access_token) {
                this.content_auth_access_token = content_auth_access_token;
            }

            public void setContent_folder_id(String content_folder_id) {
                this.content_folder_id = content_folder_id;
            }

            public void setToken(String token) {
                this.token = token;
            }
        }

        public int getApp_blog() {
            return this.app_blog;
        }

        public int getApp_course_catalog() {
            return this.app_course_catalog;
        }

        public int getApp_disable_assessments_tab() {
            return this.app_disable_assessments_tab;
        }

        public int getApp_gamification_settings() {
            return this.app_gamification_settings;
        }

        public int getApp_registration() {
            return this.app_registration;
        }

        public int getApp_support_content_in_portrait() {
            return this.app_support_content_in_portrait;
        }

        /**
         * Returns the live list rather than a copy, so callers that add or remove entries change
         * this response's state.
         */
        public List<CountryCallingCode> getCountry_calling_code() {
            return this.country_calling_code;
        }

        public int getCourse_catalog() {
            return this.course_catalog;
        }

        /**
         * Null when the reply had no custom_app_labels, so label lookups need a null check before
         * use.
         */
        public CustomAppLabels getCustom_app_labels() {
            return this.custom_app_labels;
        }

        public int getLogin_with_otp() {
            return this.login_with_otp;
        }

        public String getMobile_embed_blog_url() {
            return this.mobile_embed_blog_url;
        }

        public int getReg_adult_child() {
            return this.reg_adult_child;
        }

        public int getReg_microsoft_ad() {
            return this.reg_microsoft_ad;
        }

        public int getReg_phone_number() {
            return this.reg_phone_number;
        }

        public int getReg_social_facebook() {
            return this.reg_social_facebook;
        }

        public int getReg_social_google() {
            return this.reg_social_google;
        }

        public String getRegistration_username() {
            return this.registration_username;
        }

        public String getSite_default_country() {
            return this.site_default_country;
        }

        public SocialAuth getSocial_auth_facebook() {
            return this.social_auth_facebook;
        }

        public SocialAuth getSocial_auth_google() {
            return this.social_auth_google;
        }

        public int getValidate_registration_username_with_otp() {
            return this.validate_registration_username_with_otp;
        }

        public VimeoSettings getVimeo_settings() {
            return this.vimeo_settings;
        }

        public void setApp_disable_assessments_tab(int app_disable_assessments_tab) {
            this.app_disable_assessments_tab = app_disable_assessments_tab;
        }

        public void setApp_registration(int app_registration) {
            this.app_registration = app_registration;
        }

        public void setApp_support_content_in_portrait(int app_support_content_in_portrait) {
            this.app_support_content_in_portrait = app_support_content_in_portrait;
        }

        /**
         * Stores the caller's list reference itself, so later changes to that list show through
         * this object.
         */
        public void setCountry_calling_code(List<CountryCallingCode> country_calling_code) {
            this.country_calling_code = country_calling_code;
        }

        public void setCourse_catalog(int course_catalog) {
            this.course_catalog = course_catalog;
        }

        public void setCustom_app_labels(CustomAppLabels custom_app_labels) {
            this.custom_app_labels = custom_app_labels;
        }

        public void setLogin_with_otp(int login_with_otp) {
            this.login_with_otp = login_with_otp;
        }

        public void setMobile_embed_blog_url(String mobile_embed_blog_url) {
            this.mobile_embed_blog_url = mobile_embed_blog_url;
        }

        public void setReg_adult_child(int reg_adult_child) {
            this.reg_adult_child = reg_adult_child;
        }

        public void setReg_microsoft_ad(int reg_microsoft_ad) {
            this.reg_microsoft_ad = reg_microsoft_ad;
        }

        public void setReg_phone_number(int reg_phone_number) {
            this.reg_phone_number = reg_phone_number;
        }

        public void setReg_social_facebook(int reg_social_facebook) {
            this.reg_social_facebook = reg_social_facebook;
        }

        public void setReg_social_google(int reg_social_google) {
            this.reg_social_google = reg_social_google;
        }

        public void setRegistration_username(String registration_username) {
            this.registration_username = registration_username;
        }

        public void setSite_default_country(String site_default_country) {
            this.site_default_country = site_default_country;
        }

        public void setSocial_auth_facebook(SocialAuth social_auth_facebook) {
            this.social_auth_facebook = social_auth_facebook;
        }

        public void setSocial_auth_google(SocialAuth social_auth_google) {
            this.social_auth_google = social_auth_google;
        }

        public void setValidate_registration_username_with_otp(int validate_registration_username_with_otp) {
            this.validate_registration_username_with_otp = validate_registration_username_with_otp;
        }

        public void setVimeo_settings(VimeoSettings vimeo_settings) {
            this.vimeo_settings = vimeo_settings;
        }
    }

    /**
     * Key and secret pair shared by the facebook and google entries of SiteSetting. Unknown keys
     * inside either object are skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SocialAuth {
        /**
         * Both values are plain strings held exactly as sent. Nothing here trims, validates or
         * requires either one.
         */
        private String key;
        private String secret;

        public String getKey() {
            return this.key;
        }

        public String getSecret() {
            return this.secret;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setSecret(String secret) {
            this.secret = secret;
        }
    }
}
