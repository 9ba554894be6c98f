/*
 * Watches Android DownloadManager downloads of teach-kit pages and moves each finished file into
 * the page's offline folder through OfflineEncryption. Two paths reach the same handling: a
 * broadcast receiver for ACTION_DOWNLOAD_COMPLETE, and a coroutine loop that calls listen every
 * REFRESH_INTERVAL while downloading or checkDownloading is set. Both paths look up the pages
 * cached as downloading for a URL and pass each one to onDownloadSuccess. That method copies the
 * file, saves the page's path and size, and updates the batch queue. Progress and status messages
 * go to CONotificationManager. register must run before anything happens, and unregister clears
 * both flags so the loop ends.
 */
package com.galdavia.lms.offline.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.work.ListenableWorker
import com.galdavia.lms.R
import com.galdavia.lms.base.enums.DownloadPageType
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.base.enums.OfflineContentType
import com.galdavia.lms.base.enums.OfflineDownloadStatus
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.Cofile
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TTeachkitpage
import com.galdavia.lms.home.utils.CONotificationManager
import com.galdavia.lms.offline.worker.DownloadTeachkitWorker
import com.galdavia.lms.ombook.manager.OMbookOfflineManager
import com.galdavia.lms.teacher.teachkit.cache.TeachKitCacheManager
import com.galdavia.util.SMALog
import java.io.File
import java.util.Collections
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * context is nullable, but construction dereferences it twice, so a null context makes the
 * constructor throw.
 */
class DownloadMangerListener(val context: Context?, val downloadType: OfflineContentType) {
    /**
     * The cast fails on a null context, because the result of a null-safe call cannot be cast to
     * the non-null DownloadManager type.
     */
    val manager: DownloadManager = context?.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    /**
     * Maps a DownloadManager id to the page it serves. listen writes to it on the polling
     * coroutine and the receiver removes from it on its own thread, which is why it is a
     * synchronized map.
     */
    private val ombookpageHashMap: MutableMap<Long, TTeachkitpage> = Collections.synchronizedMap(HashMap())
    /**
     * While either of these flags is true, startRepeatingJob keeps polling. downloadListen sets
     * the first and checkForRegister sets the second. updateDownloadQueue and unregister clear
     * both.
     */
    var downloading = false
    var checkDownloading = false
    val cacheManager: TeachKitCacheManager = TeachKitCacheManager(context!!)
    /**
     * This is fixed to PAGE, so every `=== DownloadPageType.PAGE` test in listen passes and
     * updateFilePath always writes offlineurl.
     */
    val downloadPageType: DownloadPageType = DownloadPageType.PAGE
    /**
     * This is the delay in milliseconds between two listen passes of the polling loop.
     */
    val REFRESH_INTERVAL = 3000L


    /**
     * Runs once for each completed download that the system broadcasts, once register has
     * registered it.
     */
    var onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            try {
                val bundle = intent.extras
                // A missing extra gives -1, so only ids greater than zero are handled.
                val downloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                if (downloadID > 0) {
                    // The query and file copy run on a new thread so that onReceive, which runs on
                    // the main thread, returns at once.
                    Thread{
                        updateDownloadSucessfull(downloadID)
                    }.start()
                }
            } catch (e: java.lang.Exception) {
                SMALog.e(e)
            }
        }
    }

    /**
     * This is synchronized on the instance, so the receiver thread and the polling coroutine never
     * copy at the same time. url is the local path of the file the DownloadManager wrote, and file
     * is the page's destination in its offline folder.
     */
    @Synchronized
    private fun onDownloadSuccess(
        url: String,
        file: File,
        urlstring: String,
        ombookpage: TTeachkitpage,
        progress: Double
    ) {
        val tempFile = File(url)
        try {
            // The copy is skipped for a missing or empty source. The queue update, the map removal
            // and the PAGE_DOWNLOADED message below still happen in that case.
            if (tempFile.exists() && tempFile.length() > 0) {
                copy(tempFile, file)
                // The path and size are saved only when the encrypted destination was written with
                // content. updateFileSize then replaces contentsize with the size of the whole
                // offline folder.
                if (file.exists() && file.length() > 0) {
                    updateFilePath(file, urlstring, ombookpage, downloadPageType, progress)
                    updateFileSize(context, ombookpage, 100)
                }
            }
            // DownloadManager.remove also deletes the downloaded file, so the callers remove the
            // download after every page that shares its URL has its copy.
            updateDownloadQueue(ombookpage)
            SMALog.d(tempFile.exists().toString() + " moved url " + file.exists() + " " + file.absolutePath)
            // This drops the page id from the shared map that DownloadTeachkitWorker keeps.
            DownloadTeachkitWorker.downloadMap.remove(ombookpage.id)
            sendMessage(
                context?.getString(R.string.downloaded_successfully),
                OfflineDownloadStatus.PAGE_DOWNLOADED.status,
                ombookpage.teachkitid
            )
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }




    /**
     * Packs the teach-kit id, the message, the content type and the status into an
     * ACTION_OFFLINE_DOWNLOAD_TEACHKIT intent and hands it to CONotificationManager.
     */
    private fun sendMessage(message: String?, status: Int, itemId: Int): ListenableWorker.Result {
        val bundle = Bundle()
        bundle.putInt("KEY_TEACHKIT_ID", itemId)
        bundle.putString("KEY_MESSAGE", message)
        bundle.putInt("KEY_TYPE", downloadType.type)
        bundle.putInt("KEY_STATUS", status)
        val intent = Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT")
        intent.action = "ACTION_OFFLINE_DOWNLOAD_TEACHKIT"
        intent.putExtras(bundle)
        CONotificationManager.updateNotificationMessage(intent)
        SMALog.d(" sendMessage called ")
        // Every caller ignores this return value.
        return ListenableWorker.Result.success()
    }

    /**
     * Sends a percentage from 0 to 100 through the same intent action as sendMessage. The action
     * comes from the Intent constructor.
     */
    private fun sendProgress(progress: Double, itemId: Int) {
        val bundle = Bundle()
        bundle.putInt("KEY_TEACHKIT_ID", itemId)
        bundle.putInt("KEY_TYPE", downloadType.type)
        bundle.putDouble("KEY_PROGRESS", progress)
        val intent = Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT")
        intent.putExtras(bundle)
        CONotificationManager.updateNotificationMessage(intent)
        SMALog.d(" sendProgress called $progress ")
    }

    /**
     * Each call launches its own loop. Calling both downloadListen and checkForRegister therefore
     * runs two loops side by side. The condition is checked first, so with both flags false the
     * loop exits without calling listen.
     */
    private fun startRepeatingJob(timeInterval: Long): Job {
        return CoroutineScope(Dispatchers.Default).launch {
            // Once a flag is cleared, the loop stops after the current delay ends.
            while (downloading || checkDownloading) {
                listen()
                delay(timeInterval)
            }
        }
    }

    /**
     * Ends the teach-kit's download entries when no batch row exists or when totaldownloaded has
     * reached totalpages. For example, a batch at 12 of 12 pages is ended, and one at 11 of 12 is
     * left alone.
     */
    private fun updateDownloadQueue(ombookpage: TTeachkitpage) {
        val batch = TBatchTeachkit.getTBatchTeachkits(ombookpage.teachkitid).getOrNull(0)
        if (batch == null || batch.totaldownloaded == batch.totalpages) {
            // Polling stops only when no page downloads remain in BaseFragment's list. Otherwise
            // the loop keeps running for the other pages.
            if (BaseFragment.getCurrentPageDownloadList().isEmpty()) {
                downloading = false
                checkDownloading = false
            }
            // The teach-kit id is removed under this listener's content type and also under
            // TEACHKIT.
            BaseFragment.removeCurrentDownload(ombookpage.teachkitid.toLong(), downloadType.type)
            BaseFragment.removeCurrentDownload(ombookpage.teachkitid.toLong(), OfflineContentType.TEACHKIT.type)
        }
    }

    /**
     * Handles one completed download id. The status filter ORs every status, so a failed download
     * is read too. The status is only logged, and onDownloadSuccess's own existence and length
     * check decides whether anything is copied.
     */
    @SuppressLint("Range")
    private fun updateDownloadSucessfull(downloadID: Long) {
        try {
            val query = DownloadManager.Query()
            query.setFilterById(downloadID)
            query.setFilterByStatus(
                DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED or
                        DownloadManager.STATUS_SUCCESSFUL or DownloadManager.STATUS_FAILED
            )
            manager.query(query).use { cursor ->
            if (cursor.moveToFirst()) {
                // The URI is the remote URL, which is the key for finding the pages cached as
                // downloading.
                val urlstring = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                if (TextUtils.isEmpty(urlstring)) {
                    SMALog.d("this url is progress $urlstring} downloadStatus $status")
                    return
                }
                SMALog.d("this url is progress $urlstring} downloadStatus $status")
                // Several pages can share one URL, and each one gets its own copy of the same
                // downloaded file.
                var filesCache = cacheManager.getDownloadingTeachKitPages(urlstring)
                if (filesCache.isEmpty()) return
                for (ombookpage in filesCache) {
                    val filename = Cofile.getFileNameFromUrl(urlstring!!)
                    val offlineFilePath = ombookpage.getOfflinePath(context)
                    val tempFile = File(offlineFilePath, filename)
                    // The entry is removed on every pass of the loop. The first pass removes it
                    // and the later passes do nothing.
                    ombookpageHashMap.remove(downloadID)
                    BaseFragment.removeCurrentDownload(ombookpage.id.toLong(), OfflineContentType.PAGE.type)
                    var path =cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                    // COLUMN_LOCAL_URI holds a file URI; its path is the downloaded file.
                    if (!path.isNullOrEmpty()) {
                        path = Uri.parse(path).path
                    }
                    // The page always goes through as complete at 100.0, whatever the cursor
                    // reports for its bytes.
                    onDownloadSuccess(path,tempFile,urlstring,ombookpage,100.0)
                }
                // This runs only after the loop, so every page has been copied before the
                // downloaded file is deleted.
                manager.remove(downloadID)
            }
            }
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    /**
     * This takes an Ombookpage, and the callers pass a TTeachkitpage to it. It saves the page's
     * destination path, its current length and its progress.
     */
    private fun updateFilePath(file: File, url: String, ombookpage: Ombookpage, type: DownloadPageType, progress: Double) {
        val size = file.length()
        // URLs that contain stylesheet.css leave the page record unchanged.
        if (url.contains("stylesheet.css")) {
            return
        }
        if (type == DownloadPageType.PRACTICE_PAGE) {
            ombookpage.offlineprac_ntn = file.absolutePath
        } else if (type == DownloadPageType.VOICE_PAGE) {
            ombookpage.offlinevoiceurl = file.absolutePath
        } else {
            ombookpage.offlineurl = file.absolutePath
        }
        // The length is 0 when the file does not exist yet. That is the case when listen records
        // the destination before any copy.
        ombookpage.contentsize = size
        ombookpage.progress = progress
        ombookpage.save()
    }


    /**
     * Sets contentsize to the size of the page's whole offline folder. The downloaded count is
     * raised only when the page has no existing practice file. type is passed on as given, and
     * onDownloadSuccess always passes 100.
     */
    private fun updateFileSize(context: Context?, ombookpage: TTeachkitpage, type: Int) {

        val cacheManager = TeachKitCacheManager(
            ombookpage.teachkitid, context!!
        )
        val ombookOfflineManager = OMbookOfflineManager(ombookpage.teachkitid)
        // The size measured here overwrites the single-file length that updateFilePath just saved.
        val size = Utils.getSize(ombookpage.getOfflinePath(context))
        ombookpage.contentsize = size
        ombookpage.save()
        var file: File? = null
        if (!TextUtils.isEmpty(ombookpage.getOfflinePrac_ntnUrl(context))) {
            file = File(ombookpage.getOfflinePrac_ntnUrl(context))
        }
        // CHAPTER downloads are counted by the chapter id through OMbookOfflineManager. Every
        // other content type is counted per page through TeachKitCacheManager.
        if (file == null || !file.exists()) {
            if (downloadType == OfflineContentType.CHAPTER) {
                ombookOfflineManager.updateDownloadedCount(size, ombookpage.getCid())
            } else {
                cacheManager.updateDownloadedCount(size, ombookpage, type)
            }
        }
    }

    /**
     * Sets checkDownloading before register, so the first check of the polling loop already sees a
     * set flag.
     */
    fun checkForRegister() {
        checkDownloading = true
        register()
    }

    /**
     * The destination gets the output of OfflineEncryption, not a byte copy. A destination that
     * already exists is deleted first, so it is replaced. Exceptions from the encryption reach the
     * caller's catch.
     */
    @Throws(Exception::class)
    fun copy(src: File, dst: File) {
        if (dst.exists()) {
            dst.delete()
        }
        OfflineEncryption.encrypt(src.absolutePath, dst.absolutePath, context)
    }

    /**
     * Sets downloading before register, so the polling loop starts with a flag set.
     */
    fun downloadListen() {
        downloading = true
        register()
    }


    /**
     * One polling pass over a single cursor. It reads only the first row. The pass returns after
     * that row's pages are handled, or earlier when the row has no URI, the cursor is empty, the
     * URL has no cached pages, the file already exists, or on an exception.
     */
    @SuppressLint("Range")
    fun listen() {

        try {
            val query = DownloadManager.Query()
            query.setFilterByStatus(
                DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED or
                        DownloadManager.STATUS_SUCCESSFUL or DownloadManager.STATUS_FAILED
            )
            // No row is read until 2000 ms have passed since this time, so each pass spins for
            // about two seconds before it reads anything.
            var initTime = System.currentTimeMillis()

                // Only the first row of the query is read, whatever number of downloads the system
                // holds.
                manager.query(query).use { cursor ->

                        while (true){
                            var urlstring: String? = null
                            var downloadStatus = 0
                            var filesCache: List<TTeachkitpage> = emptyList()
                            var downloadId = 0
                            try {
                                while (true) {
                                    // An empty query closes the cursor and ends the pass.
                                    if (!cursor.moveToFirst()) {
                                        cursor.close()
                                        return
                                    }
                                    val now = System.currentTimeMillis()
                                    // This is a busy wait that re-checks the clock without
                                    // sleeping until the two-second window has elapsed.
                                    if ((now - initTime) > 2000) {
                                        downloadId = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_ID))
                                        urlstring = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))
                                        downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                                        if (TextUtils.isEmpty(urlstring)) {
                                            checkDownloading = false
                                            SMALog.d("this url is progress $urlstring} downloadStatus $downloadStatus")
                                            return
                                        }
                                        SMALog.d("this url is progress $urlstring} downloadStatus $downloadStatus")
                                        filesCache = cacheManager.getDownloadingTeachKitPages(urlstring!!)
                                        // A URL with no cached downloading pages ends the pass
                                        // without changing either flag.
                                        if (filesCache.isEmpty()) return
                                        break
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                return
                            }

                            var copied = false
                            // When a page's processing throws, the inner catch skips only that
                            // page. An exception outside the inner try ends the whole pass.
                            for (ombookpage in filesCache) {
                                try {
                                    val pageId = ombookpage.teachkitid.toLong()
                                    val filename = Cofile.getFileNameFromUrl(urlstring!!)
                                    val offlineFilePath = ombookpage.getOfflinePath(context)
                                    val tempFile = File(offlineFilePath, filename)
                                    ombookpageHashMap[downloadId.toLong()] = ombookpage

                                    // The page's destination is recorded with progress 0.0 before
                                    // the file exists, so the saved size here is 0.
                                    updateFilePath(tempFile, urlstring, ombookpage, downloadPageType, 0.0)

                                    try {
                                        // With no network, the teach-kit is dropped from the
                                        // current downloads and a FAILED message is sent. The loop
                                        // then breaks and the pass returns.
                                        if (!com.galdavia.util.Utils.isInternetAvailable(context)) {
                                            BaseFragment.removeCurrentDownload(pageId, downloadType.type)
                                            sendMessage(context?.getString(R.string.no_network), OfflineDownloadStatus.FAILED.status, ombookpage.teachkitid)
                                            break
                                        }

                                        // A destination file that already exists is copied again
                                        // from the download. Then the download is removed and the
                                        // pass returns, so any later pages in filesCache wait for
                                        // another pass.
                                        if (tempFile.exists() && downloadPageType === DownloadPageType.PAGE) {
                                            updateDownloadQueue(ombookpage)
                                            BaseFragment.removeCurrentDownload(ombookpage.getId().toLong(), OfflineContentType.PAGE.type)
                                            var path = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))
                                            if (!path.isNullOrEmpty()) {
                                                path = Uri.parse(path).path
                                            }

                                            onDownloadSuccess(path, tempFile, urlstring, ombookpage, 100.0)
                                            manager.remove(downloadId.toLong())
                                            return
                                        }

                                        val idx_total_size = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                                        val idx_bytes_so_far = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                                        // The size columns are read with getInt and then widened
                                        // to Long.
                                        val total_size = cursor.getInt(idx_total_size).toLong()
                                        val bytes_so_far = cursor.getInt(idx_bytes_so_far).toLong()

                                        var progress = 0.0
                                        // The DownloadManager reports -1 for the total while the
                                        // size is unknown. In that case no progress is computed
                                        // and progress stays at 0.0.
                                        if (total_size != -1L) {
                                            BaseFragment.addCurrentDownload(pageId, downloadType.type)
                                            // For example, 1,500,000 bytes of 3,000,000 gives
                                            // 1,500,000 × 100.0 / 3,000,000 = 50.0.
                                            progress = bytes_so_far * 100.0 / total_size
                                            SMALog.d(" progress download $progress")
                                            if (ombookpage.ptype == OMBookPageType.PDF.type ||
                                                downloadPageType === DownloadPageType.PAGE
                                            ) {
                                                sendProgress(progress, ombookpage.teachkitid)
                                                // The copy happens here only when the bytes match
                                                // exactly, which gives exactly 100.0. It sets
                                                // copied, so the download is removed after the loop.
                                                if (progress == 100.0) {
                                                    val uri =
                                                        Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                                                    val path = uri.path
                                                    onDownloadSuccess(
                                                        path.toString(), tempFile,
                                                        urlstring, ombookpage, progress
                                                    )
                                                    copied = true
                                                }
                                            }
                                        }
                                        initTime = System.currentTimeMillis()

                                        // Copying on STATUS_SUCCESSFUL covers downloads whose
                                        // progress never reached 100.0, such as ones with an
                                        // unknown total size. STATUS_FAILED and a status value of
                                        // -2 both end the queue entry and send FAILED. The
                                        // STATUS_FAILED branch also closes the cursor and adds the
                                        // reason code to the message.
                                        when (downloadStatus) {
                                            DownloadManager.STATUS_SUCCESSFUL -> if (progress != 100.0) {
                                                val uri =
                                                    Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)))
                                                val path = uri.path
                                                onDownloadSuccess(
                                                    path.toString(), tempFile,
                                                    urlstring, ombookpage, progress
                                                )
                                                copied = true
                                            }
                                            DownloadManager.STATUS_FAILED -> {
                                                updateDownloadQueue(ombookpage)
                                                val reason = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_REASON))
                                                SMALog.i("downloadStatus Reason: $reason")
                                                cursor.close()
                                                SMALog.d(" downloadStatus  failed $downloadStatus")
                                                SMALog.d(" downloadStatus  failed $urlstring")
                                                sendMessage(
                                                    context?.getString(R.string.error_in_downloading) + " " + reason,
                                                    OfflineDownloadStatus.FAILED.status,
                                                    ombookpage.teachkitid
                                                )
                                            }
                                            -2 -> {
                                                updateDownloadQueue(ombookpage)
                                                sendMessage(
                                                    context?.getString(R.string.error_in_downloading),
                                                    OfflineDownloadStatus.FAILED.status,
                                                    ombookpage.teachkitid
                                                )
                                            }
                                        }
                                    } catch (e: java.lang.Exception) {
                                        // A failure on one page is only printed, and the loop
                                        // moves on to the next page.
                                        e.printStackTrace()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    return
                                }
                            }
                            // Removed once every page of this URL has its copy (it deletes the file).
                            if (copied) {
                                manager.remove(downloadId.toLong())
                            }
                            return
                        }




                }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The receiver and the polling loop are started independently. A failed registration is
     * logged, and polling still starts.
     */
    fun register() {
        try {
            context?.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        } catch (e: java.lang.Exception) {
            SMALog.e(e)
        }
        // The Job is not kept. The loop can only be stopped by clearing the flags.
        startRepeatingJob(REFRESH_INTERVAL)
    }

    /**
     * Clearing the flags ends the polling loop at its next check, and any listen pass already
     * running finishes first.
     */
    fun unregister() {
        downloading = false
        checkDownloading = false
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered, for
            // example on a second unregister. Here that exception is only logged.
            context?.unregisterReceiver(onComplete)
        } catch (e: java.lang.Exception) {
            SMALog.e(e)
        }
    }
}
