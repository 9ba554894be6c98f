/*
 * Process-wide singleton that exposes site configuration from the Sitesettings row stored through
 * Sugar ORM, picked by matching accesscode to the PREF_ACCESS_CODE preference. init loads that row
 * in the constructor, and every getter then reads the cached object, so database changes are seen
 * only after init runs again. With no row, getters fall back: most strings to "" (the blog URL to
 * null) and most flags to false. Offline teachkit, Microsoft login, course catalog and portrait
 * support default to true instead. It also builds the settings menu list and parses the country
 * calling-code JSON.
 */
package com.galdavia.lms.settings.manager;

import android.text.TextUtils;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.CustomTabName;
import com.galdavia.lms.base.enums.TokenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Sitesettings;
import com.galdavia.lms.settings.stuct.SettingItem;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.model.response.DomainVerifyResponse;
import com.galdavia.uimodule.util.RegistrationType;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class SettingManager {

    /**
     * Created by the first getInstance call, which also loads the settings through init.
     */
    private static SettingManager instance;

    /**
     * Stays null until init finds a matching row. Every getter checks it before reading.
     */
    Sitesettings sitesettings = null;

    private SettingManager() {
        init();
    }

    public static SettingManager getInstance() {
        if (instance == null) {
            instance = new SettingManager();
        }
        return instance;
    }

    /**
     * Missing settings count as enabled. Otherwise the stored flag must equal exactly 1.
     */
    private boolean isOfflineTeachkit() {
        return sitesettings == null || sitesettings.isOfflineTeachkit() == 1;
    }


    public String getAboutUsText() {
        if (sitesettings != null) {
            return sitesettings.getDescription();
        } else {
            return "";
        }
    }

    public String getAcademyName() {
        if (sitesettings != null) {
            return sitesettings.getName();
        } else {
            return "";
        }
    }

    public boolean getAppRegistration() {
        return sitesettings != null && sitesettings.getApp_registration() == 1;
    }

    public String getBlogUrl() {
        if (sitesettings != null && !TextUtils.isEmpty(sitesettings.getMobile_embed_blog_url())) {
            // The stored blog path is substituted into the CATALOG_ENROLL URL format. A missing or
            // empty path returns null rather than "".
            return String.format(APIEndpoint.CATALOG_ENROLL.getURL(), sitesettings.getMobile_embed_blog_url());
        }
        return null;
    }

    public DomainVerifyResponse.CountryCallingCode getCountryCode(String countryCode) {
        // Re-parses the JSON on every call and returns the first entry whose country_short
        // matches, ignoring case, so "in" matches "IN". It returns null when there is no list or
        // no match.
        List<DomainVerifyResponse.CountryCallingCode> list = getCountryMap();
        if (list != null) {
            for (DomainVerifyResponse.CountryCallingCode countryCallingCode : list) {
                if (countryCallingCode != null && countryCallingCode.getCountry_short().equalsIgnoreCase(countryCode)) {
                    return countryCallingCode;
                }
            }
        }
        return null;
    }

    public List<DomainVerifyResponse.CountryCallingCode> getCountryMap() {
        if (sitesettings != null) {
            if (TextUtils.isEmpty(sitesettings.getCountry_code_list())) {
                return null;
            }
            // A new ObjectMapper is made per call. The JSON array maps to an array, which
            // Arrays.asList wraps as a fixed-size list.
            final ObjectMapper mapper = new ObjectMapper();
            try {
                DomainVerifyResponse.CountryCallingCode[] countryCode = mapper.readValue(sitesettings.getCountry_code_list(), DomainVerifyResponse.CountryCallingCode[].class);
                return Arrays.asList(countryCode);
            } catch (IOException e) {
                // Parse failures of either kind are logged, and the method returns null like an
                // empty list field does.
                SMALog.e(e);
            } catch (Exception e) {
                SMALog.e(e);
            }
        }
        return null;
    }

    public String getDefaultCountry() {
        if (sitesettings != null) {
            return sitesettings.getCountry_code();
        } else {
            return "";
        }
    }

    public boolean getFBLoginEnable() {
        return sitesettings != null && sitesettings.getReg_social_facebook() == 1;
    }

    public boolean getGoogleLoginEnable() {
        return sitesettings != null && sitesettings.getReg_social_google() == 1;
    }

    public boolean getMicrosotLoginEnable() {
        return sitesettings == null || sitesettings.getReg_social_microsoft() == 1;
    }


    public String getPDFJSUrl() {
        if (sitesettings != null) {
            // In CDN mode the LMS URL preference is prefixed to the stored path with no separator
            // added. For example, "A" plus "B" gives "AB", and an unset preference leaves just the
            // path.
            if (isCDN()) {
                return SMAAppPreference.getFromPref("PREF_LMS_URL", "") + sitesettings.getPdf_js_url();

            } else {
                // Outside CDN mode, an empty path is returned as "", so null is not passed on.
                if (TextUtils.isEmpty(sitesettings.getPdf_js_url())) {
                    return "";
                } else {
                    return sitesettings.getPdf_js_url();
                }
            }
        } else {
            return "";
        }
    }

    public boolean getPhoneRegistration() {
        return sitesettings != null && sitesettings.getApp_registration() == 1;
    }

    public boolean getRegAdultChild() {
        return sitesettings != null && sitesettings.getReg_adult_child() == 1;
    }

    public boolean getRegPhoneNumber() {
        return sitesettings != null && sitesettings.getReg_phone_number() == 1;
    }

    public String getRegistrationUsername() {
        if (sitesettings != null) {
            return sitesettings.getRegistration_username();
        } else {
            return "";
        }
    }

    /**
     * A new list is built on each call, so callers may change it. It has six rows, or seven when
     * the offline row (id 307) is inserted second. Ids do not follow row order: for example, 308
     * comes before 304.
     */
    public List<SettingItem> getSettingList() {
        List<SettingItem> mList = new ArrayList<>();
        mList.clear();
        mList.add(new SettingItem(301, R.drawable.ic_share_black_24dp, SettingItem.SettingMenuType.Tell_a_Friends.getType()));
        if (instance.isOfflineTeachkit()) {
            mList.add(new SettingItem(307, R.drawable.ic_offline_pin_black_24dp, SettingItem.SettingMenuType.Offline_Content.getType()));
        }
        mList.add(new SettingItem(302, R.drawable.ic_rate_review_black_24dp, SettingItem.SettingMenuType.Rate_App.getType()));
        mList.add(new SettingItem(303, R.drawable.ic_email_black_24dp, SettingItem.SettingMenuType.Contact_Us.getType()));
        mList.add(new SettingItem(308, R.drawable.ic_file_document_box, SettingItem.SettingMenuType.Term_of_Services.getType()));
        mList.add(new SettingItem(304, R.drawable.ic_information, SettingItem.SettingMenuType.About_Us.getType()));
        mList.add(new SettingItem(305, R.drawable.ic_logout, SettingItem.SettingMenuType.Logout.getType()));
        return mList;
    }

    public String getSupportEmail() {
        if (sitesettings != null) {
            return sitesettings.getSupport_email();
        } else {
            return "";
        }
    }

    /**
     * Each of the five known tabs uses its custom label when that label is non-empty. Otherwise it
     * uses the enum's own name, so HOME with an empty custom label returns HOME's name. Any other
     * tab, or missing settings, also returns the given tab's name.
     */
    public String getTabName(CustomTabName tabsTypes) {
        if (sitesettings != null) {
            if (tabsTypes.getName().equals(CustomTabName.HOME.getName())) {
                if (!TextUtils.isEmpty(sitesettings.getCustom_lbl_home())) {
                    return sitesettings.getCustom_lbl_home();
                } else {
                    return CustomTabName.HOME.getName();
                }
            } else if (tabsTypes.getName().equals(CustomTabName.SEARCH.getName())) {
                if (!TextUtils.isEmpty(sitesettings.getCustom_lbl_search())) {
                    return sitesettings.getCustom_lbl_search();
                } else {
                    return CustomTabName.SEARCH.getName();
                }
            } else if (tabsTypes.getName().equals(CustomTabName.MY_COURSES.getName())) {
                if (!TextUtils.isEmpty(sitesettings.getCustom_lbl_mycourse())) {
                    return sitesettings.getCustom_lbl_mycourse();
                } else {
                    return CustomTabName.MY_COURSES.getName();
                }
            } else if (tabsTypes.getName().equals(CustomTabName.ASSESSMENTS.getName())) {
                if (!TextUtils.isEmpty(sitesettings.getCustom_lbl_assessment())) {
                    return sitesettings.getCustom_lbl_assessment();
                } else {
                    return CustomTabName.ASSESSMENTS.getName();
                }
            } else if (tabsTypes.getName().equals(CustomTabName.PROFILE.getName())) {
                if (!TextUtils.isEmpty(sitesettings.getCustom_lbl_profile())) {
                    return sitesettings.getCustom_lbl_profile();
                } else {
                    return CustomTabName.PROFILE.getName();
                }
            }
        }
        return tabsTypes.getName();
    }

    public String getTermsOfServiceText() {
        if (sitesettings != null) {
            return sitesettings.getTerms_of_service();
        } else {
            return "";
        }
    }


    /**
     * The class recording type selects the class recording access token. Every other token type
     * gets the general video token.
     */
    public String getVimeoToken(int tokenType) {
        if (sitesettings != null) {
            if (tokenType == TokenType.CLASS_RECORDING_VIDEO.getType()) {
                return sitesettings.getVimeo_class_rec_auth_access_token();
            } else {
                return sitesettings.getVimeo_token();
            }
        } else {
            return "";
        }
    }

    public boolean hideBottomAssessmentTab() {
        // 0 - show
        // 1 - hide
        return sitesettings != null && sitesettings.getApp_disable_assessments_tab() == 1;
    }

    public void init() {
        // The lookup binds the access code as a query argument. A fixed default code is used when
        // the preference is unset.
        List<Sitesettings> mList = SugarRecord.find(Sitesettings.class, " accesscode = ? ", SMAAppPreference.getFromPref("PREF_ACCESS_CODE", "3402"));

        // Only the first matching row is used. When none matches, sitesettings keeps its earlier
        // value, so a later init never clears it back to null.
        if (mList != null && mList.size() > 0) {
            sitesettings = mList.get(0);
        }
    }

    public boolean isAppBlogEnabled() {
        return sitesettings != null && sitesettings.getApp_blog() == 1;
    }

    public boolean isAppCourseCatalogEnabled() {
        return sitesettings == null || sitesettings.getApp_course_catalog() == 1;
    }

    public boolean isAppSupportContentInPortrait() {
        return sitesettings == null || sitesettings.getApp_support_content_in_portrait() == 1;
    }

    public boolean isCDN() {
        if (sitesettings != null) {
            return sitesettings.isCdn();
        }
        return false;
    }

    public boolean isCourseCatalog() {
        return sitesettings != null && sitesettings.getCourse_catalog() == 1;
    }

    public boolean isEmailTypeEnabled() {
        if (sitesettings != null) {
            // The registration username type is compared with the enum's string, ignoring case.
            // The PHONE and PHONE_OR_EMAIL checks below work the same way.
            return RegistrationType.EMAIL.getType().equalsIgnoreCase(getRegistrationUsername());
        } else {
            return false;
        }
    }

    public boolean isGamificationEnabled() {
        return sitesettings != null && sitesettings.getApp_gamification_settings() == 1;
    }

    public boolean isLoginWithOTP() {
        return sitesettings != null && sitesettings.getLogin_with_otp() == 1;
    }


    /**
     * Teachers and students both follow the offline teachkit flag. Any other role always gets
     * offline support.
     */
    public boolean isOfflineSupport() {

        if (BaseFragment.isTeacher()) {
            return isOfflineTeachkit();

        } else if (BaseFragment.isStudent()) {
            return isOfflineTeachkit();
        } else {
            return true;
        }
    }

    public boolean isPhoneOrEmailTypeEnabled() {
        if (sitesettings != null) {
            return RegistrationType.PHONE_OR_EMAIL.getType().equalsIgnoreCase(getRegistrationUsername());
        } else {
            return false;
        }
    }

    public boolean isPhoneTypeEnabled() {
        if (sitesettings != null) {
            return RegistrationType.PHONE.getType().equalsIgnoreCase(getRegistrationUsername());
        } else {
            return false;
        }
    }

    public boolean isSignupWithOTP() {
        return sitesettings != null && sitesettings.getValidate_registration_username_with_otp() == 1;
    }


    /**
     * Changes only the cached object, and no save is called here. Without loaded settings the
     * value is dropped.
     */
    public void setGamificationSetting(int appGamificationSettings) {
        if (sitesettings != null) {
            sitesettings.setApp_gamification_settings(appGamificationSettings);
        }
    }
}
