/*
 * Queues background jobs on WorkManager for one activity and reacts to their results on the UI.
 * Teachkit, PDF and chapter downloads, log upload, cleanup and course sync each enqueue a one-time
 * request. Each then observes that request's WorkInfo LiveData with the activity as lifecycle
 * owner, so callbacks run on the main thread and are removed when the activity is destroyed. Page
 * file downloads go through FileDownloadWorker, and the shared PDF map keeps one work id per page
 * so repeated calls attach to the same work instead of enqueuing again. When that work succeeds,
 * the returned URI is resolved to a file path through MediaStore, the file is encrypted into the
 * page's offline folder, the path is saved on the page and a status intent goes to
 * CONotificationManager. downloadTeachkitTask is the one path that runs a task directly instead of
 * through WorkManager.
 */
package com.galdavia.lms.offline.manager

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.galdavia.lms.R
import com.galdavia.lms.base.SyncCourseDataWorker
import com.galdavia.lms.base.UploadLogWorker
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OfflineContentType
import com.galdavia.lms.base.enums.OfflineDownloadStatus
import com.galdavia.lms.db.Cofile
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.home.utils.CONotificationManager
import com.galdavia.lms.offline.OfflineService
import com.galdavia.lms.offline.new_.FileDownloadWorker
import com.galdavia.lms.offline.utils.OfflineEncryption
import com.galdavia.lms.offline.worker.DownloadTeachkitTask
import com.galdavia.lms.offline.worker.DownloadTeachkitWorker
import com.galdavia.lms.offline.worker.RemoveDownloadsWorker
import com.galdavia.uimodule.util.UIUtils
import com.galdavia.util.COAsyncTask
import com.galdavia.util.SMALog
import java.io.File
import java.util.Collections
import java.util.UUID

/**
 * Every observer here is bound to the given activity; WorkManager.getInstance returns the
 * process-wide instance, and the PDF map is shared by all instances of this class.
 */
class COWorkManger(val context: BaseActivity) {
    private val workManager: WorkManager = WorkManager.getInstance(context)
    /**
     * Set only by downloadTeachkit, to the last request it enqueued; the other methods keep their
     * request in a local.
     */
    private var oneTimeWorkRequest: OneTimeWorkRequest? = null


    /**
     * Process-wide, thread-safe map of page id to work id. An entry is cleared only in the
     * SUCCEEDED, FAILED and CANCELLED branches of startDownloadingFile, whether or not a URI came back, so a
     * later call can start a fresh download.
     */
    object PDF {
        // Page id -> id of the download work running for that page
        val pdfHashMap = Collections.synchronizedMap(HashMap<Long, UUID>())
    }


    /**
     * Cancels all unfinished work in WorkManager, not just this item's: uploads, syncs, cleanups
     * and page downloads are cancelled too, and any active startDownloadingFile observer then sees
     * CANCELLED and clears its page entry.
     */
    fun stopDownloadingTeachkit(item: TBatchTeachkit) {
        workManager.cancelAllWork()
    }

    /**
     * Inputs reach DownloadTeachkitWorker under string keys that the worker has to read by the
     * same names; downloadPDF and downloadOMbook enqueue the same worker class with different key
     * sets.
     */
    fun downloadTeachkit(courseId: Int, gradeId: Int, teachkitId: Int, forceDelete: Boolean, page: OfflineContentType) {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .build()
        SMALog.d("  launchOfflineService running ${OfflineService.isIntentServiceRunning}")

        val data = Data.Builder()
        data.putInt("KEY_COURSE_ID", courseId)
        data.putInt("KEY_GRADE_ID", gradeId)
        data.putInt("KEY_TEACHKIT_ID", teachkitId)
        data.putBoolean("KEY_FORCE_DELETE", forceDelete)
        data.putInt("KEY_TYPE", page.type)
        val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(DownloadTeachkitWorker::class.java)
                .setInputData(data.build())
                .build()
        oneTimeWorkRequest = workRequest
        // No unique-work name is used, so a second call for the same teachkit queues a second,
        // independent request.
        workManager.enqueue(oneTimeWorkRequest!!)
        // The observer receives state changes only while the activity is at least started; only
        // the SUCCEEDED and FAILED states produce a toast.
        workManager.getWorkInfoByIdLiveData(oneTimeWorkRequest!!.id).observe(context) { workInfo ->
            if (workInfo != null) {
                val state: Data
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        state = workInfo.outputData
                        // Success is only reported when the worker put a file URI in its output; a
                        // success without KEY_FILE_URI shows nothing.
                        var s = state.getString(DownloadTeachkitWorker.KEY_FILE_URI)
                        if (s != null) {
                            UIUtils.showShortToast(context, "Download in success")
                        }
                    }
                    WorkInfo.State.FAILED -> {
                        UIUtils.showShortToast(context, "Download in failed")
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Sends a page id and screen type instead of the force-delete flag, and keeps the request
     * local rather than in oneTimeWorkRequest.
     */
    fun downloadPDF(courseId: Int, gradeId: Int, teachkitId: Int, pageId: String, page: OfflineContentType, screenType: Int) {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .build()
        val data = Data.Builder()

        SMALog.d("  launchOfflineService running ${OfflineService.isIntentServiceRunning}")
        data.putInt("KEY_COURSE_ID", courseId)
        data.putInt("KEY_GRADE_ID", gradeId)
        data.putInt("KEY_TEACHKIT_ID", teachkitId)
        data.putInt("KEY_SCREEN_TYPE", screenType)
        data.putString("KEY_PAGE_ID", pageId)
        data.putInt("KEY_TYPE", page.type)
        val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(DownloadTeachkitWorker::class.java)
                .setInputData(data.build())
                .build()

        workManager.enqueue(workRequest)
        workManager.getWorkInfoByIdLiveData(workRequest.id).observe(context) { workInfo ->
            if (workInfo != null) {
                when (workInfo.state) {
                    // A toast is shown for each RUNNING update this observer receives.
                    WorkInfo.State.RUNNING -> {
                        UIUtils.showShortToast(context, "Download in progress..")
                    }
                    WorkInfo.State.SUCCEEDED -> {
                        val extractedUriResult = workInfo.outputData.getString(DownloadTeachkitWorker.KEY_FILE_URI)
                    }
                    WorkInfo.State.FAILED -> {
                        UIUtils.showShortToast(context, "Download in failed")
                    }
                    else -> {}
                }
            }
        }
    }


    /**
     * Puts the same keys as downloadTeachkit into a Bundle and starts DownloadTeachkitTask with
     * execute(); nothing is enqueued on WorkManager, so no work constraints, retry or state
     * observation apply.
     */
    fun downloadTeachkitTask(courseId: Int, gradeId: Int, teachkitId: Int, forceDelete: Boolean, page: OfflineContentType) {
        val bundle = Bundle()
        SMALog.d("  launchOfflineService running ${OfflineService.isIntentServiceRunning}")

        bundle.putInt("KEY_COURSE_ID", courseId)
        bundle.putInt("KEY_GRADE_ID", gradeId)
        bundle.putInt("KEY_TEACHKIT_ID", teachkitId)
        bundle.putBoolean("KEY_FORCE_DELETE", forceDelete)
        bundle.putInt("KEY_TYPE", page.type)
        DownloadTeachkitTask(context, bundle).execute()
    }

    /**
     * Identifies the content by teachkit and chapter id only; no course or grade id goes into the
     * input.
     */
    fun downloadOMbook(teachkitId: Int, chapterId: String, forceDelete: Boolean, page: OfflineContentType) {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .build()

        val data = Data.Builder()

        SMALog.d("  launchOfflineService running ${OfflineService.isIntentServiceRunning}")

        data.putInt("KEY_TEACHKIT_ID", teachkitId)
        data.putString(
                "KEY_CHAPTER_ID", chapterId
        )
        data.putBoolean("KEY_FORCE_DELETE", forceDelete)
        data.putInt("KEY_TYPE", page.type)

        val workRequest: OneTimeWorkRequest = OneTimeWorkRequest.Builder(
                DownloadTeachkitWorker::class.java
        )
                .setInputData(data.build())
                .build()

        workManager.enqueue(workRequest)
        workManager.getWorkInfoByIdLiveData(workRequest.id).observe(context) { workInfo ->
            if (workInfo != null) {
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED -> {
                        val extractedUriResult = workInfo.outputData.getString(DownloadTeachkitWorker.KEY_FILE_URI)
                        if (extractedUriResult != null) {
                            UIUtils.showShortToast(context, "Download in success")
                        }
                    }
                    WorkInfo.State.FAILED -> {
                        UIUtils.showShortToast(context, "Download in failed")
                    }
                    else -> {}
                }
            }
        }
    }

    fun uploadLogs() {
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .setRequiresStorageNotLow(true)
            .build()
        val request = OneTimeWorkRequest.Builder(UploadLogWorker::class.java)
                .build()
        // Only failure is shown to the user; a successful upload produces no message.
        workManager.enqueue(request)
        workManager.getWorkInfoByIdLiveData(request.id).observe(context) { workInfo ->
            if (workInfo != null) {
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED ->{

                    }
                    WorkInfo.State.FAILED -> {
                        UIUtils.showShortToast(context, "SyncCourseDataWorker in failed")
                    }
                    else -> {}
                }
            }
        }
    }

    fun checkAndCleanDownloads() {
        // Built with no constraints, so WorkManager may start it at once whether or not a network
        // is available.
        val request = OneTimeWorkRequest.Builder(RemoveDownloadsWorker::class.java).build()
        workManager.enqueue(request)

        workManager.getWorkInfoByIdLiveData(request.id).observe(context) { workInfo ->
            if (workInfo != null) {
                when (workInfo.state) {
                    WorkInfo.State.RUNNING -> {

                    }
                    WorkInfo.State.SUCCEEDED -> {

                    }
                    WorkInfo.State.FAILED -> {

                    }
                    else -> {}
                }
            }
        }
    }

    fun syncCourseData() {
        val constraints = Constraints.Builder()
                .setRequiresStorageNotLow(true)
                .build()
        val request = OneTimeWorkRequest.Builder(SyncCourseDataWorker::class.java)
                .build()
        workManager.enqueue(request)
        workManager.getWorkInfoByIdLiveData(request.id).observe(context) { workInfo ->
            if (workInfo != null) {
                when (workInfo.state) {
                    WorkInfo.State.SUCCEEDED ->{

                    }
                    WorkInfo.State.FAILED -> {

                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Writes an encrypted form of src to dst through OfflineEncryption, then deletes src. An
     * existing dst is removed first. If encrypt throws, src.delete() is not reached and the source
     * file stays.
     */
    fun copy(src: File, dst: File) {
        if (dst.exists())
            dst.delete()
        OfflineEncryption.encrypt(src.absolutePath, dst.absolutePath, context)
        src.delete()
    }

    /**
     * Starts or rejoins the download of one page's file. The input gives FileDownloadWorker the
     * page id, title, URL, MIME type and a target path made from the page's offline folder and the
     * file name taken from the URL.
     */
    fun startDownloadingFile(name: String, url: String, mime: String, page: Ombookpage) {
        val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .setRequiresBatteryNotLow(true)
                .setRequiresStorageNotLow(true)
                .build()
        val data = Data.Builder()

        // The success branch rebuilds the output path the same way from this name and
        // page.getOfflinePath, so offlineurl matches file_output.
        val fileName = Cofile.getFileNameFromUrl(url)
        data.putLong("KEY_ID", page.id.toLong())
        data.putString("KEY_TITLE", name)
        data.putString("KEY_SUB_TITLE", name)
        data.putString("file_name", fileName)
        data.putString("file_output", File(page.getOfflinePath(context), fileName).path)
        data.putString("file_url", url)
        data.putString("file_type", mime)
        // This is the only request in the class with constraints attached: it waits for a
        // connected network, battery not low and storage not low.
        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(FileDownloadWorker::class.java)
                .setConstraints(constraints)
                .setInputData(data.build())
                .build()

        // Reuse the running download for this page, if any
        var uUID = PDF.pdfHashMap[page.id.toLong()]
        if (uUID == null) {
            uUID = workRequest.id
        }

        // For example, with page id 42 the first call finds no entry, enqueues, and maps 42 to
        // this request's id. A second call before completion finds that id, skips enqueue and only
        // attaches another observer to the same work. The request built on that second call is
        // then dropped.
        if (!PDF.pdfHashMap.containsKey(page.id.toLong())) {
            workManager.enqueue(workRequest)
            PDF.pdfHashMap[page.id.toLong()] = workRequest.id
            uUID = workRequest.id
        }
        // Each call adds its own observer, so several calls for one page give several observers on
        // the same WorkInfo.
        workManager.getWorkInfoByIdLiveData(uUID!!).observe(context) { workInfo ->
            if (workInfo != null) {
                val state: Data
                when (workInfo.state) {
                    // Progress is only logged; no UI changes while the work runs.
                    WorkInfo.State.RUNNING -> {
                        val progress = workInfo.progress
                        SMALog.d("PDF progress $progress")
                    }
                    WorkInfo.State.SUCCEEDED -> {
                        // Every call for this page observes the same work; only the first observer
                        // to see it succeed, while it is still the page's download, stores the file.
                        if (!PDF.pdfHashMap.remove(page.id.toLong(), uUID)) return@observe
                        state = workInfo.outputData
                        val extractedUriResult = state.getString(DownloadTeachkitWorker.KEY_FILE_URI)
                        if (extractedUriResult != null) {
                            // The worker returns a URI string, which is resolved to a filesystem
                            // path through MediaStore before encryption.
                            val uri = Uri.parse(extractedUriResult)
                            val path = getRealPathFromUri(context, uri)
                            val file = File(path)
                            val parent = page.getOfflinePath(context)
                            val fileOutput = File(parent, fileName)
                            // offlineurl is set to the encrypted destination and saved before copy
                            // runs, so the page record is already updated if encryption throws
                            // afterwards.
                            page.offlineurl = fileOutput.absolutePath
                            page.save()
                            copy(file, fileOutput)
                            val msg: String = context.getString(R.string.downloaded_successfully)
                            val status: Int = OfflineDownloadStatus.PAGE_DOWNLOADED.status

                           // PAGE_DOWNLOADED is sent only after copy returns.
                           sendMessage(msg, status, page.id.toLong())
                        }
                    }
                    WorkInfo.State.CANCELLED -> {
                        // Removes the entry only while it still maps to this work id, so a newer
                        // download for the page keeps its entry.
                        PDF.pdfHashMap.remove(page.id.toLong(), uUID)
                    }
                    WorkInfo.State.FAILED -> {
                        // Removes the page's entry whatever id it maps to, then reports PAGE_FAIL
                        // with the error text.
                        PDF.pdfHashMap.remove(page.id.toLong())
                        val msg: String = context.getString(R.string.error_in_downloading)
                        val status: Int = OfflineDownloadStatus.PAGE_FAIL.status
                        sendMessage(msg, status, page.id.toLong())

                        val progress = workInfo.progress
                        SMALog.d("PDF progress $progress")
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Reads the DATA column of the first row the resolver returns for the URI. A null cursor makes
     * cursor!! throw NullPointerException, and a missing column throws from getColumnIndexOrThrow.
     * An empty result fails in getString. In every case finally still closes any cursor that was
     * opened.
     */
    fun getRealPathFromUri(context: Context, contentUri: Uri): String {
        var cursor: Cursor? = null
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = context.contentResolver.query(contentUri, proj, null, null, null)
            val column_index = cursor?.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor?.moveToFirst()
            return cursor!!.getString(column_index!!)
        } finally {
            cursor?.close()
        }
    }

    /**
     * Packs page id, message and status into an intent with action
     * ACTION_OFFLINE_DOWNLOAD_TEACHKIT and hands it to CONotificationManager; nothing is broadcast
     * here.
     */
    private fun sendMessage(msg: String, status: Int, pageId: Long) {
        val params = Bundle()
        params.putLong("KEY_PAGE_ID", pageId)
        params.putString("KEY_MESSAGE", msg)
        params.putInt("KEY_STATUS", status)
        val localIntent1 = Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT")
        localIntent1.action = "ACTION_OFFLINE_DOWNLOAD_TEACHKIT"
        localIntent1.putExtras(params)
        CONotificationManager.updateNotificationMessage(localIntent1)
    }

}
