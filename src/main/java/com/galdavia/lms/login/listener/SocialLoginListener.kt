/*
 * Receives social login outcomes: success, OTP verified with phone credentials and dial code, a
 * server error response, or a failure.
 */
package com.galdavia.lms.login.listener

import com.android.volley.VolleyError
import com.galdavia.network.model.response.LoginResponse

interface SocialLoginListener {
    fun onLoginSuccess(response: LoginResponse, message: String?)
    fun onOTPVerified(response: LoginResponse?, mobile: String, password: String, countryDialCode: String?)
    fun setSeverError(response: LoginResponse?)
    fun onError(e: VolleyError?)
    fun onError(message: String?)


}
