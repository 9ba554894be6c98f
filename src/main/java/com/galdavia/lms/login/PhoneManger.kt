/*
 * Keeps an international calling-code prefix such as "+91 " at the front of a login field while
 * the user types digits, and strips it again once the input holds other characters. init must run
 * first: it resolves the country and reads the phone and phone-or-email modes from settings. Until
 * init runs, both mode flags are false and the watcher changes nothing. onTextChanged rewrites the
 * text and sets a clear icon on the right, plus a country-list icon on the left when it has just
 * inserted the prefix. Tapping the left icon opens a country dialog, whose choice comes back
 * through onChangeCountry, which swaps the prefix and calls init again.
 */
package com.galdavia.lms.login

import android.annotation.SuppressLint
import android.content.Context
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import androidx.fragment.app.FragmentActivity
import com.galdavia.lms.R
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.login.listener.CountryChangeListener
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.network.model.response.DomainVerifyResponse
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView
import com.galdavia.uimodule.views.AppTextInputLayout
import com.galdavia.util.SMALog
import java.util.Locale

class PhoneManger constructor(
    var editText: AppFontAutoCompleteTextView,
    val onlyPhoneTypeEnabled: Boolean = false,
    val activity: FragmentActivity?,
) : TextWatcher, CountryChangeListener, AppFontAutoCompleteTextView.DrawableClickListener {
    private var appTextInputLayout: AppTextInputLayout? = null
    private var isPhoneTypeEnabled: Boolean = false
    private var isPhoneOrEmailTypeEnabled: Boolean = false
    /**
     * Holds the formatted prefix built by getCountryCode, for example "+91 ". It stays empty until
     * init resolves a country.
     */
    var countryCode: String? = ""
    /**
     * True once the drawables are set for the current non-empty text, so onTextChanged sets them
     * only once. clear and each prefix insert or removal reset it.
     */
    private var added: Boolean = false
    /**
     * Set only when a prefix has been inserted, and never reset here. It gates whether a tap on
     * the left drawable opens the country dialog.
     */
    private var countryCodeAdded: Boolean = false

    var countryCallingCode: DomainVerifyResponse.CountryCallingCode? = null

    init {
        editText.addTextChangedListener(this)
    }

    /**
     * Resets added so that the next non-empty input sets the drawables again. It also clears any
     * error shown on the input layout.
     */
    private fun clear() {
        added = false
        editText.setText("")
        BaseFragment.setDrawableForView(editText.context, editText, -2, -2, -2, -2)
        editText.clear()
        appTextInputLayout?.error = null
    }

    /**
     * Gets the user's country from the given code, or else from the SIM or network country,
     * or else from the default country in the settings.
     *
     * @param context context used to reach the telephony service
     * @param countryCode code of the country, may be null or empty
     */
    @SuppressLint("DefaultLocale")
    private fun getUserCountry(context: Context, countryCode: String?): DomainVerifyResponse.CountryCallingCode? {
        try {
            var code: String? = countryCode
            // An explicit code wins. The device is consulted only when none is given.
            if (code.isNullOrEmpty()) {
                val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                var simCountry = tm.simCountryIso
                // Only a two-letter ISO code is accepted. It is lower-cased with Locale.US so the
                // lookup does not depend on the device language.
                if (simCountry != null && simCountry.length == 2) { // SIM country code is available
                    simCountry = simCountry.lowercase(Locale.US)
                    code = simCountry
                } else if (tm.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
                    simCountry = tm.networkCountryIso
                    if (simCountry != null && simCountry.length == 2) { // network country code is available
                        simCountry = simCountry.lowercase(Locale.US)
                        code = simCountry
                    }
                }
                // The default country from settings is the last fallback.
                if (code.isNullOrEmpty()) {
                    code = SettingManager.getInstance().defaultCountry
                }
            }
            if(!code.isNullOrEmpty()) {
                return SettingManager.getInstance().getCountryCode(code)
            }
        } catch (e: java.lang.Exception) {
        }
        // Reached when no code could be found, the settings lookup returns nothing, or any
        // exception is thrown above.
        return null
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // Moves the caret to the end in either phone mode, so edits land after the prefix.
        if (isPhoneTypeEnabled || isPhoneOrEmailTypeEnabled) {
            editText.setSelection(editText.text.length)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun afterTextChanged(s: Editable?) {
    }

    /**
     * Returns the trimmed prefix only when the field minus its prefix is all digits. For example,
     * "+91 98765" with countryCode "+91 " gives "+91", while "+91 abc" gives null.
     */
    fun callingCodeTrim(): String? {
        return if (TextUtils.isDigitsOnly(getText()) && this.countryCode != null) {
            this.countryCode?.trim()
        } else {
            null
        }
    }

    /**
     * In either phone mode, removes every exact occurrence of the trimmed prefix. For example,
     * "+91 98765" with "+91 " becomes "98765".
     */
    fun getText(): String {
        var text = editText.text.toString().trim()
        if (isPhoneOrEmailTypeEnabled || isPhoneTypeEnabled) {
            if (countryCode != null) {
                text = text.replace(countryCode!!.trim(), "", false).trim()
                text = text.trim()
            }
        }
        return text
    }

    /**
     * For a resolved cc of "91", countryCode becomes "+91 ". If no country is found, the previous
     * countryCode and countryCallingCode are kept.
     */
    fun init(code: String?, appTextInputLayout: AppTextInputLayout?) {
        var country: String? = null
        val userCountry = getUserCountry(editText.context, code)
        if (userCountry != null) {
            country = userCountry.cc
            this.countryCode = getCountryCode(country!!)
            this.countryCallingCode = userCountry
        }
        this.appTextInputLayout = appTextInputLayout
        // When onlyPhoneTypeEnabled is set, the settings are not read and the field becomes
        // numeric. Otherwise the settings decide both mode flags, and the field is numeric only
        // for phone type.
        this.isPhoneTypeEnabled = onlyPhoneTypeEnabled
        if (!isPhoneTypeEnabled) {
            isPhoneTypeEnabled = SettingManager.getInstance().isPhoneTypeEnabled
            isPhoneOrEmailTypeEnabled = SettingManager.getInstance().isPhoneOrEmailTypeEnabled
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
        }
        if (isPhoneTypeEnabled) {
            editText.inputType = InputType.TYPE_CLASS_NUMBER
        }
    }

    override fun onChangeCountry(countryCode: String) {
        var cc: String?
        val number = editText.text.toString().trim()
        // With text present, the argument is looked up in settings and its cc is used. With an
        // empty field, the argument itself is used as the cc.
        if (number.isNotEmpty()) {
            cc = SettingManager.getInstance().getCountryCode(countryCode)?.cc
        } else {
            cc = countryCode
        }

        if (!cc.isNullOrEmpty()) {
            val countryCodes = getCountryCode(cc)
            val cc2: String? = this.countryCode
            if (cc2 != null) {
                // Swaps the old prefix for the new one, for example "+91 98765" to "+44 98765".
                // setText re-enters onTextChanged.
                val newText: String = number.replace(cc2, countryCodes, false)
                editText.setText(newText)
            }
        }
        init(countryCode, appTextInputLayout)
        editText.setSelection(editText.text.length)
    }

    override fun onClick(target: AppFontAutoCompleteTextView.DrawableClickListener.DrawablePosition?) {
        when (target) {
            AppFontAutoCompleteTextView.DrawableClickListener.DrawablePosition.LEFT -> {
                //drawable left clicked
                if (countryCodeAdded) {
                    // Passes the current trimmed prefix so the dialog knows the selection, or null
                    // when the text is not numeric.
                    ScreenLauncher.launchCountryDailog(activity, callingCodeTrim(), this)
                }
            }
            AppFontAutoCompleteTextView.DrawableClickListener.DrawablePosition.RIGHT -> {
                //drawable right clicked
                clear()
            }
            else -> {

            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Detaches itself so the setText calls below do not re-enter this method. It re-attaches
        // at the end, even after an exception.
        editText.removeTextChangedListener(this)
        try {
            val number = getText().trim()
            var leftDrawable = -2
            if (isPhoneTypeEnabled || isPhoneOrEmailTypeEnabled) {
                if (number.length == 0) {
                    clear()
                }
                val cc = countryCode
                if (cc != null && cc.isNotEmpty()) {
                    if (TextUtils.isDigitsOnly(number)) {
                        // Prepends the prefix when the raw text lacks it. removePrefix drops a
                        // bare "+91" so it is not doubled: typing "9" gives "+91 9", and "+919"
                        // gives "+91 9".
                        if (!s.toString().startsWith(cc) && number.isNotEmpty()) {
                            editText.setText(cc + s.toString().removePrefix(cc.trim()))
                            editText.setSelection(editText.text.length)
                            leftDrawable = R.drawable.ic_baseline_list_24
                            added = false
                            countryCodeAdded = true
                        }
                    } else {
                        // Once a non-digit appears, the prefix is removed, for example "+91 a"
                        // becomes "a". The count != 0 check skips changes that only delete
                        // characters.
                        if (s.toString().startsWith(cc) && count != 0) {
                            editText.setText(s?.toString()?.replace(cc, "", false))
                            editText.setSelection(editText.text.length)
                            added = false
                        }
                    }
                }
                // The left icon is set only when this call inserted the prefix. Otherwise -2 is
                // passed for it.
                if (number.isNotEmpty() && !added) {
                    BaseFragment.setDrawableForView(
                        editText.context, editText, leftDrawable, -2,
                        R.drawable.ic_close_black_24dp, -2
                    )
                    editText.setDrawableClickListener(
                        this,
                        countryCode,
                        (isPhoneTypeEnabled || isPhoneOrEmailTypeEnabled)
                    )
                    added = true
                }
            }
        } catch (e: Exception) {
            SMALog.e(e)
        }

        editText.addTextChangedListener(this)
    }

    /**
     * The trailing space separates the prefix from the number. getText and removePrefix trim it
     * away before matching.
     */
    private fun getCountryCode(code: String): String {
        return "+$code "
    }




}
