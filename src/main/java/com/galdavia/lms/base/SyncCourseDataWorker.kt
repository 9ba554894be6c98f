/*
 * Runs as a WorkManager job that uploads locally stored course data. It returns early when another
 * run is active and asks for a retry when there is no network. Otherwise it loads Ombook records
 * marked offline and pending upload, and passes each one with a matching OMbookManager to
 * TimeSpendManager.
 */
package com.galdavia.lms.base

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.ombook.manager.OMbookManager
import com.galdavia.lms.ombook.manager.TimeSpendManager
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.orm.SugarRecord

class SyncCourseDataWorker(val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
  companion object {
    @JvmField
    var running = false
  }

  @Synchronized
  private fun syncData():Result {
    // The flag is tested and set under the companion's lock, so only one run syncs at a time; an
    // overlapping run reports success without doing anything.
    synchronized(SyncCourseDataWorker) {
      if (running) {
        return Result.success()
      }
      running = true
    }
    try {
      if (!AppUtil.isNetworkAvailable(context)) {
        SMALog.d("SyncCourseDataService network not available")
            return Result.retry()
      }
      var ombookList = SugarRecord.find(Ombook::class.java, "offlinecontent = 1 and needupload = 1")
      if (ombookList.size == 0) {
        SMALog.d("  new offline Ombook founds size " + ombookList.size);
            return Result.success()
      }
      for (ombook in ombookList) {
        var ombookManager = OMbookManager(ombook.courseid, ombook.gradeid, ombook.ombookid, ombook.sub_course_id);
        TimeSpendManager.getInstance().syncOfflineCourse(ombook, ombookManager);
      }
      return Result.success()
    } catch (ex: Exception) {
      ex.printStackTrace()
          SMALog.e(ex)
    } finally {
      // Clearing the flag in finally releases the guard after early returns and exceptions alike;
      // a caught exception then falls through to Result.failure.
      synchronized(SyncCourseDataWorker) {
        running = false
      }
    }
    return Result.failure()
  }
  override fun doWork(): Result {
    return syncData()
  }
}
