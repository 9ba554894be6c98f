/*
 * Recursively removes a file or directory path on a background thread. A progress indicator is
 * shown and hidden only when the context is a BaseActivity.
 */
package com.galdavia.lms.offline.tasks

import android.content.Context
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.DeviceStorage
import com.galdavia.util.COAsyncTask
import java.io.File

class OfflineOMBookDeleteFilesTask(val activity: Context, val fileStr: String) : COAsyncTask<Boolean?>() {
    override fun onPreExecute() {
        super.onPreExecute()
        if (activity is BaseActivity) {
            activity.showSDProgrss()
        }
    }

    override fun doInBackground(vararg params: Any?): Boolean? {
        try {
            // Any exception returns false, but onPostExecute ignores the result, so the caller
            // gets no report of the outcome.
            DeviceStorage.recursiveRemove(File(fileStr))
            return true
        } catch (e: Exception) {
            return false
        }

    }

    override fun onPostExecute(result: Boolean?) {
        super.onPostExecute(result)
        if (activity is BaseActivity) {
            activity.hideSDProgress()
        }
    }
}
