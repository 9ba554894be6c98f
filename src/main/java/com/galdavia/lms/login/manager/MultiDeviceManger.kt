/*
 * Opens the multi-device login error screen through ScreenLauncher, but only for a non-null
 * response whose error code appears in Utils.getMDLErrorCode(). The username it passes along is
 * read from phoneManger.
 */
package com.galdavia.lms.login.manager

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.login.PhoneManger
import com.galdavia.network.model.response.LoginResponse
import com.galdavia.util.Utils

/**
 * Multi Device Login manger
 */
class MultiDeviceManger(val phoneManger: PhoneManger?, val activity: BaseActivity?) {

    fun showMultiDeviceLogin(response: LoginResponse?) {

        if (response != null) {
            val code = response.error_code

            val mdlCode = Utils.getMDLErrorCode()
            if (mdlCode.contains(
                    code
                )
            ) {
                // A null phoneManger or null text falls back to an empty username.
                val username = phoneManger?.getText() ?: ""
                ScreenLauncher.launchMultiDeviceLoginError(
                    activity,
                    response,
                    username
                )
            }

        }

    }
}
