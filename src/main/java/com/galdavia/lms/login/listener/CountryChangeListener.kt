/*
 * Callback that receives a country code when the chosen country changes.
 */
package com.galdavia.lms.login.listener

interface CountryChangeListener {
    fun onChangeCountry(code: String)
}
