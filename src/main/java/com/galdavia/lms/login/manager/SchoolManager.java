/*
 * Verifies a school access code with the domain-verify API and, on success, replaces all locally
 * stored site data with the server's answer before opening the login screen. A caller builds the
 * manager with an activity, the code, an error-view flag and an optional empty view, then calls
 * init, which shows progress and sends the request with the listener field as its callback. On
 * status 1 the listener wipes the Sitesettings table and the preferences, stores the access code,
 * and passes the response to saveSchoolSetting. That method writes preference keys and one
 * Sitesettings row, then reinitialises SettingManager. On failure the listener may show a
 * no-network view whose retry calls init again.
 */
package com.galdavia.lms.login.manager;

import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.NoNetworkView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.listener.NoNetworkListener;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Sitesettings;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.DomainVerifyAPI;
import com.galdavia.network.model.response.DomainVerifyResponse;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * This is used for domain verification and save school setting&#46;
 */
public class SchoolManager implements NoNetworkListener {
    /**
     * When this is null, init and both listener callbacks return at once without touching the UI.
     */
    private BaseActivity activity;
    private String accessCode;
    private View emptyView;
    /**
     * Only when this is true and emptyView is not null does a failed request show the
     * NoNetworkView with a retry option.
     */
    private boolean showErrorDailog;

    /**
     * Leaves every field unset, so an instance made this way has a null activity and init does
     * nothing.
     */
    private SchoolManager(FragmentActivity activity) {
    }

    /**
     * Looks up stored rows by access code and returns the first match, or a new unsaved
     * Sitesettings when none match or the query throws. The list starts empty so a failed query
     * falls through to the new-row case. The code is written onto the result either way, so a new
     * row carries it when saved.
     */
    private static Sitesettings getSiteSetting(String accesscode) {
        List<Sitesettings> apps = new ArrayList<>();
        try {
            apps = SugarRecord.find(Sitesettings.class, " accesscode = ? ", accesscode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Sitesettings sitesettings;
        if (apps.size() == 0) {
            sitesettings = new Sitesettings();
        } else {
            sitesettings = apps.get(0);
        }
        sitesettings.setAccesscode(accesscode);
        return sitesettings;
    }

    /**
     * This method initiates the API call.
     */
    public void init() {
        if (activity == null) {
            return;
        }
        // Progress shown here is hidden in both onErrorResponse and onResponse, so every outcome
        // clears it.
        activity.showSDProgrss();

        // The manager itself is the request tag, and the access code is sent as the domain to
        // verify.
        new DomainVerifyAPI.Builder().setTag(this).setDomain(accessCode).setListener(listener).build().execute();
    }

    @Override
    public void onNoNetworkError() {
        // Retry from the no-network view repeats the full request, including the progress
        // indicator.
        init();
    }

    /**
     * Field initialiser, so the listener exists before any constructor body runs and init can pass
     * it straight to the builder.
     */
    SMAVolleyListener<DomainVerifyResponse> listener = new SMAVolleyListener<DomainVerifyResponse>() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (activity == null) {
                return;
            }
            activity.hideSDProgress();
            if (showErrorDailog) {
                if (emptyView != null) {
                    String message;
                    // Message choice runs in order: a NoConnectionError gives unable_to_refresh;
                    // otherwise a non-empty localized message is shown as is; otherwise oops. For
                    // example, an error with an empty message that is not a NoConnectionError
                    // shows oops.
                    if (volleyError instanceof NoConnectionError) {
                        message = activity.getString(R.string.unable_to_refresh);
                    } else if (volleyError != null && !TextUtils.isEmpty(volleyError.getLocalizedMessage())) {
                        message = volleyError.getLocalizedMessage();
                    } else {
                        message = activity.getString(R.string.oops);
                    }
                    new NoNetworkView(activity, emptyView, message, SchoolManager.this).showNoNetworkError();
                }
            }
            // The toast appears whether or not the error view was shown.
            activity.showShortToast(volleyError);
        }

        @Override
        public void onResponse(DomainVerifyResponse res) {
            if (activity == null) {
                return;
            }
            activity.hideSDProgress();
            // Only status 1 is acted on; any other status just hides progress with no message.
            if (res.getStatus() == 1) {
                try {
                    //clearing data from Sitesettings Table
                    SugarRecord.deleteAll(Sitesettings.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //clearing data from Shared Preferences
                SMAAppPreference.clear();

                SMAAppPreference.setInPref("PREF_ACCESS_CODE", accessCode);

                saveSchoolSetting(res);

                // The login screen opens only after settings are saved and SettingManager has been
                // reinitialised.
                ScreenLauncher.launchLoginActivity(activity);
            }
        }
    };

    /**
     * Static and public, so it can be called with any response, not only from this listener. It
     * reads the access code back from preferences, so PREF_ACCESS_CODE must be set first. Any
     * exception is logged, and preferences already written stay written; SettingManager.init runs
     * in every case.
     */
    public static void saveSchoolSetting(DomainVerifyResponse res) {
        try {
            if (res.getStatus() == 1) {
                // The second argument is the value used when no access code is stored.
                String accessCode = SMAAppPreference.getFromPref("PREF_ACCESS_CODE", "3402");
                SMAAppPreference.setInPref("PREF_LMS_URL", res.getLms_domain());
                // If getSite_details returns null, this line throws, so neither the remaining
                // preferences nor the database row are written; the exception is caught below.
                SMAAppPreference.setInPref("PREF_ORGANISATION_NAME", res.getSite_details().getName());
                SMAAppPreference.setInPref("PREF_LOGO", res.getSite_details().getLogo());
                SMAAppPreference.setInPref("site_name", res.getSite_name());

                DomainVerifyResponse.SiteDetails site_details = res.getSite_details();

                //saving values in DB
                Sitesettings sitesetting = getSiteSetting(accessCode);

                sitesetting.setAccesscode(accessCode);
                sitesetting.setAbout(site_details.getAbout());
                sitesetting.setAccount_status(site_details.getAccount_status());
                sitesetting.setCity(site_details.getCity());
                sitesetting.setCms_custom_site(site_details.getCms_custom_site());
                sitesetting.setSales_email(site_details.getSales_email());
                sitesetting.setDescription(site_details.getDescription());
                sitesetting.setCountry(site_details.getCountry());
                sitesetting.setTerms_of_service(site_details.getTerms_of_service());
                sitesetting.setCountry_name(site_details.getCountry_name());
                sitesetting.setLms_site(site_details.getLms_site());
                sitesetting.setCms_site(site_details.getCms_site());
                sitesetting.setPhone(site_details.getPhone());
                sitesetting.setState(site_details.getState());
                sitesetting.setLms_custom_site(site_details.getLms_custom_site());
                sitesetting.setLogo(site_details.getLogo());
                sitesetting.setSupport_email(site_details.getSupport_email());
                sitesetting.setName(site_details.getName());
                sitesetting.setOwner_name(res.getOwner_name());
                sitesetting.setSite_name(res.getSite_name());
                sitesetting.setCms_domain(res.getCms_domain());

                DomainVerifyResponse.SiteSetting site_setting = site_details.getSite_setting();

                // With a null site_setting the else branch stores -2 in the catalog flag and the
                // three social flags and empty strings for the provider keys and tokens.
                if (site_setting != null) {
                    sitesetting.setMobile_embed_blog_url(site_setting.getMobile_embed_blog_url());
                    sitesetting.setReg_adult_child(site_setting.getReg_adult_child());
                    sitesetting.setApp_registration(site_setting.getApp_registration());
                    sitesetting.setCourse_catalog(site_setting.getCourse_catalog());
                    sitesetting.setApp_gamification_settings(site_setting.getApp_gamification_settings());
                    sitesetting.setApp_course_catalog(site_setting.getApp_course_catalog());
                    sitesetting.setApp_blog(site_setting.getApp_blog());
                    sitesetting.setApp_disable_assessments_tab(site_setting.getApp_disable_assessments_tab());
                    sitesetting.setReg_phone_number(site_setting.getReg_phone_number());
                    sitesetting.setApp_support_content_in_portrait(site_setting.getApp_support_content_in_portrait());

                    sitesetting.setReg_social_facebook(site_setting.getReg_social_facebook());
                    sitesetting.setReg_social_microsoft(site_setting.getReg_microsoft_ad());
                    sitesetting.setReg_social_google(site_setting.getReg_social_google());
                    sitesetting.setReg_social_google(site_setting.getReg_social_google());

                    // Missing nested objects are stored as empty strings rather than null, here
                    // and for the Google, Vimeo, label and username values below.
                    if (site_setting.getSocial_auth_facebook() != null) {
                        sitesetting.setFb_secret(site_setting.getSocial_auth_facebook().getSecret());
                        sitesetting.setFb_key(site_setting.getSocial_auth_facebook().getKey());
                    } else {
                        sitesetting.setFb_secret("");
                        sitesetting.setFb_key("");
                    }

                    if (site_setting.getSocial_auth_google() != null) {
                        sitesetting.setGoogle_key(site_setting.getSocial_auth_google().getKey());
                        sitesetting.setGoogle_secret(site_setting.getSocial_auth_google().getSecret());
                    } else {
                        sitesetting.setGoogle_key("");
                        sitesetting.setGoogle_secret("");
                    }

                    // Each Vimeo token is checked on its own, so one can be kept while the other
                    // is stored empty.
                    if (site_setting.getVimeo_settings() != null) {
                        if (site_setting.getVimeo_settings().getToken() != null) {
                            sitesetting.setVimeo_token(site_setting.getVimeo_settings().getToken());
                        } else {
                            sitesetting.setVimeo_token("");
                        }
                        if (site_setting.getVimeo_settings().getClass_rec_auth_access_token() != null) {
                            sitesetting.setVimeo_class_rec_auth_access_token(site_setting.getVimeo_settings().getClass_rec_auth_access_token());
                        } else {
                            sitesetting.setVimeo_class_rec_auth_access_token("");
                        }

                    } else {
                        sitesetting.setVimeo_token("");
                        sitesetting.setVimeo_class_rec_auth_access_token("");
                    }

                    sitesetting.setCountry_code(site_setting.getSite_default_country());
                    sitesetting.setCountry_code_list(site_setting.getCountry_calling_code());

                    if (site_setting.getCustom_app_labels() != null) {
                        sitesetting.setCustom_lbl_home(site_setting.getCustom_app_labels().getHome());
                        sitesetting.setCustom_lbl_search(site_setting.getCustom_app_labels().getSearch());
                        sitesetting.setCustom_lbl_mycourse(site_setting.getCustom_app_labels().getMy_courses());
                        sitesetting.setCustom_lbl_assessment(site_setting.getCustom_app_labels().getAssessments());
                        sitesetting.setCustom_lbl_profile(site_setting.getCustom_app_labels().getProfile());
                    } else {
                        sitesetting.setCustom_lbl_home("");
                        sitesetting.setCustom_lbl_search("");
                        sitesetting.setCustom_lbl_mycourse("");
                        sitesetting.setCustom_lbl_assessment("");
                        sitesetting.setCustom_lbl_profile("");
                    }
                    sitesetting.setLogin_with_otp(site_setting.getLogin_with_otp());
                    sitesetting.setValidate_registration_username_with_otp(site_setting.getValidate_registration_username_with_otp());
                    if (site_setting.getRegistration_username() != null) {
                        sitesetting.setRegistration_username(site_setting.getRegistration_username());
                    } else {
                        sitesetting.setRegistration_username("");
                    }

                } else {
                    // The same -2 value goes into the catalog flag and all three social login
                    // flags.
                    sitesetting.setCourse_catalog(-2);
                    sitesetting.setReg_social_microsoft(-2);
                    sitesetting.setReg_social_facebook(-2);
                    sitesetting.setReg_social_google(-2);
                    sitesetting.setGoogle_key("");
                    sitesetting.setGoogle_secret("");
                    sitesetting.setVimeo_token("");
                    sitesetting.setVimeo_class_rec_auth_access_token("");
                    sitesetting.setFb_secret("");
                    sitesetting.setFb_key("");


                }
                // These fields come from site_details and are written whichever branch ran above.
                sitesetting.setCdn(site_details.isCdn());
                // The boolean flags are stored as integers, 1 for true and 0 for false.
                sitesetting.setOfflineombook(site_details.isOffline_ombook() ? 1 : 0);
                sitesetting.setOfflineTeachkit(site_details.isOffline_teachkit() ? 1 : 0);
                sitesetting.setPdf_js_url(site_details.getPdf_js_url());
                sitesetting.setAccount_status(site_details.getAccount_status());
                // Inserts the row if it is new, otherwise updates the one found for this access
                // code.
                sitesetting.save();
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
        // Runs even after an exception or a non-1 status, so SettingManager always reloads from
        // whatever is now stored.
        SettingManager.getInstance().init();
    }

    /**
     * Constructor of SchoolManager
     *
     * @param activity        activity.
     * @param accessCode      accessCode Site name.
     * @param showErrorDailog show error dialog or not.
     * @param emptyView       empty view.
     */
    public SchoolManager(BaseActivity activity, String accessCode, boolean showErrorDailog, View emptyView) {
        // Only stores the arguments; no request is made until init is called.
        super();

        this.activity = activity;
        this.accessCode = accessCode;
        this.showErrorDailog = showErrorDailog;
        this.emptyView = emptyView;

    }
}
