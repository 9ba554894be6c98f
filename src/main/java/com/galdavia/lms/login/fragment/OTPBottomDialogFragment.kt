/*
 * Runs a one-time-password sign-in or registration inside a bottom sheet. The user enters a phone
 * number or email, the server is asked to send a code, and the typed code is sent back for
 * verification, with results reported to a SocialLoginListener. Button clicks drive the flow. A
 * successful sendOTP stores the OTPSendResponse and opens the verify panel with a five-minute
 * OtpTimer. A successful verify shows the verified panel and notifies the listener one second
 * later. SettingManager's phone, email or phone-or-email mode decides which input is accepted and
 * which hints and titles appear. While a request runs, showSDProgress blocks touches on the host
 * window until hideSDProgress clears the block.
 */
package com.galdavia.lms.login.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OTPPurpose
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.login.PhoneManger
import com.galdavia.lms.login.listener.OtpTimerListener
import com.galdavia.lms.login.listener.SocialLoginListener
import com.galdavia.lms.login.manager.OtpTimer
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.otp.OtpSendAPI
import com.galdavia.network.api.otp.OtpVerifyAPI
import com.galdavia.network.model.response.LoginResponse
import com.galdavia.network.model.response.OTPSendResponse
import com.galdavia.uimodule.util.UIUtils
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView
import com.galdavia.uimodule.views.AppFontEditText
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.AppTextInputLayout
import com.galdavia.uimodule.views.LeftAlignHintInputTextLayout
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.galdavia.util.ValidationUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OTPBottomDialogFragment : BottomSheetDialogFragment(), View.OnClickListener, OtpTimerListener {

    /**
     * Holds the purpose string read from KEY_TYPE. It is compared with OTPPurpose.LOGIN and
     * REGISTER to choose the flow, and both requests send it as otp_purpose.
     */
    private var type: String? = null
    /**
     * Read from KEY_EMAIL. It prefills the input field, and its form (email, phone or neither)
     * picks the title in showTitle.
     */
    private var userId: String? = null
    private var callingCode: String? = null

    /**
     * Set only by a successful send. It supplies otp_id for verification, and its presence lets a
     * failed later send bring back the resend button.
     */
    private var otpSendResponse: OTPSendResponse? = null
    var tvTitle: TextView? = null
    var tvMessage: TextView? = null
    var tvTimer: AppFontTextView? = null


    var inputTextLayout: LeftAlignHintInputTextLayout? = null
    var inputText: AppFontAutoCompleteTextView? = null
    /**
     * Wraps inputText and supplies the username text, trimmed calling code and country code for
     * both requests. It stays null if inputText or the activity is missing, and then
     * getText().toString() yields the text "null".
     */
    private var phoneManger: PhoneManger? = null

    var inputVerifyText: AppFontEditText? = null
    var inputVerifyTextLayout: AppTextInputLayout? = null

    var llClose: View? = null
    var llEnterOTP: View? = null
    var llVerifyOTP: View? = null
    var llVerifiedOTP: View? = null
    var btnSend: View? = null
    var btnVerify: View? = null
    var btnReSend: View? = null
    var progressBar: View? = null

    /**
     * At most one timer exists at a time, because startTimer cancels the previous one before
     * creating another.
     */
    private var otpTimer: OtpTimer? = null

    /**
     * Receives errors, login success and registration results. Every call is null-safe, so without
     * a listener the sheet still works but reports nothing outward.
     */
    var socialLoginListener: SocialLoginListener? = null

    /**
     * Used when type is neither login nor register, and when a send succeeds for such a type.
     */
    private fun hideAll() {
        llEnterOTP?.visibility = View.GONE
        llVerifyOTP?.visibility = View.GONE
        llVerifiedOTP?.visibility = View.GONE
    }

    /**
     * Resets the verify-panel controls before sending again. The timer restarts only if the new
     * send succeeds, through showVerifyOTP.
     */
    private fun reSendOTP() {
        tvTimer?.visibility = View.GONE
        btnVerify?.visibility = View.VISIBLE
        btnReSend?.visibility = View.GONE
        sendOTP()
    }

    /**
     * Clears the message and turns off error mode on both layouts, so no earlier error stays
     * visible.
     */
    private fun removeError() {
        inputVerifyTextLayout?.error = null
        inputTextLayout?.error = null
        inputTextLayout?.isErrorEnabled = false
        inputVerifyTextLayout?.isErrorEnabled = false
    }

    private fun removeError(layout: AppTextInputLayout?) {
        layout?.error = null
        layout?.isErrorEnabled = false
    }

    /**
     * Runs from the text watchers on every edit, so an error disappears as soon as the user types
     * in either field.
     */
    private fun removeValidationError() {
        removeError(inputVerifyTextLayout)
        removeError(inputTextLayout)
    }

    /**
     * Sends an OTP request to the server
     */
    private fun sendOTP() {
        // The first enabled mode, checked in the order phone, phone-or-email, email, decides
        // validation. If no mode is enabled, the text is sent unchecked. For example, in email
        // mode "abc" fails isEmailValid, so showError sets the please_enter_valid message for
        // email and no request is made.
        val username = phoneManger?.getText().toString()

        if (SettingManager.getInstance().isPhoneTypeEnabled()) {
            if (!ValidationUtils.isPhoneNumberValid(username)) {
                showError(inputTextLayout, username, getString(R.string.mobile_number))
                return
            }
        } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
            if (!ValidationUtils.isEmailValid(username) && !ValidationUtils.isPhoneNumberValid(username)) {
                showError(inputTextLayout, username, getString(R.string.email_or_phone))
                return
            }
        } else if (SettingManager.getInstance().isEmailTypeEnabled()) {
            if (!ValidationUtils.isEmailValid(username)) {
                showError(inputTextLayout, username, getString(R.string.email))
                return
            }
        }

        // Errors are cleared only after the input passes, so a rejected entry keeps its message.
        removeError()

        // Locks the window until one of the listener callbacks calls hideSDProgress.
        showSDProgress(true)

        OtpSendAPI.Builder()
            .setTag(this)
            .setOtp_purpose(type)
            .setUsername(username)
            .setCalling_code(phoneManger?.callingCodeTrim())
            .setListener(object : SMAVolleyListener<OTPSendResponse?> {
                override fun onResponse(response: OTPSendResponse?) {
                    // The reply can arrive after the sheet is gone. The getString and view calls
                    // that follow need an attached fragment, because Fragment.getString throws
                    // without a context.
                    if (!isAdded) return
                    if (response != null) {
                        // Status 1 counts as success. Any other status shows error_description
                        // under the input and forwards it to the listener.
                        if (response.status == 1) {
                            showVerifyOTP(response)
                        } else {
                            inputTextLayout?.error = response.error_description
                            socialLoginListener?.onError(response.error_description)
                            // The resend button returns only if an earlier send succeeded, which
                            // means after a failed resend. A failed first send leaves the send
                            // panel as it is.
                            if (otpSendResponse != null) showReSend()
                        }
                        hideSDProgress()
                    }
                }

                override fun onErrorResponse(error: VolleyError?) {
                    if (!isAdded) return
                    // The field shows the message only when it is non-empty, but the listener
                    // receives the error either way.
                    if (error != null && !TextUtils.isEmpty(error.localizedMessage)) {
                        inputTextLayout?.error = error.localizedMessage
                    }
                    socialLoginListener?.onError(error)
                    if (otpSendResponse != null) showReSend()
                    hideSDProgress()
                }
            })
            .build()
            .execute()
    }

    private fun setClickListeners() {
        btnSend?.setOnClickListener(this)
        btnVerify?.setOnClickListener(this)
        btnReSend?.setOnClickListener(this)
        llClose?.setOnClickListener(this)
        llClose?.setOnClickListener(this)
    }

    /**
     * Adds a TextWatcher whose afterTextChanged clears the validation errors of both fields,
     * whichever field changed.
     */
    private fun setOnFocusListener(editText: EditText?) {
        editText?.run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    removeValidationError()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })
        }
    }

    /**
     * The parameters shadow the fields of the same names. A non-empty errorMsg wins outright.
     * Otherwise empty input gets R.string.required and non-empty input gets please_enter_valid,
     * each formatted with the type label. For example, an empty entry in phone mode shows required
     * formatted with mobile_number.
     */
    private fun showError(
        inputTextLayout: AppTextInputLayout?,
        inputText: String?,
        type: String?,
        errorMsg: String? = null,
    ) {
        if (!TextUtils.isEmpty(errorMsg)) {
            inputTextLayout?.error = errorMsg
            return
        }
        if (TextUtils.isEmpty(inputText)) {
            inputTextLayout?.error = getString(R.string.required, type)
        } else {
            inputTextLayout?.error =
                getString(R.string.please_enter_valid, type)
        }
    }

    /**
     * Shows the verified panel and stops the timer at once. After LOGIN_DELAY (1000 ms) it
     * notifies the listener on the main thread. For REGISTER it passes the code, username and
     * country code to onOTPVerified and then dismisses. For other purposes it calls onLoginSuccess
     * and does not dismiss here.
     */
    private fun showHome(loginResponse: LoginResponse) {
        llEnterOTP?.visibility = View.GONE
        tvMessage?.visibility = View.GONE
        tvTimer?.visibility = View.GONE
        llVerifyOTP?.visibility = View.GONE
        llVerifiedOTP?.visibility = View.VISIBLE
        stopTimer()
        Handler(Looper.getMainLooper()).postDelayed({
            // The delayed block can run after the sheet has gone away, so any exception it throws
            // is logged instead of propagating.
            try {
                if (type == OTPPurpose.REGISTER.getType()) {
                    socialLoginListener?.onOTPVerified(
                        loginResponse,
                        inputVerifyText?.text.toString(),
                        phoneManger?.getText().toString(),
                        phoneManger?.countryCode
                    )

                    dismiss()
                } else {
                    socialLoginListener?.onLoginSuccess(loginResponse,null)
                }
            } catch (e: Exception) {
                SMALog.e(e)
            }
        }, LOGIN_DELAY)
    }

    /**
     * Keeps the verify button so the current code can still be submitted, and replaces the
     * countdown with the resend button.
     */
    private fun showReSend() {
        btnVerify?.visibility = View.VISIBLE
        tvTimer?.visibility = View.GONE
        btnReSend?.visibility = View.VISIBLE
    }

    private fun showSendOTP() {
        llEnterOTP?.visibility = View.VISIBLE
        llVerifyOTP?.visibility = View.GONE
        llVerifiedOTP?.visibility = View.GONE
        tvTimer?.visibility = View.GONE

        showTitle()

        // Hints follow the same mode order as validation in sendOTP. When no mode is enabled, the
        // generic username hint is used.
        if (SettingManager.getInstance().isPhoneTypeEnabled()) {
            inputTextLayout?.hint = getString(R.string.enter_mobile_number)
        } else if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
            inputTextLayout?.hint = getString(R.string.email_or_phone)
        } else if (SettingManager.getInstance().isEmailTypeEnabled()) {
            inputTextLayout?.hint = getString(R.string.email)
        } else {
            inputTextLayout?.hint = getString(R.string.str_username)
        }
    }

    /**
     * The message depends only on the mode. The title depends on userId: a valid email or phone
     * gives a "verify with" title, widened to email-or-phone in that mode. Anything else gives
     * login_with_otp with type capitalized.
     */
    private fun showTitle() {
        if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
            tvMessage?.text = getString(R.string.otp_message_email_phone, getString(R.string.email_or_phone))
        } else if (SettingManager.getInstance().isEmailTypeEnabled()) {
            tvMessage?.text = getString(R.string.otp_message_email_phone, getString(R.string.email))
        } else {
            tvMessage?.text = getString(
                R.string.otp_message_email,
                getString(R.string.sms),
                getString(R.string.mobile_number)
            )
        }

        if (ValidationUtils.isEmailValid(userId)) {
            if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
                tvTitle?.text = getString(R.string.verify_with_email_phone)
            } else {
                tvTitle?.text = getString(R.string.verify_with_email)
            }
        } else if (ValidationUtils.isPhoneNumberValid(userId)) {
            if (SettingManager.getInstance().isPhoneOrEmailTypeEnabled()) {
                tvTitle?.text = getString(R.string.verify_with_email_phone)
            } else {
                tvTitle?.text = getString(R.string.verify_with_phone)
            }
        } else {
            tvTitle?.text = getString(R.string.login_with_otp, UIUtils.capitalize(type))
        }
    }

    private fun showVerify() {
        llEnterOTP?.visibility = View.GONE
        llVerifyOTP?.visibility = View.VISIBLE
        llVerifiedOTP?.visibility = View.GONE

        tvTitle?.text = getString(R.string.login_with_otp, UIUtils.capitalize(type))
        // startTimer replaces this message with the server's otp_msg right after showVerify
        // returns.
        tvMessage?.text = getString(R.string.otp_message_email, getString(R.string.sms), getString(R.string.mobile_number))
        inputVerifyTextLayout?.hint = getString(R.string.enter_otp)
    }

    private fun showVerifyOTP(otpSendResponse: OTPSendResponse) {
        // Stored before startTimer runs, because startTimer reads otp_msg from it and verifyOTP
        // later needs otp_id.
        this.otpSendResponse = otpSendResponse
        if (OTPPurpose.LOGIN.getType() == type || OTPPurpose.REGISTER.getType() == type) {
            showVerify()
            startTimer()
        } else {
            hideAll()
        }
    }

    private fun startTimer() {
        tvTimer?.visibility = View.VISIBLE
        btnVerify?.visibility = View.VISIBLE
        btnReSend?.visibility = View.GONE
        stopTimer()
        // The host activity must be a BaseActivity (or null), or this cast throws. No timer is
        // made if tvTimer is null. Passing this as the listener means expiry calls
        // onRemainingTimeOver. The timer runs for 300000 ms with a 1000 ms interval.
        otpTimer = tvTimer?.let { OtpTimer(activity as BaseActivity?, FIVE_MIN, 1000, it, this) }
        otpTimer?.start()
        // Runs after the timer starts, so the server's text replaces the generic message set in
        // showVerify.
        tvMessage?.text = otpSendResponse?.otp_msg
    }

    /**
     * Safe to call repeatedly. Nulling the field makes later calls do nothing until a new timer
     * starts.
     */
    private fun stopTimer() {
        try {
            if (otpTimer != null) {
                otpTimer?.cancel()
                otpTimer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    private fun verifyOTP() {
        val otp = inputVerifyText?.text.toString()
        // An empty code is reported both to the listener and under the field. If no send has
        // succeeded, otpSendResponse is null and nothing happens.
        if (TextUtils.isEmpty(otp)) {
            socialLoginListener?.onError(getString(R.string.please_ente_otp))
            inputVerifyTextLayout?.error = getString(R.string.please_ente_otp)
            return
        }
        otpSendResponse?.let {
            verifyOTP(otp, it.otp_id)
        }
    }

    override fun onClick(v: View) {
        // Picks the action by view id. Clicks on views with other ids are ignored.
        when (v.id) {
            R.id.btn_send -> sendOTP()
            R.id.btn_resend -> reSendOTP()
            R.id.btn_verify -> verifyOTP()
            R.id.llClose -> {
                AppUtil.hideSoftKeyboard(activity)
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dailog_phone_layout, container, false)
    }

    /**
     * Stops the timer so it no longer drives the views being destroyed. Also clears the touch lock
     * so the host window is not left untouchable if a request was still running.
     */
    override fun onDestroyView() {
        AppUtil.hideSoftKeyboard(activity)
        stopTimer()
        hideSDProgress()
        super.onDestroyView()
    }

    /**
     * When the countdown ends, the user can request a new code.
     */
    override fun onRemainingTimeOver() {
        showReSend()
    }

    override fun onTick(timeRemaining: Int) {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Arguments are read before any view setup, because the purpose check at the end and
        // showTitle depend on type and userId.
        arguments?.let {
            type = it.getString("KEY_TYPE")
            userId = it.getString("KEY_EMAIL")
            callingCode = it.getString("calling_code")
        }
        tvTitle = view.findViewById(R.id.tvTitle)
        tvTimer = view.findViewById(R.id.tvTimer)
        tvMessage = view.findViewById(R.id.tvMessage)

        inputText = view.findViewById(R.id.input_text)
        inputTextLayout = view.findViewById(R.id.input_text_layout)

        inputVerifyText = view.findViewById(R.id.input_verify_text)
        inputVerifyTextLayout = view.findViewById(R.id.input_verify_text_layout)

        llClose = view.findViewById(R.id.llClose)
        llEnterOTP = view.findViewById(R.id.llEnterOTP)
        llVerifyOTP = view.findViewById(R.id.llVerifyOTP)
        llVerifiedOTP = view.findViewById(R.id.llVerifiedOTP)

        btnSend = view.findViewById(R.id.btn_send)
        btnVerify = view.findViewById(R.id.btn_verify)
        btnReSend = view.findViewById(R.id.btn_resend)
        progressBar = view.findViewById(R.id.materialLoader)

        inputText?.let {
            // PhoneManger is created only when both the input view and the activity exist.
            // callingCode from the arguments seeds its country code after init.
            phoneManger = activity?.let { it1 -> PhoneManger(it, false, it1) }
            phoneManger?.init(null, inputTextLayout)
            phoneManger?.countryCode = callingCode
        }
        // Prefills the field with the email or phone passed to newInstance.
        inputText?.setText(userId)
        setClickListeners()
        setOnFocusListener(inputText)
        setOnFocusListener(inputVerifyText)

        // Both LOGIN and REGISTER start on the send panel. Any other purpose hides every panel.
        if (OTPPurpose.LOGIN.getType() == type) {
            showSendOTP()
        } else if (OTPPurpose.REGISTER.getType() == type) {
            showSendOTP()
        } else {
            hideAll()
        }
    }

    /**
     * Verifies the entered OTP with the server
     */
    private fun verifyOTP(otp: String, otpId: Int) {

        showSDProgress(true)

        // The username is read again here, so the request carries whatever the field holds at
        // verify time. Along with it go the calling code, the stored otp_id and the device user
        // agent.
        val username = phoneManger?.getText().toString()

        OtpVerifyAPI.Builder()
            .setTag(this)
            .setOtp_purpose(type)
            .setOtp(otp)
            .setCalling_code(phoneManger?.callingCodeTrim())
            .setOtp_id(otpId)
            .setDeviceUA(Utils.getMDLDeviceUA())
            .setUsername(username)
            .setListener(object : SMAVolleyListener<LoginResponse?> {
                override fun onResponse(response: LoginResponse?) {
                    if (response != null) {
                        // Status 1 leads to showHome. Any other status shows error_description
                        // under the code field and forwards it to the listener.
                        if (response.status == 1) {
                            showHome(response)
                        } else {
                            inputVerifyTextLayout?.error = response.error_description
                            socialLoginListener?.onError(response.error_description)
                        }
                        hideSDProgress()
                    }
                }

                override fun onErrorResponse(error: VolleyError?) {
                    // The listener hears of the failure before the field shows a non-empty
                    // message.
                    socialLoginListener?.onError(error)

                    if (error != null && !TextUtils.isEmpty(error.localizedMessage)) {
                        inputVerifyTextLayout?.error = error.localizedMessage
                    }
                    hideSDProgress()
                }
            })
            .build()
            .execute()
    }

    /**
     * With lock true, FLAG_NOT_TOUCHABLE on the host window blocks every touch, including the
     * close control. Only hideSDProgress clears it.
     */
    fun showSDProgress(lock: Boolean) {
        showSDProgrss()

        if (lock) {
            try {
                activity?.window?.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                )
            } catch (e: Exception) {
                SMALog.e(e)
            }
        }
    }

    fun showSDProgrss() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Clears the touch flag even when it was never set, so one call suits both locked and unlocked
     * progress.
     */
    fun hideSDProgress() {
        progressBar?.visibility = View.GONE
        try {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    companion object {

        /**
         * Milliseconds between showing the verified panel and notifying the listener.
         */
        const val LOGIN_DELAY: Long = 1000
        /**
         * 5 × 60 × 1000 = 300000 ms, the length of the code countdown.
         */
        const val FIVE_MIN: Long = 5 * 60 * 1000

        /**
         * The bundle keys must match the ones onViewCreated reads. email and callingCode may be
         * null; onViewCreated then reads back null for them.
         */
        @JvmStatic
        fun newInstance(
            type: String, email: String?, callingCode: String?
        ): OTPBottomDialogFragment {

            val args = Bundle()
            args.putString("KEY_TYPE", type)
            args.putString("KEY_EMAIL", email)
            args.putString("calling_code", callingCode)

            val fragment = OTPBottomDialogFragment()
            fragment.setArguments(args)
            return fragment
        }
    }
}
