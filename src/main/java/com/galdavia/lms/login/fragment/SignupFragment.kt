/*
 * Runs the sign-up screen. Flags from SettingManager decide which fields and hints show:
 * phone-only, phone-or-email, email or username identifier, OTP sign-up, adult/child choice and an
 * extra mobile number. initViews wires the views, the social login providers, the date picker and
 * two PhoneManger wrappers. A button tap goes one of two ways. In OTP mode it opens the OTP
 * dialog, whose onOTPVerified callback stores otp and otpID and then calls requestAPICall.
 * Otherwise signup calls requestAPICall directly. requestAPICall validates the form and sends
 * OtpRegisterAPI or RegisterAPI; logInResponseListener then passes a successful response to
 * onLoginSuccess, which stores the session and picks the next screen.
 */
package com.galdavia.lms.login.fragment

import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.cardview.widget.CardView
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OTPPurpose
import com.galdavia.lms.base.enums.UserType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.UserUtils
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.login.PhoneManger
import com.galdavia.lms.login.listener.SocialLoginListener
import com.galdavia.lms.login.manager.SocialLoginManager
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.RegisterAPI
import com.galdavia.network.api.otp.OtpRegisterAPI
import com.galdavia.network.model.response.LoginResponse
import com.galdavia.uimodule.util.DrawableTouchListener
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontEditText
import com.galdavia.uimodule.views.AppFontRadioButton
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.AppTextInputLayout
import com.galdavia.uimodule.views.LeftAlignHintInputTextLayout
import com.galdavia.util.AppUtil
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.galdavia.util.ValidationUtils
import com.facebook.CallbackManager
import com.google.android.gms.common.SignInButton
import java.util.Calendar

// Sign-up screen of app.
class SignupFragment : BaseFragment(), View.OnClickListener, DrawableTouchListener.OnDrawableClickListener,
    SocialLoginListener {
    private val TAG = "LoginActivity"

    private var etEmail: AppFontAutoCompleteTextView? = null
    /**
     * Read by validation, the request builders and storeAuthorisedValues; the text watcher and
     * onDrawableClick also change its drawable and input type.
     */
    internal var etPwd: AppFontEditText? = null
    private var etFirstname: AppFontEditText? = null
    private var etLastname: AppFontEditText? = null
    private var etDOB: AppFontEditText? = null
    private var etPEmail: AppFontEditText? = null
    private var etMobile: AppFontAutoCompleteTextView? = null
    private var btnSignup: AppFontButton? = null
    /**
     * Flipped only by onDrawableClick; the text watcher reads it to choose the eye icon that
     * matches the current state.
     */
    internal var isPasswordVisible = false
    private var progressLayer: View? = null
    private var ilEmail: LeftAlignHintInputTextLayout? = null
    private var ilPwd: AppTextInputLayout? = null
    private var ilFirstname: AppTextInputLayout? = null
    private var ilLastname: AppTextInputLayout? = null
    private var ilDOB: AppTextInputLayout? = null
    private var ilPEmail: AppTextInputLayout? = null
    private var ilMobile: LeftAlignHintInputTextLayout? = null
    private var tvVerify: AppFontTextView? = null
    /**
     * Wraps etEmail. Every read of the main identifier goes through this wrapper's getText, not
     * etEmail directly, and its country and calling codes are sent with phone registrations.
     */
    private var phoneManger: PhoneManger? = null
    /**
     * Wraps etMobile, the extra or parent mobile field. Its text becomes the phone value in
     * RegisterAPI when it is not empty, and its calling code fills the mobile country fields.
     */
    private var phoneOnlyManger: PhoneManger? = null
    private var llParentsDetails: View? = null
    private var llSocialLogin: View? = null

    private var radioContainer: View? = null
    private var rgAdultChild: RadioGroup? = null
    /**
     * Label text of the checked adult/child radio button. It stays null until the user changes the
     * selection, because radio0 is checked before the listener is attached; isChild treats null as
     * adult.
     */
    private var adultChildValue: String? = null
    private var callingCode: String? = null
    private var callbackManager: CallbackManager? = null
    /**
     * Created first in onCreate without a container, then replaced in initViews by one bound to
     * llSocialLogin.
     */
    private var socialLoginManager: SocialLoginManager? = null
    private var googleLoginButton: SignInButton? = null
    private var llFacebookLogin: View? = null
    private var llMicrosoftLogin: View? = null
    private var cardViewFB: CardView? = null

    override fun getLayoutView(): Int {
        return R.layout.fragment_signup
    }

    /**
     * Order matters here: views are looked up first, then settings decide visibility and hints,
     * then listeners, the date picker and the PhoneManger wrappers are attached to the views found
     * above.
     */
    override fun initViews(contentView: View) {
        updateAppLogo(contentView)
        progressLayer = contentView.findViewById(R.id.login_progress_layer)
        this.etEmail = contentView.findViewById(R.id.input_email)
        this.etPwd = contentView.findViewById(R.id.input_password)
        this.etFirstname = contentView.findViewById(R.id.input_firstname)
        this.etLastname = contentView.findViewById(R.id.input_lastname)
        this.etDOB = contentView.findViewById(R.id.input_dob)
        this.etPEmail = contentView.findViewById(R.id.input_parent_email)
        this.etMobile = contentView.findViewById(R.id.input_mobile)
        this.tvVerify = contentView.findViewById(R.id.tvVerify)
        this.ilEmail = contentView.findViewById(R.id.il_email)
        this.ilPwd = contentView.findViewById(R.id.il_password)
        this.ilFirstname = contentView.findViewById(R.id.il_firstname)
        this.ilLastname = contentView.findViewById(R.id.il_lastname)
        this.ilDOB = contentView.findViewById(R.id.il_dob)
        this.ilPEmail = contentView.findViewById(R.id.il_parent_email)
        this.ilMobile = contentView.findViewById(R.id.il_mobile)
        this.llParentsDetails = contentView.findViewById(R.id.parents_details)
        this.llSocialLogin = contentView.findViewById(R.id.llSocialLogin)
        this.cardViewFB = contentView.findViewById(R.id.card_view)
        this.radioContainer = contentView.findViewById(R.id.radioContainer)
        this.rgAdultChild = contentView.findViewById(R.id.radioGroup)
        this.btnSignup = contentView.findViewById(R.id.btn_signup)

        // The password field starts without a visibility icon; the text watcher adds one once the
        // field holds text.
        BaseFragment.resetDrawableForView(this.etPwd)
        setTitle(SettingManager.getInstance().getAcademyName())
        // These three start hidden; showMobile and the adult/child listener below reveal them when
        // the settings call for it.
        ilMobile?.visibility = View.GONE
        radioContainer?.visibility = View.GONE
        llParentsDetails?.visibility = View.GONE

        //FB and Google Login
        googleLoginButton = contentView.findViewById(R.id.sign_in_button)
        // Receives Facebook activity results forwarded from onActivityResult.
        callbackManager = CallbackManager.Factory.create()
        llFacebookLogin = contentView.findViewById(R.id.llFacebookLogin)
        llFacebookLogin?.visibility = View.GONE
        llMicrosoftLogin = contentView.findViewById(R.id.llMicrosoftLogin)
        llMicrosoftLogin?.visibility = View.GONE
        cardViewFB?.visibility = View.GONE
        googleLoginButton?.visibility = View.GONE
        socialLoginManager = SocialLoginManager(
            this.activity as BaseActivity,
            this, llSocialLogin, this
        )
        // Each provider is initialised only when its flag is on. Facebook also reveals its card
        // here; the other provider views stay GONE in this method.
        val setting = settingManager
        if (setting.getFBLoginEnable()) {
            cardViewFB?.visibility = View.VISIBLE
            socialLoginManager?.loginFB(llFacebookLogin)
        }
        if (setting.getMicrosotLoginEnable()) {
            socialLoginManager?.initMicrosoft(llMicrosoftLogin)
        }
        if (setting.getGoogleLoginEnable()) {
            socialLoginManager?.initGoogle(googleLoginButton)
        }

        // Shows the mobile field only when the identifier is not phone-based and RegPhoneNumber is
        // on.
        showMobile()
        tvVerify?.visibility = View.GONE
        // In OTP mode with phone-only identifiers the password field is hidden; isFormValidPhone
        // does not check a password, and the phone-only OTP request sends none.
        if (SettingManager.getInstance().isSignupWithOTP) {
            btnSignup?.text = getString(R.string.signup_with_otp)
            if (SettingManager.getInstance().isPhoneTypeEnabled) {
                ilPwd?.visibility = View.GONE
            }
        }
        // Precedence is phone-only, then phone-or-email, then email, and otherwise a plain
        // username hint.
        if (SettingManager.getInstance().isPhoneTypeEnabled) {
            ilEmail?.hint = getString(R.string.mobile_number)
        } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled) {
            ilEmail?.hint = getString(R.string.email_or_phone)
            ilMobile?.hint = getString(R.string.mobile)
        } else if (SettingManager.getInstance().isEmailTypeEnabled) {
            ilEmail?.hint = getString(R.string.email)
        } else {
            ilEmail?.hint = getString(R.string.str_username)
        }

        // Adult is preselected. Only a later change of selection sets adultChildValue and switches
        // the form between the adult and child layouts.
        if (SettingManager.getInstance().getRegAdultChild()) {
            showMobile()
            radioContainer?.visibility = View.VISIBLE
            (contentView.findViewById<View>(R.id.radio0) as AppFontRadioButton).isChecked = true
            rgAdultChild?.setOnCheckedChangeListener { group, checkedId ->
                val radioButton = contentView.findViewById<RadioButton>(checkedId)
                adultChildValue = radioButton.text.toString()
                // Child layout: parent details and the mobile field are shown, and the mobile
                // field is relabelled as the parent's mobile whatever showMobile decided. The
                // adult branch hides the parent details and reapplies the showMobile rule.
                if (isChild()) {
                    llParentsDetails?.visibility = View.VISIBLE
                    ilMobile?.visibility = View.VISIBLE
                    ilMobile?.hint = getString(R.string.parent_mobile)
                    ilFirstname?.hint = getString(R.string.child_first_name)
                    ilLastname?.hint = getString(R.string.child_last_name)
                } else {
                    llParentsDetails?.visibility = View.GONE
                    ilMobile?.hint = getString(R.string.mobile)
                    ilFirstname?.hint = getString(R.string.first_name)
                    ilLastname?.hint = getString(R.string.last_name)
                    showMobile()
                }
            }
        }
        setClickListners()

        // Any focus change on these fields clears every validation error on the form.
        setOnFocusListener(this.etEmail)
        setOnFocusListener(this.etPwd)
        setOnFocusListener(this.etFirstname)
        setOnFocusListener(this.etLastname)
        setOnFocusListener(this.etDOB)
        setOnFocusListener(this.etPEmail)
        setOnFocusListener(this.etMobile)

        // The DOB field opens a picker instead of the keyboard. initDOB attaches the click
        // handler, and setupEditTextAsDD stops typing into the field.
        initDOB()
        setupEditTextAsDD(etDOB)

        // PhoneManger Instance to handle Country Code and Phone start here
        this.etEmail?.let {
            phoneManger = PhoneManger(it, false, activity)
            phoneManger?.init(null, this.ilEmail)
        }

        this.etMobile?.let {
            phoneOnlyManger = PhoneManger(it, true, activity)
            phoneOnlyManger?.init(null, this.ilMobile)
        }
        // PhoneManger Instance to handle Country Code and Phone end here

    }

    private fun hideMobile() {
        if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled || SettingManager.getInstance().isPhoneTypeEnabled) {
            ilMobile?.visibility = View.GONE
        }
    }

    /**
     * Builds the date-of-birth picker. It opens at the same day fourteen years back; minDate is
     * that day and maxDate is now. For example, with today in year Y, only dates from this day in
     * Y-14 up to today can be chosen. If the fragment has no context, it returns before any click
     * handler is set, so tapping DOB does nothing.
     */
    private fun initDOB() {
        val today = Calendar.getInstance()
        // Dialog opens 14 years back; only dates from then up to today can be picked
        today.set(today.get(Calendar.YEAR) - 14, today.get(Calendar.MONTH), today.get(Calendar.DATE))

        val context = context ?: return
        val dialog = DatePickerDialog(
            context,
            R.style.my_dialog_theme,
            DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
                val c = Calendar.getInstance()
                // Picked day at the current time of day, formatted by DateTimeUtil into the text
                // written to the field.
                c.set(year, month, day)
                this.etDOB?.setText(DateTimeUtil.convertTimestampIntoDBDate(activity, c.timeInMillis))

            },
            today.get(Calendar.YEAR),
            today.get(Calendar.MONTH), today.get(Calendar.DATE)
        )
        val datePicker = dialog.datePicker
        datePicker.maxDate = Calendar.getInstance().timeInMillis

        datePicker.minDate = today.timeInMillis
        this.etDOB?.setOnClickListener { dialog.show() }
    }

    /**
     * Entry point for OTP sign-up. It first checks that the identifier looks like an email or a
     * phone number, then runs the validator for the active identifier mode. Only when both pass
     * does it open the OTP bottom sheet. In username mode, where none of the three flags is set,
     * the identifier check is the only check before the dialog opens.
     */
    private fun showOTPLayout() {
        val phoneOrEmail = phoneManger?.getText().toString()
        if (ValidationUtils.isEmailValid(phoneOrEmail) || ValidationUtils.isPhoneNumberValid(
                phoneOrEmail
            )
        ) {
            if (SettingManager.getInstance().isPhoneTypeEnabled) {
                if (!isFormValidPhone()) {
                    return
                }
            } else if (SettingManager.getInstance().isEmailTypeEnabled) {
                if (!isFormValidPhoneEmail()) {
                    return
                }
            } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled) {
                if (!isFormValidPhoneEmail()) {
                    return
                }
            }
            // The dialog gets the REGISTER purpose, the identifier and phoneManger's country code.
            // It reports back through onOTPVerified because this fragment is set as its listener.
            val otpBottomDialogFragment = OTPBottomDialogFragment.newInstance(
                OTPPurpose.REGISTER.type,
                phoneOrEmail, phoneManger?.countryCode
            )
            otpBottomDialogFragment.isCancelable = false
            otpBottomDialogFragment.socialLoginListener = this
            // The tag lookup stops a second tap from stacking another dialog; showNow adds it
            // synchronously, so the next lookup sees it.
            if (childFragmentManager.findFragmentByTag("add_phone_dialog_fragment") == null) {
                otpBottomDialogFragment.showNow(
                    childFragmentManager,
                    "add_phone_dialog_fragment"
                )
            }
            // Clears any earlier OTP id; onOTPVerified sets the new one from the verification
            // response.
            otpID = 0

        } else {
            // The identifier failed both format checks, so the error names the field as the active
            // mode labels it.
            if (SettingManager.getInstance().isPhoneTypeEnabled) {
                showError(ilEmail, phoneOrEmail, getString(R.string.mobile_number))
            } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled) {
                if (!ValidationUtils.isEmailValid(phoneOrEmail) && !ValidationUtils.isPhoneNumberValid(
                        phoneOrEmail
                    )
                ) {
                    showError(ilEmail, phoneOrEmail, getString(R.string.email_or_phone))
                }
            } else if (SettingManager.getInstance().isEmailTypeEnabled) {
                showError(ilEmail, phoneOrEmail, getString(R.string.email))
            } else {
                showError(ilEmail, phoneOrEmail, getString(R.string.str_username))
            }
        }
    }

    /**
     * Turns an edit text into a tap-only field: TYPE_NULL and no focus mean no keyboard and no
     * typing, so its value comes only from code such as the DOB picker.
     */
    protected fun setupEditTextAsDD(et: AppFontEditText?) {
        et?.isEnabled = false
        et?.isEnabled = true

        et?.inputType = InputType.TYPE_NULL
        et?.isFocusable = false
        et?.isFocusableInTouchMode = false
        et?.isClickable = false
    }

    /**
     * Any non-empty label other than "Adult" (in any case) counts as a child. For example, "ADULT"
     * or null gives false, and "Child" gives true.
     */
    fun isChild(): Boolean {
        if (("Adult".equals(
                adultChildValue,
                ignoreCase = true
            ) || TextUtils.isEmpty(adultChildValue))
        ) {
            return false
        }
        return true
    }

    /**
     * Validator for phone-only mode. The phone must pass isPhoneNumberValid and be shorter than 12
     * characters: 11 passes, 12 fails. After that come first and last names. It stops at the first
     * failure and shows one error; the password is not checked. Any phone failure, including an
     * over-long valid number, shows the mobile error.
     */
    private fun isFormValidPhone(): Boolean {
        val emailPhone = phoneManger?.getText().toString()

        val firstnameValue = etFirstname?.text.toString()
        val lastnameValue = etLastname?.text.toString()

        if (ValidationUtils.isPhoneNumberValid(emailPhone)) {
            if (emailPhone.length < 12) {
                removeError(ilEmail)
                if (!ValidationUtils.isNameValid(firstnameValue)) {
                    showError(ilFirstname, firstnameValue, getString(R.string.first_name))
                    return false
                }
                removeError(ilFirstname)
                if (!ValidationUtils.isNameValid(lastnameValue)) {
                    showError(ilLastname, lastnameValue, getString(R.string.last_name))
                    return false
                }
                removeError(ilLastname)
                return true
            }
        }
        showError(ilEmail, emailPhone, getString(R.string.mobile))
        return false
    }

    /**
     * Validator for email and phone-or-email modes. Steps run in order: the identifier for the
     * active mode, then the password (at least 6 characters and isNameValid), then first and last
     * names, then possibly the extra mobile. Only the first failure is reported.
     */
    private fun isFormValidPhoneEmail(): Boolean {
        val emailPhone = phoneManger?.getText().toString()
        val firstnameValue = etFirstname?.text.toString()
        val lastnameValue = etLastname?.text.toString()
        val pwdValue = etPwd?.text.toString()
        // An empty string when the mobile wrapper is missing, so the phone check below fails
        // instead of reading null.
        val parentMobilePhone = phoneOnlyManger?.getText() ?: ""
        try {
            if (SettingManager.getInstance().isPhoneTypeEnabled) {
                if (!ValidationUtils.isPhoneNumberValid(emailPhone)) {
                    showError(ilEmail, emailPhone, getString(R.string.mobile_number))
                    return false
                }
            } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled) {
                if (!ValidationUtils.isEmailValid(emailPhone) && !ValidationUtils.isPhoneNumberValid(
                        emailPhone
                    )
                ) {
                    showError(ilEmail, emailPhone, getString(R.string.email_or_phone))
                    return false
                }
            } else {
                if (SettingManager.getInstance().isEmailTypeEnabled) {
                    if (!ValidationUtils.isEmailValid(emailPhone)) {
                        showError(ilEmail, emailPhone, getString(R.string.email))
                        return false
                    }
                }
            }

            // For a short password the explicit minimum-length message is passed, and it takes
            // precedence in showError over the field label passed beside it.
            if (!ValidationUtils.isNameValid(pwdValue) || pwdValue
                    .length < 6
            ) {
                if (pwdValue.length < 6) {
                    showError(
                        ilPwd,
                        pwdValue,
                        etMobile?.hint.toString(),
                        getString(
                            R.string.password_shouldbe_minmum,
                            6
                        )
                    )
                } else {
                    showError(ilPwd, pwdValue, getString(R.string.str_password))
                }
                return false
            }
            removeError(ilPwd)
        } catch (e: Exception) {
            SMALog.e(e)
            showError(ilPwd, pwdValue, getString(R.string.str_password))
            return false
        }

        if (!ValidationUtils.isNameValid(firstnameValue)) {
            showError(ilFirstname, firstnameValue, getString(R.string.first_name))
            return false
        }
        removeError(ilFirstname)
        if (!ValidationUtils.isNameValid(lastnameValue)) {
            showError(ilLastname, lastnameValue, getString(R.string.last_name))
            return false
        }
        removeError(ilLastname)

        // The extra mobile is checked only in email mode with RegPhoneNumber on. For example,
        // email=true, regPhone=true and phone-only=false requires a valid mobile from
        // phoneOnlyManger.
        if ((!SettingManager.getInstance().isPhoneTypeEnabled || !SettingManager.getInstance().isPhoneOrEmailTypeEnabled)
            && SettingManager.getInstance().isEmailTypeEnabled
            && SettingManager.getInstance().getRegPhoneNumber()
        ) {
            if (!ValidationUtils.isPhoneNumberValid(parentMobilePhone)) {
                showError(
                    ilMobile,
                    parentMobilePhone,
                    getString(R.string.mobile_number)
                )
                return false
            }
            removeError(ilMobile)
        }
        return true
    }

    /**
     * Validator used by the non-OTP path, after the mode validator has already passed. It checks
     * the identifier with isNameValid, then the password, the names, and the child-only DOB and
     * parent email. Last comes the mobile rule, which applies only outside the phone modes.
     */
    private fun isFormValid(): Boolean {
        val emailPhone = phoneManger?.getText().toString()
        val pwdValue = etPwd?.text.toString()
        val firstnameValue = etFirstname?.text.toString()
        val lastnameValue = etLastname?.text.toString()
        val dobValue = etDOB?.text.toString()
        val pEmailValue = etPEmail?.text.toString()
        val parentMobilePhone = phoneOnlyManger?.getText() ?: ""

        if (!ValidationUtils.isNameValid(emailPhone)) {
            showError(ilEmail, emailPhone, getString(R.string.str_username))
            return false
        }
        removeError(ilEmail)

        try {
            if (!ValidationUtils.isNameValid(pwdValue) || pwdValue
                    .length < 6
            ) {
                if (pwdValue.length < 6) {
                    showError(
                        ilPwd,
                        pwdValue,
                        etMobile?.hint.toString(),
                        getString(
                            R.string.password_shouldbe_minmum,
                            6
                        )
                    )
                } else {
                    showError(ilPwd, pwdValue, getString(R.string.str_password))
                }
                return false
            }
            removeError(ilPwd)
        } catch (e: Exception) {
            SMALog.e(e)
            showError(ilPwd, pwdValue, getString(R.string.str_password))
            return false
        }

        if (!ValidationUtils.isNameValid(firstnameValue)) {
            showError(ilFirstname, firstnameValue, getString(R.string.first_name))
            return false
        }
        removeError(ilFirstname)
        if (!ValidationUtils.isNameValid(lastnameValue)) {
            showError(ilLastname, lastnameValue, getString(R.string.last_name))
            return false
        }
        removeError(ilLastname)

        // Date of birth and parent email are required only when the adult/child option is on and a
        // child is selected.
        if (SettingManager.getInstance().getRegAdultChild() && isChild()) {
            if (!ValidationUtils.isNameValid(dobValue)) {
                showError(ilDOB, dobValue, getString(R.string.dob))
                return false
            }
            removeError(ilDOB)
            if (!ValidationUtils.isEmailValid(pEmailValue)) {
                showError(ilPEmail, pEmailValue, getString(R.string.parent_email))
                return false
            }
            removeError(ilPEmail)
        }

        // Phone modes skip the mobile rule. Otherwise, with RegAdultChild or RegPhoneNumber on,
        // the mobile must be a valid phone of at least 8 characters; for example, a valid
        // 7-character number is rejected.
        if (SettingManager.getInstance().isPhoneTypeEnabled || SettingManager.getInstance().isPhoneOrEmailTypeEnabled) {
            return true
        } else if (SettingManager.getInstance().getRegAdultChild() || SettingManager.getInstance().getRegPhoneNumber()) {
            if (SettingManager.getInstance().getRegAdultChild() || SettingManager.getInstance().getRegPhoneNumber()) {
                SMALog.d("regAdultChild" + SettingManager.getInstance().getRegAdultChild())
                SMALog.d("regPhoneNumber" + SettingManager.getInstance().getRegPhoneNumber())
                if (!ValidationUtils.isPhoneNumberValid(parentMobilePhone) || parentMobilePhone.length < 8) {
                    showError(ilMobile, parentMobilePhone, getString(R.string.mobile))
                    return false
                }
                removeError(ilMobile)
            }
        }
        return true
    }

    /**
     * Also called with the LeftAlignHintInputTextLayout fields, which therefore must be usable as
     * AppTextInputLayout.
     */
    private fun removeError(textInputLayout: AppTextInputLayout?) {
        textInputLayout?.error = null
    }

    /**
     * tvVerify is hidden in initViews, so in practice only the sign-up button triggers onClick.
     * The touch listener on the password field routes icon taps to onDrawableClick.
     */
    private fun setClickListners() {
        btnSignup?.setOnClickListener(this)
        tvVerify?.setOnClickListener(this)
        addPasswordTextChangedListener()
        etPwd?.let {
            etPwd?.setOnTouchListener(DrawableTouchListener(it, this, false))
        }
    }

    private fun removeValidationError() {
        removeError(ilEmail)
        removeError(ilPwd)
        removeError(ilFirstname)
        removeError(ilLastname)
        removeError(ilDOB)
        removeError(ilPEmail)
        removeError(ilMobile)
    }

    /**
     * Keeps the password field's eye icon in step with its text. Empty text removes the icon;
     * otherwise the icon shows visibility-off when the password is shown and visibility when it is
     * hidden.
     */
    private fun addPasswordTextChangedListener() {
        etPwd?.let { editPasw ->
            editPasw.addTextChangedListener(object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence, start1: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (s.isEmpty()) {
                        resetDrawableForView(editPasw)
                    } else {
                        if (isPasswordVisible) {
                            setDrawableForView(
                                context,
                                editPasw,
                                -2,
                                -2,
                                R.drawable.ic_visibility_off_24dp,
                                -2
                            )

                        } else {
                            setDrawableForView(
                                context,
                                editPasw,
                                -2,
                                -2,
                                R.drawable.ic_visibility_24dp,
                                -2
                            )
                        }
                    }
                }

                // After every edit, a fresh DrawableTouchListener is attached to the password
                // field.
                override fun afterTextChanged(s: Editable) {
                    val et = etPwd
                    if (et != null) {
                        etPwd?.setOnTouchListener(
                            DrawableTouchListener(
                                et, this@SignupFragment, false
                            )
                        )
                    }
                }
            })
        }
    }

    /**
     * Public accessors for the OTP code; requestAPICall sends whatever value is stored here.
     */
    fun setOtp(payload: String?) {
        otp = payload
    }

    fun getOtp(): String? {
        return otp
    }

    private var otp: String? = null

    /**
     * Callback from the OTP dialog after verification. It resets otpID to 0 and takes the id from
     * the response when there is one, keeps the entered code, and puts the verified identifier
     * back into the field. It then calls requestAPICall, which validates the form again before
     * sending the OTP registration.
     */
    override fun onOTPVerified(
        response: LoginResponse?,
        otpEntered: String,
        email: String,
        callingCode: String?
    ) {
        otpID = 0
        response?.let {
            this.otpID = it.otp_id
        }
        this.otp = otpEntered
        this.etEmail?.setText(email)
        removeError(ilEmail)
        if (callingCode != null) {
            try {
                phoneManger?.let {
                    it.callingCodeTrim()?.let {
                        this.etEmail?.text?.toString()?.replace(it, callingCode, false)
                    }
                }
            } catch (e: Exception) {

            }
        }

        this.callingCode = callingCode
        requestAPICall()
    }

    /**
     * Error text precedence: an explicit errorMessage wins; otherwise empty input gives the
     * "required" text and non-empty input gives the "please enter valid" text, each with the field
     * name. For example, an empty last name shows the required message with the last-name label.
     * The final text is also shown as a toast.
     */
    private fun showError(
        textInputLayout: AppTextInputLayout?,
        email: String?,
        field: String?,
        errorMessage: String? = null
    ) {
        if (!TextUtils.isEmpty(errorMessage)) {
            textInputLayout?.error = errorMessage
        } else {
            if (TextUtils.isEmpty(email)) {
                textInputLayout?.error = getString(R.string.required, field)
            } else {
                textInputLayout?.error = getString(R.string.please_enter_valid, field)
            }
        }

        showShortToast(textInputLayout?.error.toString())
    }

    /**
     * The mobile field shows only when the identifier is neither phone-only nor phone-or-email and
     * RegPhoneNumber is on; the hint then reads as a mobile number.
     */
    private fun showMobile() {
        val settingManager = SettingManager.getInstance()
        if (!settingManager.isPhoneOrEmailTypeEnabled && !settingManager.isPhoneTypeEnabled && settingManager.getRegPhoneNumber()) {
            ilMobile?.visibility = View.VISIBLE
            ilMobile?.hint = getString(R.string.mobile_number)
        } else {
            ilMobile?.visibility = View.GONE
        }
    }

    /**
     * In OTP mode the button opens the OTP flow, and the request is sent later from onOTPVerified.
     * Otherwise the keyboard is hidden and the registration goes out at once.
     */
    override fun onClick(view: View) {
        when (view.id) {

            R.id.tvVerify -> {
                showOTPLayout()
            }

            R.id.btn_signup -> {
                if (SettingManager.getInstance().isSignupWithOTP) {
                    showOTPLayout()
                } else {
                    AppUtil.hideSoftKeyboard(activity)
                    signup()
                }
            }
        }
    }

    /**
     * Returns false, leaving the touch event unconsumed.
     */
    override fun onViewClicked(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Clears old errors before validation and sends nothing without a network; validation itself
     * runs inside requestAPICall.
     */
    private fun signup() {
        removeValidationError()
        if (AppUtil.isNetworkAvailable(activity)) {
            requestAPICall()
        } else {
            showShortToast(getString(R.string.no_network))
        }
    }

    /**
     * 0 means no OTP id yet. showOTPLayout resets it, and onOTPVerified fills it from the
     * verification response.
     */
    private var otpID = 0

    /**
     * Validates the form and sends the registration request. OTP mode chooses the validator and
     * request shape by identifier mode; when no mode flag is set, nothing is sent. Non-OTP mode
     * runs the mode validator and then isFormValid before sending RegisterAPI. Progress is shown
     * only once validation has passed.
     */
    override fun requestAPICall() {
        val emailPhone = phoneManger?.getText().toString()
        val pwdValue = etPwd?.text.toString()
        val firstnameValue = etFirstname?.text.toString()
        val lastnameValue = etLastname?.text.toString()
        val dobValue = etDOB?.text.toString()
        val pEmailValue = etPEmail?.text.toString()
        val parentMobilePhone = phoneOnlyManger?.getText()
        val parentMobileCallingCode = phoneOnlyManger?.countryCallingCode
        val emailCallingCode = phoneManger?.countryCode
        val callingCountryCode = phoneManger?.countryCallingCode
        // Non-empty extra mobile text wins over the main identifier. For example, an email
        // identifier with a mobile entered sends that mobile as phone.
        val Phone = //if it is Phone Only type it will go here else email or phone login type
            if (TextUtils.isEmpty(parentMobilePhone)) emailPhone else parentMobilePhone
        if (SettingManager.getInstance().isSignupWithOTP) {
            // Phone-only OTP registration: the phone is both username and phone, with its country
            // and calling codes, and no password is sent.
            if (SettingManager.getInstance().isPhoneTypeEnabled) {
                if (isFormValidPhone()) {
                    showActivityProgress()
                    OtpRegisterAPI.Builder()
                        .setTag(this)
                        .setOtp_purpose(OTPPurpose.REGISTER.type)
                        .setOtp(otp)
                        .setOtp_id(otpID)
                        .setUsername(emailPhone)
                        .setPhone(emailPhone)
                        .setCountryCallingCode(if (callingCountryCode != null) callingCountryCode.getCountry_short() else null)
                        .setCalling_code(emailCallingCode)
                        .setFirstname(firstnameValue)
                        .setLastname(lastnameValue)
                        .setListener(logInResponseListener)
                        .setDeviceUA(Utils.getMDLDeviceUA())
                        .build()
                        .execute()
                }
            } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled
                || SettingManager.getInstance().isEmailTypeEnabled
            ) {
                if (isFormValidPhoneEmail()) {
                    showActivityProgress()
                    val builder = OtpRegisterAPI.Builder()
                        .setTag(this)
                        .setOtp_purpose(OTPPurpose.REGISTER.type)
                        .setOtp(otp)
                        .setOtp_id(otpID)
                        .setUsername(emailPhone)
                        .setFirstname(firstnameValue)
                        .setLastname(lastnameValue)
                        .setPassword(pwdValue)
                        .setListener(logInResponseListener)
                    // The identifier goes into either the email or the phone fields by its format.
                    // Phone gets its calling code and country codes, and the mobile country code
                    // comes from the extra mobile wrapper.
                    if (ValidationUtils.isEmailValid(emailPhone)) {
                        builder.setEmail(emailPhone)
                    } else if (ValidationUtils.isPhoneNumberValid(emailPhone)) {
                        builder.setPhone(emailPhone)
                        builder.setCalling_code(emailCallingCode)
                        builder.setCountryCallingCode(if (callingCountryCode == null) null else callingCountryCode.getCountry_short())
                        builder.setMobile_country_code(if (parentMobileCallingCode != null) parentMobileCallingCode.getCountry_short() else null)
                    }
                    builder.setDeviceUA(Utils.getMDLDeviceUA())
                    builder.build().execute()
                }
            }
        } else {
            if (SettingManager.getInstance().isPhoneTypeEnabled) {
                if (!isFormValidPhone()) {
                    return
                }
            } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled
                || SettingManager.getInstance().isEmailTypeEnabled
            ) {
                if (!isFormValidPhoneEmail()) {
                    return
                }
            }
            if (isFormValid()) {
                showActivityProgress()
                var builder = RegisterAPI.Builder()
                    .setTag(this)
                    .setUsername(emailPhone)
                    .setPassword(pwdValue)
                    .setFirst_name(firstnameValue)
                    .setLast_name(lastnameValue)
                    .setCalling_code(emailCallingCode)
                    .setPhone(Phone)
                    .setMobile_country_code(if (parentMobileCallingCode == null) null else parentMobileCallingCode.getCountry_short())
                    .setDailing_country_code(if (callingCountryCode == null) null else callingCountryCode.getCountry_short())
                    .setMobile_calling_code(phoneOnlyManger?.callingCodeTrim())
                    .setListener(logInResponseListener)
                // The adult/child fields are sent only after the user has changed the radio
                // selection. radio_ak is the label's first character, so "Adult" gives "A".
                if (TextUtils.isEmpty(adultChildValue)) {
                    //do nothing..
                } else {
                    builder = builder.setRadio_ak(adultChildValue?.substring(0, 1))
                        .setId_dob_birthDay(dobValue)
                        .setPemail(pEmailValue)
                }
                builder.setDeviceUA(Utils.getMDLDeviceUA())
                builder.build().execute()
            }
        }
    }

    /**
     * Shared by both registration requests. Both callbacks return early once the fragment is
     * detached, so no views or resources are touched then.
     */
    private val logInResponseListener = object : SMAVolleyListener<LoginResponse> {
        override fun onResponse(response: LoginResponse) {
            if (!this@SignupFragment.isAdded) {
                return
            }
            // Status 1 is success; any other status toasts the server's error description.
            // Progress is hidden only after onLoginSuccess has run, which may already have started
            // another screen.
            if (response.status == 1) {
                onLoginSuccess(response, null)
            } else {
                showShortToast(response.error_description)
            }
            hideActivityProgress()
        }

        override fun onErrorResponse(volleyError: VolleyError) {
            if (!this@SignupFragment.isAdded) {
                return
            }
            hideActivityProgress()
            showShortToast(volleyError)
        }
    }

    override fun setSeverError(error: LoginResponse?) {

    }

    /**
     * Persists the session only for a status-1 response. It resets the course refresh time to 0
     * and stores user type, name, session id, photo URL, user id and time zone. It then hands the
     * response, account name and password to UserUtils. A blank accountName falls back to the
     * identifier typed into phoneManger, which must have been set in initViews or the !! throws.
     */
    private fun storeAuthorisedValues(response: LoginResponse?, accountName: String?) {
        if (response != null && response.status == 1) {
            val userPhoto = BaseFragment.getPhotoUrl(response.photo)
            // Reset last course refresh time
            SMAAppPreference.setInPref("LAST_COURSE_REFRESHED", 0L)
            SMAPreference.setInPref(
                "PREF_USER_TYPE",
                response.usertype
            )
            SMAPreference.setInPref("PREF_IS_USER_NAME", response.name)
            SMAPreference.setInPref("PREF_IS_SESSION_ID", response.session_id)
            SMAPreference.setInPref("PREF_IS_USER_PHOTO", userPhoto)
            SMAPreference.setInPref("PREF_IS_USER_ID", response.user_id)
            SMAPreference.setInPref("PREF_TIME_ZONE", response.timezone)

            UserUtils.saveUserResponse(response, etPwd?.text.toString())
            val enteredName = phoneManger!!.getText()
            UserUtils.storeAuthorisedValues(
                response,
                if (TextUtils.isEmpty(accountName)) enteredName else accountName,
                etPwd?.text.toString()
            )

        }
    }

    override fun updateData(response: Any) {

    }

    /**
     * Toggles the password between hidden and visible input types and swaps the icon to match. It
     * then puts the cursor at the end of any existing text. It returns false, leaving the event
     * unconsumed.
     */
    override fun onDrawableClick(event: MotionEvent): Boolean {
        if (this.isPasswordVisible) {
            this.isPasswordVisible = false
            this.etPwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            BaseFragment.setDrawableForView(
                this.context,
                this.etPwd,
                -2,
                -2,
                R.drawable.ic_visibility_24dp,
                -2
            )
        } else {
            this.isPasswordVisible = true

            this.etPwd?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            BaseFragment.setDrawableForView(
                this.context,
                this.etPwd,
                -2,
                -2,
                R.drawable.ic_visibility_off_24dp,
                -2
            )
        }
        val pwdText = this.etPwd?.text.toString()
        if (!TextUtils.isEmpty(pwdText)) {
            this.etPwd?.setSelection(pwdText.length)
        }
        return false
    }

    /**
     * Both progress methods drive the base class indicator and this screen's own overlay together,
     * so they stay in step.
     */
    override fun hideActivityProgress() {
        super.hideActivityProgress()
        progressLayer?.visibility = View.GONE
    }

    override fun showActivityProgress() {
        super.showActivityProgress()
        progressLayer?.visibility = View.VISIBLE
    }

    /**
     * Clears every field's error on any focus change, gain or loss, so errors shown after a submit
     * disappear as soon as focus moves.
     */
    private fun setOnFocusListener(et: EditText?) {
        et?.onFocusChangeListener =
            View.OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                removeValidationError()
            }
    }

    /**
     * Results go to both the social login manager and the Facebook callback manager; each handles
     * only its own requests.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        socialLoginManager?.onActivityResult(requestCode, resultCode, intent)
        callbackManager?.onActivityResult(requestCode, resultCode, intent)
    }

    /**
     * Facebook is initialised here with a manager that has no container view; initViews later
     * replaces that manager with one bound to the social login layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        socialLoginManager =
            SocialLoginManager(this.activity as BaseActivity, this, null, this)
        socialLoginManager?.initFB()
    }

    override fun onError(error: String?) {
        showShortToast(error)
    }

    override fun onError(e: VolleyError?) {
        showShortToast(e)
    }

    /**
     * Shared by registration and social login. After storing values, a password_changed of 1 goes
     * to the change-password screen. With no stored session id it goes to login. Otherwise it
     * marks the user logged in and opens the catalog for guests or home for everyone else.
     */
    override fun onLoginSuccess(response: LoginResponse, accountName: String?) {
        storeAuthorisedValues(response, accountName)
        if (response.password_changed == 1) {
            ScreenLauncher.launchChangePasswordActivity(activity as BaseActivity)
        } else {
            if (TextUtils.isEmpty(SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""))) {
                ScreenLauncher.launchLoginActivity(activity as BaseActivity)
            } else {
                //setting session saved true
                SMAPreference.setInPref("PREF_IS_LOGIN", true)
                if (SMAPreference.getFromPref(
                        "PREF_USER_TYPE",
                        ""
                    ).equals(UserType.GUEST.type, ignoreCase = true)
                ) {
                    ScreenLauncher.launchCatalog(activity as BaseActivity)
                } else {
                    ScreenLauncher.launchHomeActivity(activity as BaseActivity, false)
                }
            }
        }
    }
}
