/*
 * Runs the sign-in screen, where the user enters an email, phone number or user name plus a
 * password, or picks an OTP or social sign-in path. initViews wires the views and uses
 * SettingManager flags to choose the identity mode, hint text and visible sign-in options. The
 * mode flags are checked in the same order in initViews, isFormValid and setEmailError, so the
 * first enabled mode decides both the layout and the validation. A password sign-in flows through
 * login, isFormValid, requestAPICall and logInResponseListener, then ends in onLoginSuccess or
 * setSeverError. The flags isEmailValid and isPwdValid are shared state, rewritten by the
 * set*Normal and set*Error helpers during each validation pass.
 */
package com.galdavia.lms.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OTPPurpose;
import com.galdavia.lms.base.enums.UserType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.UserUtils;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.login.fragment.OTPBottomDialogFragment;
import com.galdavia.lms.login.listener.SocialLoginListener;
import com.galdavia.lms.login.manager.MultiDeviceManger;
import com.galdavia.lms.login.manager.SocialLoginManager;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.LoginAPI;
import com.galdavia.network.model.response.LoginResponse;
import com.galdavia.uimodule.util.AutoCompleteTextviewWatcher;
import com.galdavia.uimodule.util.DrawableTouchListener;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontEditText;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.LeftAlignHintInputTextLayout;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.galdavia.util.ValidationUtils;
import com.facebook.CallbackManager;
import com.google.android.gms.common.SignInButton;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A login screen that offers login via email/password.
 */

public class LoginFragment extends BaseFragment

        implements View.OnClickListener, DrawableTouchListener.OnDrawableClickListener, SocialLoginListener {
    /**TAG*/
    private static final String TAG = "LoginActivity";
    /**password edit text*/
    private AppFontEditText edttxtvPwd;
    /**boolean flags for the validity of the user name and the password*/
    private boolean isEmailValid, isPwdValid;
    /**boolean flag for whether the password is shown*/
    private boolean isPasswordVisible = false;
    /**button for user login*/
    private AppFontButton btnSignIn;
    /**text view for forgot password*/
    private AppFontTextView txtvForgotPassword;
    /**text view for the user name error*/
    private AppFontTextView txtvEmailError;
    /**text view for the password error*/
    private AppFontTextView txtvAuthError;
    /**container for switch academy*/
    private View llSwitchAcademy;
    /**container for sign up*/
    private View link_registerNow;
    /**container for the social login buttons*/
    private View llSocialLogin;
    /**container for the OTP container*/
    private View llOTPContainer;
    /**text view for the login with OTP link*/
    private AppFontTextView loginWithOTP;
    /**container for the facebook login logo image view*/
    private View llFacebookLogin;
    /**container for the Microsoft login logo image view*/
    private View llMicrosoftLogin;
    /**container for the OTP login link*/
    private View llOTPLogin;
    /**container for the login form and the email field*/
    private View emailContainer;
    /**container for the progressing layer*/
    private View progressLayer;
    /**edit text for the entering the user name*/
    private AppFontAutoCompleteTextView edttxtvEmail;
    /**Input Email Layout*/
    private LeftAlignHintInputTextLayout inputEmailLayout;
    /**Google Sign In Button*/
    private SignInButton googleLoginButton;
    /**SocialLoginManager*/
    private SocialLoginManager socialLoginManager;
    /**Facebook callback manager*/
    private CallbackManager callbackManager;
    /**Phone Manager for mobile login*/
    private PhoneManger phoneManger;
    /**Card view holder for logo button*/
    private CardView cardView;

    /**
     * Built in initViews from phoneManger; setSeverError hands it each failed login response so it
     * can offer multi-device handling.
     */
    private MultiDeviceManger multiDeviceManger;

    private String deviceUA = "";

    /**
     * Keeps the password field's trailing eye icon and error state in step with what the user
     * types.
     */
    private void addPasswordTextChangedListener() {
        edttxtvPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count,
                                          final int after) {
                // Any auth error shown from the last attempt is cleared as soon as the user starts
                // editing the password.
                if (txtvAuthError.getVisibility() == View.VISIBLE) {
                    txtvAuthError.setVisibility(View.GONE);
                    UIUtils.setEditTextNormal(getActivity(), edttxtvPwd);
                }
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before,
                                      final int count) {
                // An empty field shows no eye icon, so there is nothing to tap; otherwise the icon
                // matches the current visibility state.
                if (s.length() == 0) {
                    resetDrawableForView(edttxtvPwd);
                } else {
                    if (isPasswordVisible) {
                        setDrawableForView(getContext(), edttxtvPwd, -2, -2, R.drawable.ic_visibility_off_24dp, -2);
                    } else {
                        setDrawableForView(getContext(), edttxtvPwd, -2, -2, R.drawable.ic_visibility_24dp, -2);
                    }
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Attaches a fresh drawable touch listener after every edit, so taps on the icon
                // keep reaching onDrawableClick.
                DrawableTouchListener drawableTouchListener = new DrawableTouchListener(edttxtvPwd, LoginFragment.this, false);
                edttxtvPwd.setOnTouchListener(drawableTouchListener);
            }
        });
    }

    /**
     * Called by login just before the request is sent, so the form cannot be changed or submitted
     * again while the call is running; logInResponseListener re-enables it on either outcome.
     */
    private void disableControls() {
        edttxtvEmail.setEnabled(false);
        edttxtvPwd.setEnabled(false);
        btnSignIn.setEnabled(false);
        txtvForgotPassword.setEnabled(false);
        link_registerNow.setEnabled(false);
    }

    private void enableControls() {
        edttxtvEmail.setEnabled(true);
        edttxtvPwd.setEnabled(true);
        btnSignIn.setEnabled(true);
        txtvForgotPassword.setEnabled(true);
        link_registerNow.setEnabled(true);
    }

    /**
     * Also hides the fragment's own progress overlay, besides the progress shown by the base
     * class.
     */
    @Override
    public void hideActivityProgress() {
        super.hideActivityProgress();
        progressLayer.setVisibility(View.GONE);
    }

    /**
     * With the OTP link gone, the forgot-password link is centred so it does not sit off to one
     * side alone.
     */
    private void hideOTPLogin() {
        loginWithOTP.setVisibility(View.GONE);
        txtvForgotPassword.setGravity(Gravity.CENTER);
    }

    /**
     * The order matters: the fields must be looked up before listeners, adapters and the phone
     * manager are attached to them, and settings are read only after SettingManager was
     * initialised in onCreate.
     */
    @Override
    protected void initViews(View rootview) {
        updateAppLogo(rootview);
        progressLayer = rootview.findViewById(R.id.login_progress_layer);
        edttxtvEmail = rootview.findViewById(R.id.input_email);
        edttxtvPwd = rootview.findViewById(R.id.input_password);
        resetDrawableForView(edttxtvPwd);
        btnSignIn = rootview.findViewById(R.id.btn_login);
        inputEmailLayout = (LeftAlignHintInputTextLayout) rootview.findViewById(R.id.input_email_layout);
        txtvForgotPassword = rootview.findViewById(R.id.link_forgot_password);

        txtvEmailError = rootview.findViewById(R.id.txtvEmailError);
        txtvAuthError = rootview.findViewById(R.id.txtvAuthError);

        llSwitchAcademy = rootview.findViewById(R.id.llSwitchAcademy);
        link_registerNow = rootview.findViewById(R.id.link_registerNow);

        loginWithOTP = rootview.findViewById(R.id.login_with_otp);
        llSocialLogin = rootview.findViewById(R.id.llSocialLogin);

        llOTPContainer = rootview.findViewById(R.id.llOTPContainer);
        emailContainer = rootview.findViewById(R.id.emailContainer);
        llOTPLogin = rootview.findViewById(R.id.llOTPLogin);
        loginWithOTP = rootview.findViewById(R.id.login_with_otp);

        if (Utils.isCustomerApp()) {
            llSwitchAcademy.setVisibility(View.GONE);
        }
        customizeEditTexts(new AppFontEditText[]{edttxtvPwd});
        customizeAutoCompleteTextView(new AppFontAutoCompleteTextView[]{edttxtvEmail});

        setClickListners();
        setRecentEmailIdList();

        googleLoginButton = (SignInButton) rootview.findViewById(R.id.sign_in_button);
        callbackManager = CallbackManager.Factory.create();
        cardView = (CardView) rootview.findViewById(R.id.card_view);
        llMicrosoftLogin = rootview.findViewById(R.id.llMicrosoftLogin);
        llFacebookLogin = rootview.findViewById(R.id.llFacebookLogin);

        //hide icons
        llFacebookLogin.setVisibility(View.GONE);
        googleLoginButton.setVisibility(View.GONE);
        llMicrosoftLogin.setVisibility(View.GONE);

        // Replaces the manager created in onCreate with one bound to the social login container.
        socialLoginManager = new SocialLoginManager((BaseActivity) getActivity(), this, llSocialLogin, this);


        SMALog.v(settingManager.getFBLoginEnable() + "");

        //Hide cardView when Facebook login is disabled
        if (!settingManager.getFBLoginEnable()) {
            cardView.setVisibility(View.GONE);
            llFacebookLogin.setVisibility(View.GONE);
        }

        if (settingManager.getFBLoginEnable()) {
            // Stretches the Facebook container to fill its parent before it is handed to the
            // manager.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            llFacebookLogin.setLayoutParams(layoutParams);
            socialLoginManager.loginFB(llFacebookLogin);
        }


        if (settingManager.getGoogleLoginEnable()) {
            socialLoginManager.initGoogle(googleLoginButton);
        }

        if (settingManager.getMicrosotLoginEnable()) {
            socialLoginManager.initMicrosoft(llMicrosoftLogin);
        }

        // The first test is always true, so the register link is shown only when app registration
        // is enabled in settings.
        if (TextUtils.isEmpty("") && !SettingManager.getInstance().getAppRegistration()) {
            link_registerNow.setVisibility(View.GONE);
        } else {
            link_registerNow.setVisibility(View.VISIBLE);
        }


        if (SettingManager.getInstance().isLoginWithOTP()) {
            // The link label is built from the capitalised login OTP purpose type.
            loginWithOTP.setText(getString(R.string.login_with_otp, UIUtils.capitalize(OTPPurpose.LOGIN.getType())));
            loginWithOTP.setVisibility(View.VISIBLE);

        } else {
            hideOTPLogin();
        }


        // phoneManger wraps the identity field; every later read of the entered email, phone or
        // user name goes through its getText.
        phoneManger = new PhoneManger(edttxtvEmail, false, getActivity());
        phoneManger.init(null, inputEmailLayout);

        multiDeviceManger = new MultiDeviceManger(phoneManger, (BaseActivity) getActivity());

        // The first enabled mode wins: phone-only swaps the email form for the OTP container, the
        // two email modes only change the hint, and with no mode the field takes a user name and
        // the OTP link is hidden.
        if (SettingManager.getInstance().isPhoneTypeEnabled()) {
            llOTPContainer.setVisibility(View.VISIBLE);
            emailContainer.setVisibility(View.GONE);
        } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
            inputEmailLayout.setHint(getString(R.string.email_or_phone));
        } else if (SettingManager.getInstance().isEmailTypeEnabled()) {
            inputEmailLayout.setHint(getString(R.string.email));
        } else {
            llOTPContainer.setVisibility(View.GONE);
            emailContainer.setVisibility(View.VISIBLE);
            inputEmailLayout.setHint(getString(R.string.str_username));
            hideOTPLogin();
        }


    }

    /**
     * Returns whether the identity field is valid and, when isFromLogin is true, whether the
     * password is also filled in; it also updates the error look of both fields.
     */
    private boolean isFormValid(Boolean isFromLogin) {
        // Starts from a valid state, so isEmailValid becomes false only when a check below fails.
        setEmailNormal();

        String emailOrPhone = phoneManger.getText();

        // In the three typed modes setEmailError shows the error look right away but clears
        // isEmailValid only if the value fails that mode's check; the later isEmailValid test
        // brings back the normal look. For example, a valid number in phone-only mode keeps
        // isEmailValid true, so the field turns normal again.
        if (SettingManager.getInstance().isPhoneTypeEnabled()) {
            setEmailError();
        } else if (SettingManager.getInstance().isEmailTypeEnabled()) {
            setEmailError();
        } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
            setEmailError();
        } else {
            // With no mode set, either a valid user name or a valid phone number is accepted.
            if (ValidationUtils.isNameValid(emailOrPhone)) {
                setEmailNormal();
            } else if (ValidationUtils.isPhoneNumberValid(emailOrPhone)) {
                setEmailNormal();
            } else {
                setEmailError();
            }
        }


        // The OTP path passes false, so only the identity field is checked and the password is
        // ignored.
        if (!isFromLogin) {
            if (isEmailValid) {
                setEmailNormal();
            }
            return isEmailValid;
        }


        // The password is checked only for being blank after trimming; its content is not
        // otherwise validated.
        if (edttxtvPwd.getText().toString().trim().isEmpty()) {
            setPasswordError();
        } else {
            setPasswordNormal();
        }

        if (isEmailValid) {
            setEmailNormal();
        }
        return isEmailValid && isPwdValid;
    }




    /**
     * Nothing is sent unless the form is valid and a network is available; with no network only a
     * short toast is shown.
     */
    private void login() {
        if (isFormValid(true)) {
            if (AppUtil.isNetworkAvailable(getActivity())) {
                showActivityProgress();
                disableControls();
                removeValidationError();
                requestAPICall();
            } else {
                showShortToast(getString(R.string.no_network));
            }
        }
    }

    /**
     * The identity field loses its error look only if its text passes the user name check, while
     * the password field is always reset.
     */
    private void removeValidationError() {
        if (ValidationUtils.isNameValid(phoneManger.getText())) {
            setEmailNormal();
        }
        setPasswordNormal();
    }

    /**
     * Every clickable view routes to this fragment's onClick, which then dispatches on the view
     * id.
     */
    @SuppressLint("ClickableViewAccessibility") private void setClickListners() {
        btnSignIn.setOnClickListener(this);
        txtvForgotPassword.setOnClickListener(this);
        llSwitchAcademy.setOnClickListener(this);
        link_registerNow.setOnClickListener(this);
        llOTPLogin.setOnClickListener(this);
        loginWithOTP.setOnClickListener(this);

        // The watcher is given the email error view, so it can act on that view as the user types.
        edttxtvEmail.addTextChangedListener(new AutoCompleteTextviewWatcher(getActivity(), edttxtvEmail, txtvEmailError));
        addPasswordTextChangedListener();

        // Registers the password eye-icon listener once at setup; afterTextChanged swaps in a new
        // one after each edit.
        DrawableTouchListener drawableTouchListener = new DrawableTouchListener(edttxtvPwd, this, false);
        edttxtvPwd.setOnTouchListener(drawableTouchListener);
    }

    /**
     * Shows the error look and message view every time, but sets isEmailValid to false and writes
     * the message only when the value fails the check for the active mode.
     */
    private void setEmailError() {

        String emailOrPhone = phoneManger.getText();

        UIUtils.setAutoCompleteEditTextError(getActivity(), edttxtvEmail);
        txtvEmailError.setVisibility(View.VISIBLE);

        if (SettingManager.getInstance().isPhoneTypeEnabled()) {
            if (!ValidationUtils.isPhoneNumberValid(emailOrPhone)) {
                isEmailValid = false;
                txtvEmailError.setText(getString(R.string.please_enter_valid, getString(R.string.mobile_number).toLowerCase()));
            }
        } else if (SettingManager.getInstance().isEmailTypeEnabled()) {
            if (!ValidationUtils.isEmailValid(emailOrPhone)) {
                isEmailValid = false;
                txtvEmailError.setText(getString(R.string.please_enter_valid, getString(R.string.email)));
            }
        } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
            // In phone-or-email mode the value must fail both checks before it counts as invalid.
            if (!ValidationUtils.isPhoneNumberValid(emailOrPhone) && !ValidationUtils.isEmailValid(emailOrPhone)) {
                isEmailValid = false;
                txtvEmailError.setText(getString(R.string.please_enter_valid, getString(R.string.email_or_phone)));
            }
        } else {
            if (!ValidationUtils.isNameValid(emailOrPhone)) {
                isEmailValid = false;
                txtvEmailError.setText(getString(R.string.please_enter_valid, getString(R.string.str_username)));
            }
        }
    }

    /**
     * Clears the error look and marks the identity as valid.
     */
    private void setEmailNormal() {
        UIUtils.setAutoCompleteEditTextNormal(getActivity(), edttxtvEmail);
        txtvEmailError.setVisibility(View.GONE);
        isEmailValid = true;
    }

    /**
     * The message depends on whether the trimmed password is blank; either way isPwdValid is set
     * to false.
     */
    private void setPasswordError() {
        UIUtils.setEditTextError(getActivity(), edttxtvPwd);
        txtvAuthError.setVisibility(View.VISIBLE);
        if (edttxtvPwd.getText().toString().trim().isEmpty()) {
            txtvAuthError.setText(getString(R.string.blank_message_password));
        } else {
            txtvAuthError.setText(getString(R.string.error_message_password));
        }
        isPwdValid = false;
    }

    private void setPasswordNormal() {
        UIUtils.setEditTextNormal(getActivity(), edttxtvPwd);
        txtvAuthError.setVisibility(View.GONE);
        isPwdValid = true;
    }

    /**
     * Fills the identity field's drop-down with previously used sign-in names; if no list is
     * stored, no adapter is set. The entries come from a HashSet, so their order is not fixed.
     */
    private void setRecentEmailIdList() {
        HashSet<String> decodedEmailIdSet = SMAAppPreference.getLoginList(getActivity());
        if (decodedEmailIdSet != null) {
            ArrayList<String> strings = new ArrayList<>(decodedEmailIdSet);
            ArrayAdapter<String> Stringadapter = new ArrayAdapter<>(getActivity(), R.layout.drop_dow_item, strings);
            edttxtvEmail.setAdapter(Stringadapter);
        }
    }


    /**
     * && binds tighter than ||, so in phone-or-email mode the form must validate first, while
     * phone-only and email-only modes open the dialog without validation; with no mode set,
     * nothing happens.
     */
    private void showOTPLayout() {
        if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled() && isFormValid(false)||
                SettingManager.getInstance().isPhoneTypeEnabled() || SettingManager.getInstance().isEmailTypeEnabled()) {
            // A fragment that is no longer attached has no manager to show a dialog with.
            if (getFragmentManager() == null) {
                return;
            }

            OTPBottomDialogFragment addPhoneDialogFragment = OTPBottomDialogFragment.newInstance(OTPPurpose.LOGIN.getType(), phoneManger.getText(), phoneManger.getCountryCode());
            addPhoneDialogFragment.setCancelable(false);
            addPhoneDialogFragment.setSocialLoginListener(this);
            // Checking the tag stops a second OTP dialog from stacking up on repeated taps.
            if (getFragmentManager().findFragmentByTag("add_phone_dialog_fragment") == null) {
                addPhoneDialogFragment.show(getFragmentManager(), "add_phone_dialog_fragment");
            }
        }
    }

    private void signup() {
        // Passes the current identity text on to the sign-up screen.
        ScreenLauncher.launchSignupActivity((BaseActivity) getActivity(), phoneManger.getText().toString());
    }

    private void startForgotPasswordActivity() {
        ScreenLauncher.launchForgotPasswordActivity((BaseActivity) getActivity());
    }


    private void switchDomain() {
        // Opens the domain screen so the user can switch academy; the link to it is hidden in the
        // customer app build.
        ScreenLauncher.launchDomainActivity((BaseActivity) getActivity(), true);
    }

    /**
     * Adds the identity just used to the stored login list; because it is a set, signing in again
     * with the same value adds no duplicate.
     */
    private void updateRecentEmailSet() {
        HashSet<String> emailIdSet = SMAAppPreference.getLoginList(getActivity());
        emailIdSet.add(phoneManger.getText());
        SMAAppPreference.saveLoginList(getActivity(), emailIdSet);
    }

    /**
     * Returns the ISO country code of the current mobile network, read from TelephonyManager; it
     * needs the fragment to be attached to an activity.
     */
    public String getDeviceCountry() {
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkCountryIso();
    }

    @Override
    public void showActivityProgress() {
        super.showActivityProgress();
        progressLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Both error callbacks just show the error as a short toast.
     */
    @Override
    public void onError(VolleyError error) {
        showShortToast(error);
    }

    @Override
    public void onError(String message) {
        showShortToast(message);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.activity_login;
    }

    /**
     * Forwards sign-in results to both the social login manager and the Facebook callback manager;
     * each is skipped if not yet created.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (socialLoginManager != null) {
            socialLoginManager.onActivityResult(requestCode, resultCode, data);
        }
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The keyboard is hidden first so it does not cover the progress overlay or any
                // error that follows.
                AppUtil.hideSoftKeyboard(getActivity());
                login();
                break;

            case R.id.link_forgot_password:
                startForgotPasswordActivity();
                break;

            case R.id.link_registerNow:
                signup();
                break;
            case R.id.llSwitchAcademy:
                switchDomain();
                break;

            // The OTP container and the OTP text link both open the same OTP flow.
            case R.id.llOTPLogin:
                showOTPLayout();
                break;
            case R.id.login_with_otp:
                showOTPLayout();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Any failure while hiding the action bar is only logged, so screen creation goes on.
            if (getActionBar() != null) {
                getActionBar().hide();
            }

        } catch (Exception e) {
            SMALog.e(e);
        }


        SettingManager.getInstance().init();

        // This first manager has no view container and only starts Facebook setup; initViews later
        // replaces it with one bound to the social buttons.
        socialLoginManager = new SocialLoginManager((BaseActivity) getActivity(), this, null, this);
        socialLoginManager.initFB();
    }

    /**
     * Handles the response of the login API call.
     */
    private final SMAVolleyListener<LoginResponse> logInResponseListener = new SMAVolleyListener<LoginResponse>() {

        @Override
        public void onErrorResponse(VolleyError error) {

            if (!isAdded()) {
                return;
            }

            hideActivityProgress();
            enableControls();
            showShortToast(error);
        }

        @Override
        public void onResponse(LoginResponse response) {

            if (!isAdded()) {
                return;
            }

            enableControls();
            // A status of 1 counts as success; any other status is treated as a server-side
            // rejection.
            if (response.getStatus() == 1) {
                onLoginSuccess(response, null);
            } else {
                setSeverError(response);
                removeValidationError();
            }
            hideActivityProgress();
        }
    };

    /**
     * Toggles the password visibility when the drawable of the password field is tapped.
     */
    @Override
    public boolean onDrawableClick(MotionEvent event) {
        // Switching the input type shows or masks the password, and the icon is changed to match
        // the new state.
        if (isPasswordVisible) {
            isPasswordVisible = false;
            edttxtvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            setDrawableForView(getContext(), edttxtvPwd, -2, -2, R.drawable.ic_visibility_24dp, -2);
        } else {
            isPasswordVisible = true;
            edttxtvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            setDrawableForView(getContext(), edttxtvPwd, -2, -2, R.drawable.ic_visibility_off_24dp, -2);
        }

        // Changing the input type can move the cursor, so it is put back at the end of any text
        // entered.
        String text = edttxtvPwd.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            edttxtvPwd.setSelection(text.length());
        }
        return false;
    }

    @Override
    public boolean onViewClicked(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // A detached fragment does not handle menu items.
        if (!isAdded()) {
            return false;
        }

        switch (item.getItemId()) {
            // The home button closes the hosting activity.
            case android.R.id.home:
                getActivity().finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onLoginSuccess(LoginResponse response, String name) {
        socialLoginManager.signOUTMSL();
        String emailOrPhone = phoneManger.getText();
        UserUtils.storeAuthorisedValues(response, TextUtils.isEmpty(name) ? emailOrPhone : name, edttxtvPwd.getText().toString());
        updateRecentEmailSet();

        // A password_changed value of 1 sends the user to change the password, and in that case
        // the logged-in flag is not set here.
        if (response.getPassword_changed() == 1)
            ScreenLauncher.launchChangePasswordActivity((BaseActivity) getActivity());
        else {
            SMAPreference.setInPref("PREF_IS_LOGIN", true);
            // Guest users, matched by a case-insensitive type comparison, go to the catalog; every
            // other user type goes to the home screen.
            if (SMAPreference.getFromPref("PREF_USER_TYPE", "").equalsIgnoreCase(UserType.GUEST.getType())) {
                ScreenLauncher.launchCatalog((BaseActivity) getActivity());
            } else {
                ScreenLauncher.launchHomeActivity((BaseActivity) getActivity(), false);
            }
        }
    }

    @Override
    public void setSeverError(LoginResponse response) {
        UIUtils.setAutoCompleteEditTextError(getActivity(), edttxtvEmail);
        UIUtils.setEditTextError(getActivity(), edttxtvPwd);
        txtvAuthError.setVisibility(View.VISIBLE);
        txtvAuthError.setText(response.getError_description());
        multiDeviceManger.showMultiDeviceLogin(response);
        // For error codes in the multi-device list, the field error looks are cleared again
        // through removeValidationError.
        if (com.galdavia.util.Utils.getMDLErrorCode().contains(response.getError_code())) {
            removeValidationError();
        }
    }

    @Override
    public void onOTPVerified(LoginResponse response, String userName, String countryCode, String phoneNumber) {

    }

    @Override
    protected void updateData(Object object) {

    }

    @Override
    protected void requestAPICall() {
        String emailOrPhone = phoneManger.getText();
        String password = edttxtvPwd.getText().toString();
        new LoginAPI.Builder().setTag(this)
                .setEmail(emailOrPhone)
                .setDeviceUA(Utils.getMDLDeviceUA())
                .setCalling_code(phoneManger.callingCodeTrim())
                .setPassword(password)
                .setListener(logInResponseListener)
                .build()
                .execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        isPasswordVisible = false;
        edttxtvPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }
}
