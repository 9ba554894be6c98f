/*
 * Reports the Microsoft sign-in outcome: a capability and ID token, or an error.
 */
package com.galdavia.lms.login.listener

import com.android.volley.VolleyError

interface MicrosoftLoginListener {
    fun onLoginSuccess(capability: String, idToken: String)
    fun onError(e: VolleyError?)
    fun onError(message: String?)
}
