/*
 * A WorkManager job that, on each run, asks the system DownloadManager for downloads that are
 * pending, running, paused or failed and removes the first one found. doWork only delegates to
 * checkAndCleanDownloads, which reports success even when the query or the removal throws.
 */
package com.galdavia.lms.offline.worker

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galdavia.util.SMALog

class RemoveDownloadsWorker(private val context: Context, private val workerParameters: WorkerParameters) : Worker(context,workerParameters) {



    @SuppressLint("Range")
    fun checkAndCleanDownloads(): Result {
        try {
            val query = DownloadManager.Query()
            // The status constants are bit flags, so OR-ing them matches a download in any of
            // these four states.
            query.setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED or DownloadManager.STATUS_FAILED)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cur = manager.query(query)
            var downloadId = 0L
            val startTime = System.currentTimeMillis()

            // only the first matching download is removed
            if (cur.count > 0 && cur.moveToFirst()) {
                // remove cancels the download and deletes any partial file. Its return value,
                // logged here, is the number of downloads removed.
                downloadId = cur.getLong(cur.getColumnIndex(DownloadManager.COLUMN_ID))

                SMALog.d("checkAndCleanDownloads downloadStatus downloadId " + downloadId + " removeStatus " +
                        manager.remove(downloadId))
            }
            cur.close()
        }catch (e:Exception){
            e.printStackTrace()
            SMALog.e(e)
        }
       return  Result.success()

    }

    override fun doWork(): Result {
        return  checkAndCleanDownloads()
    }
}
