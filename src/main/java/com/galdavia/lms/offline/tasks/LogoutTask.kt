/*
 * Logs the user out on a background thread, with a progress indicator shown before and hidden
 * after. The work logs the user out locally, calls the logout API unless isACD is set, and clears
 * application data. The main thread then opens the login screen.
 */
package com.galdavia.lms.offline.tasks

import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.application.SMAApplication
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.UserUtils
import com.galdavia.network.api.LogoutAPI
import com.galdavia.util.COAsyncTask

class LogoutTask(private var activity: BaseActivity?, private var isACD: Boolean) : COAsyncTask<Boolean?>() {
    override fun onPreExecute() {
        super.onPreExecute()
        activity?.showSDProgrss()
    }

    override fun doInBackground(vararg params: Any?): Boolean? {
        try {
            UserUtils.logoutUser(isACD, activity)
            // When isACD is true, only the local logout and the data clearing run, with no network
            // call.
            if (!isACD) {
                LogoutAPI.Builder().build().execute()
            }
            SMAApplication.clearData()
            return true

        } catch (e: Exception) {
            // Any exception returns false, and local data is still cleared. The login
            // screen still opens either way.
            runCatching { SMAApplication.clearData() }
            return false
        }

    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        // With no activity, the progress indicator is left alone and no login screen is launched.
        if (activity == null) {
            return
        }
        activity?.hideSDProgress()
        ScreenLauncher.launchLoginActivity(activity)
    }
}
