/*
 * Runs a WorkManager job that downloads a teachkit, a chapter or a single page for offline use,
 * with the scope picked by the KEY_TYPE input. doWork checks the login preferences, then
 * downloadFile reads the inputs, builds a page list and passes it to downloadPages. downloadPages
 * sends each page to download, downloadVideo or downloadPage. Every file is fetched through
 * DownloadManager by the blocking, synchronized download method, which polls its row, encrypts the
 * finished file into the page's offline folder, and records path and size on the Ombookpage.
 * Progress and status go out as intents through CONotificationManager, and BaseFragment's
 * current-download lists are kept in step as items start and finish.
 */
package com.galdavia.lms.offline.worker

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.URLUtil

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.enums.DownloadPageType
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.base.enums.OfflineContentType
import com.galdavia.lms.base.enums.OfflineDownloadStatus
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.enums.TokenType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.DeviceStorage
import com.galdavia.lms.db.Cofile
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.VimeoVideo
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.home.utils.CONotificationManager
import com.galdavia.lms.offline.utils.OfflineEncryption
import com.galdavia.lms.ombook.listener.VideoListener
import com.galdavia.lms.ombook.listener.VimeoListiner
import com.galdavia.lms.ombook.manager.OMbookOfflineManager
import com.galdavia.lms.ombook.manager.VimeoSyncCallManager
import com.galdavia.lms.teacher.ombook.cache.TOMBookViewCacheManager
import com.galdavia.lms.teacher.teachkit.cache.TeachKitCacheManager
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.galdavia.util.Utils
import com.orm.SugarRecord

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.util.Collections

/**
 * The instance fields are filled by downloadFile from the input data and then read by the download
 * helpers, so downloadFile must run before any of them.
 */
class DownloadTeachkitWorker(private val context: Context, private val workerParameters: WorkerParameters) : Worker(context, workerParameters) {
    private var courseId = 0
    private var gradeId = 0
    var teachkitID: Int = 0
    private var cid: String? = null
    private var pageId: String? = null
    var type: Int = 0
    private var offlineOMBookManger: OMbookOfflineManager? = null
    private var teachKitCacheManager: TeachKitCacheManager? = null
    /**
     * Reset at the start of downloadPages and set by download when its DownloadManager row
     * disappears, which stops the loop over the remaining pages.
     */
    private var userCanceledDownload = false

    private var screenType: Int = 0
    /**
     * When true, existing page files are deleted and fetched again instead of being counted as
     * already downloaded.
     */
    private var forceDelete = false
    /**
     * Maps a DownloadManager id to the page it was enqueued for; download adds the entry and
     * onComplete looks it up and removes it.
     */
    private val ombookpageHashMap: MutableMap<Long, Ombookpage> = Collections.synchronizedMap(HashMap())
    /**
     * Serialises onComplete handling so that two completion broadcasts cannot update the map and
     * page sizes at the same time.
     */
    private val LOCK = Any()

    val CHANNEL_NAME = "Download File"
    val CHANNEL_DESC = "Download file using work manager "
    val CHANNEL_ID = "channel_100"
    val NOTIFICATION_ID = 100
    /**
     * Fetched from the application context when the worker is built; displayNotification uses it
     * to create its channel and post.
     */
    private val notificationManager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    companion object {

        @JvmStatic
        val KEY_FILE_NAME = "file_name"
        @JvmStatic
        val KEY_FILE_URL = "file_url"
        @JvmStatic
        val KEY_FILE_TYPE = "file_type"
        @JvmStatic
        val KEY_FILE_URI = "file_uri"

        val downloadMap: MutableMap<Long, DownloadPageType> = Collections.synchronizedMap(HashMap())
    }

    /**
     * On a DownloadManager completion broadcast, it finds the page enqueued under that id, records
     * its size at 100 percent and sends a DOWNLOADED message. Ids that are not positive, or that
     * are not in the map, are ignored, so downloads queued by other code have no effect here. Any
     * exception is logged and swallowed.
     */
    var onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {

            var downloadId = -1L

            val b = intent.extras
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
                synchronized(LOCK) {
                    try {
                        downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1)
                        // The lookup is skipped when the extra is missing, because getLongExtra
                        // then returns the default of -1.
                        if (downloadId > 0 && ombookpageHashMap.size > 0 && ombookpageHashMap.containsKey(downloadId)) {
                            var ombookpage: Ombookpage? = ombookpageHashMap[downloadId]
                            if (ombookpage != null) {
                                SMALog.d("onComplete EXTRA_DOWNLOAD_ID $downloadId")
                                // The map entry is removed only after the size update, so a
                                // failure in updateFileSize leaves the entry in place.
                                updateFileSize(context, ombookpage, 100)
                                ombookpageHashMap.remove(downloadId)

                                val message = context.getString(R.string.downloaded_successfully)
                                sendMessage(message, OfflineDownloadStatus.DOWNLOADED.status)

                            }

                        }


                    } catch (e: Exception) {
                        SMALog.e(e)
                    }


                }

            }

        }
    }

    /**
     * Despite the name, the destination is written by OfflineEncryption.encrypt from the source
     * path, and the plain source file is then deleted, so only the encrypted copy stays on disk.
     */
    private fun copy(source: File, destination: File) {
        val inputStream = source.absolutePath
        val outputStream = destination.absolutePath
        OfflineEncryption.encrypt(inputStream, outputStream, context)
        source.delete()

    }


    /**
     * Needs API 26 for NotificationChannel. CHANNEL_NAME serves as both channel id and display
     * name, and the builder uses the same string, so the post lands in that channel; CHANNEL_ID is
     * not involved.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun displayNotification() {
        val notificationChannel = NotificationChannel(CHANNEL_NAME, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.enableVibration(false)
        notificationManager.createNotificationChannel(notificationChannel)
        val builder = NotificationCompat.Builder(applicationContext, CHANNEL_NAME)
        builder.setContentText(CHANNEL_DESC).setSmallIcon(R.drawable.ic_notification)
        notificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    /**
     * Returns Result.success whenever a message is sent, because sendMessage always returns
     * success, even for FAILED statuses. Result.failure comes back only from a TEACHKIT request
     * whose id is not positive. The teachkit or chapter id is added to BaseFragment's current
     * downloads before the pages are fetched and removed afterwards on every path that returns.
     */
    private fun downloadFile(): Result {

        var pageStructure: List<Ombookpage>

        // Int inputs default to -2 when missing. download treats a type of -2 as an invalid
        // request, and a teachkit id of -2 skips the TEACHKIT branch.
        courseId = workerParameters.inputData.getInt("KEY_COURSE_ID", -2)
        gradeId = workerParameters.inputData.getInt("KEY_GRADE_ID", -2)
        teachkitID = workerParameters.inputData.getInt("KEY_TEACHKIT_ID", -2)
        cid = workerParameters.inputData.getString("KEY_CHAPTER_ID")
        pageId = workerParameters.inputData.getString("KEY_PAGE_ID")
        type = workerParameters.inputData.getInt("KEY_TYPE", -2)
        screenType = workerParameters.inputData.getInt("KEY_SCREEN_TYPE", -2)
        forceDelete = workerParameters.inputData.getBoolean("KEY_FORCE_DELETE", false)

        teachKitCacheManager = TeachKitCacheManager(teachkitID, context)
        offlineOMBookManger = OMbookOfflineManager(teachkitID)

        if (type == OfflineContentType.TEACHKIT.type) {

            if (teachkitID > 0) {

                val teachKit = TTeachkit.getTeachKit(teachkitID)

                // A forced download first resets contentsize to 0 for every page row of this
                // teachkit, so sizes are counted again from zero as files arrive.
                if (forceDelete && teachKit != null && teachKit.id > 0) {
                    SugarRecord.executeQuery("update  T_Teachkitpage  set  contentsize = 0 where id is not null  and  teachkitid = $teachkitID")
                }

                if (teachKit != null) {

                    // An empty page list is reported as not found, and nothing is added to the
                    // current downloads.
                    pageStructure = teachKitCacheManager!!.getTeachKitPages(false)
                    if (pageStructure.isEmpty()) {

                        BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)

                        val message = context.getString(R.string.teachkit_page_not_found)
                        return sendMessage(message, OfflineDownloadStatus.FAILED.status)

                    }
                    // downloadPages blocks until every page has been handled, so the removal and
                    // the final DOWNLOADED message are sent only after all page downloads have
                    // returned.
                    BaseFragment.addCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)

                    val name = context.getString(R.string.teachkit)

                    downloadPages(pageStructure, name)

                    BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)

                    val message = context.getString(R.string.downloaded_successfully)
                    return sendMessage(message, OfflineDownloadStatus.DOWNLOADED.status)


                } else {
                    BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)
                    val message = context.getString(R.string.error_in_downloading)
                    return sendMessage(message, OfflineDownloadStatus.FAILED.status)

                }

            }

        } else if (type == OfflineContentType.CHAPTER.type) {
            // The chapter row is read before any download, and its title becomes the notification
            // title; title is unwrapped with !!, so a null title throws here.
            val cTitle = offlineOMBookManger!!.getOfflineOmbookChapter(cid)
            // The chapter id string is turned into a long to serve as the key in BaseFragment's
            // current-download list.
            val cd = Utils.getLongFromString(cid)
            BaseFragment.addCurrentDownload(cd, OfflineContentType.CHAPTER.type)

            pageStructure = offlineOMBookManger!!.getOfflineOmbookPages(cid, null)
            if (pageStructure.isNotEmpty()) {

                downloadPages(pageStructure, cTitle.title!!)
            }
            BaseFragment.removeCurrentDownload(cd, OfflineContentType.CHAPTER.type)

            val message = context.getString(R.string.downloaded_successfully)
            return sendMessage(message, OfflineDownloadStatus.DOWNLOADED.status)

        } else if (type == OfflineContentType.PAGE.type) {

            // A single-page request is tracked under the teachkit id with the TEACHKIT content
            // type, and every exit of this branch removes that same key again.
            BaseFragment.addCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)


            // The screen type picks the source: a TOC PDF uses TOMBookViewCacheManager filtered by
            // pageId, a teachkit PDF uses the teachkit cache filtered by pageId, the teachkit
            // detail screen loads every teachkit page, and any other screen loads every OMBook
            // page.
            pageStructure = if (screenType == ScreenType.TOC_PDF.type) {
                val tocManger = TOMBookViewCacheManager(courseId, gradeId, teachkitID, null, null)
                tocManger.getOMBookPages(pageId)
            } else if (screenType == ScreenType.TEACHKIT_PDF.type) {
                teachKitCacheManager!!.getTeachKitPages(pageId)
            } else if (screenType == ScreenType.T_TEACHKIT_DEATAIL.type) {
                teachKitCacheManager!!.getTeachKitPages(false)
            } else {
                val tocManger = TOMBookViewCacheManager(courseId, gradeId, teachkitID, null, null)
                tocManger.getOMBookPages()
            }

            if (pageStructure.isEmpty()) {
                BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)

                val message = context.getString(R.string.teachkit_page_not_found)
                return sendMessage(message, OfflineDownloadStatus.FAILED.status)

            }

            // Only pages whose pid equals pageId, ignoring case, are kept. A missing pageId
            // becomes the string "null" through toString, so it matches no real pid and the branch
            // ends with invalid_page_url.
            val newList = ArrayList<Ombookpage>()
            for (item in pageStructure) {
                if (pageId.toString().equals(item.pid, ignoreCase = true)) {
                    newList.add(item)
                }
            }

            if (newList.size == 0) {
                BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)

                val message = context.getString(R.string.invalid_page_url)
                return sendMessage(message, OfflineDownloadStatus.FAILED.status)
            }
            val name = context.getString(R.string.teachkit)

            // No final message is sent here; for a single page, download sends the DOWNLOADED
            // message itself when the file lands.
            downloadPages(newList, name)
            BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)
            return Result.success()


        } else {

            // Any KEY_TYPE other than TEACHKIT, CHAPTER or PAGE, including the -2 default, ends
            // here with a FAILED message.
            val message = context.getString(R.string.invalid_page_url)
            return sendMessage(message, OfflineDownloadStatus.FAILED.status)
        }

        // Reached by a TEACHKIT request whose id is not positive. No final message is sent at
        // this point.
        return Result.failure()
    }

    /**
     * Streams a url straight into the shared Downloads folder without DownloadManager. On API 29
     * and up a MediaStore Downloads row is inserted and filled through the resolver; if the insert
     * returns null, nothing is fetched and null is returned. Older versions write a plain file in
     * the public Downloads directory and return its file uri. Network and write errors propagate
     * as IOException.
     */
    @Throws(IOException::class)
    private fun downloadFileFromUri(url: String, mimeType: String, fileName: String): Uri? {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val values = ContentValues().apply {
                put(MediaStore.Downloads.DISPLAY_NAME, fileName)
                put(MediaStore.Downloads.MIME_TYPE, mimeType)
                put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            val resolver = context.contentResolver
            val uri: Uri? = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)

            // Both streams are closed by use blocks; copyTo uses an 8 KiB buffer, and the !!
            // throws when the resolver returns no output stream.
            uri?.let {
                val input: InputStream = URL(url).openStream()
                input.use { stream ->
                    val output = resolver.openOutputStream(it)
                    output.use { out ->
                        stream.copyTo(out!!, bufferSize = 8 * 1024)
                    }
                }
            }
            return uri
        }

        // A file that already has this name in Downloads is overwritten, since FileOutputStream
        // truncates it.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName)
        URL(url).openStream().use { input ->
            FileOutputStream(file).use { output ->
                input.copyTo(output)
            }
        }
        return Uri.fromFile(file)
    }

    /**
     * Fetches one page file, and for SVG pages first the stylesheet from the same folder. Both
     * calls are blocking calls to download with the same offline folder and page type.
     */
    private fun downloadPage(ptype: Int, url: String, title: String?, ombookpage: Ombookpage, pageType: DownloadPageType) {
        var newUrl = url
        // The guessed file name splits the url into folder and name; for example, a url ending in
        // folder/page.svg with the guessed name page.svg splits into the folder prefix and an
        // empty tail, so newUrl becomes folder/stylesheet.css.
        if (ptype == OMBookPageType.SVG.type || url.contains(".svg")) {
            val fileName = URLUtil.guessFileName(url, null, null)
            if (url.contains(fileName)) {
                val splitText = url.split(fileName)
                if (splitText.size > 1) {
                    // SVG pages also need the stylesheet from the same folder
                    newUrl = splitText[0] + "stylesheet.css"
                }
            }

            // When no split happens, newUrl still equals url and this first call requests the page
            // file itself.
            download(newUrl, title, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage, pageType, 0)

        }
        download(url, title, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage, pageType, 0)

    }

    /**
     * Processes pages in order on the worker thread, one blocking download at a time. Pages that
     * do not support download are skipped. A page whose offline file already exists has its size
     * recorded at 100 percent and gets a PAGE_DOWNLOADED message without a network call. A page is
     * added to the current-download list before its files are requested.
     */
    private fun downloadPages(list: List<Ombookpage>, title: String) {
        // The flag is cleared per run, so a cancel from an earlier call does not stop this list.
        userCanceledDownload = false
        for (i in list.indices) {

            // The flag is checked only between pages, so the page being downloaded finishes or
            // fails first.
            if (userCanceledDownload) {
                SMALog.e("User canceled the download")
                break
            }

            val ombookpage = list[i]

            val desc = ombookpage.ptitle
            if (!ombookpage.isPageSupportDownload) {
                continue
            }

            // isOfflineFileExists is checked before anything is enqueued, so a page already on
            // disk costs no request.
            if (ombookpage.isOfflineFileExists(context)) {
                updateFileSize(context, ombookpage, 100)
                BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
                val message = context.getString(R.string.downloaded_successfully)
                sendMessage(message, OfflineDownloadStatus.PAGE_DOWNLOADED.status)

                continue
            }
            BaseFragment.addCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)

            // A voice track is fetched first as VOICE_PAGE, so updateFilePath stores its path in
            // offlinevoiceurl and not in offlineurl.
            if (!TextUtils.isEmpty(ombookpage.voice)) {


                val voiceUrl: String = ombookpage.voice
                download(voiceUrl, desc, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage, DownloadPageType.VOICE_PAGE, list.size)

            }

            // When ttype is "3", video and audio media are fetched first, and then the page's
            // prac_ntn url is always fetched as a PRACTICE_PAGE. Other pages fetch video or audio
            // media or else their url as the main page.
            if ("3".equals(ombookpage.ttype, ignoreCase = true)) {


                if (ombookpage.ptype == OMBookPageType.VIDEO.type) {
                    downloadVideo(ombookpage.url, desc, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage)

                } else if (ombookpage.ptype == OMBookPageType.AUDIO.type) {
                    download(ombookpage.url, desc, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage, DownloadPageType.PAGE, list.size)


                }

                downloadPage(ombookpage.ptype, ombookpage.prac_ntn, desc, ombookpage, DownloadPageType.PRACTICE_PAGE)

            } else {


                if (ombookpage.ptype == OMBookPageType.VIDEO.type) {
                    downloadVideo(ombookpage.url, desc, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage)

                } else if (ombookpage.ptype == OMBookPageType.AUDIO.type) {
                    download(ombookpage.url, desc, ombookpage.ptitle, ombookpage.getOfflinePath(context), ombookpage, DownloadPageType.PAGE, list.size)
                } else {
                    downloadPage(ombookpage.ptype, ombookpage.url, desc, ombookpage, DownloadPageType.PAGE)

                }
            }

        }


    }

    /**
     * Picks how a video url is fetched by matching substrings. A url containing "youtube" is
     * reported as not supported and dropped from the current downloads. A Vimeo url is resolved
     * through VimeoSyncCallManager, and the returned link is saved on the page and then
     * downloaded. Any other url is downloaded directly.
     */
    private fun downloadVideo(url: String, title: String?, desc: String, offlinePath: File, ombookpage: Ombookpage) {

        if (url.contains("youtube")) {


            val message = context.getString(R.string.page_not_supports)
            sendMessage(message, OfflineDownloadStatus.NOT_SUPPORTING.status)
            BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
        } else if (url.contains(VideoListener.VIMEO)) {

            // The success callback saves the resolved link as videourl before downloading, so the
            // page keeps the direct link even if the download then fails.
            VimeoSyncCallManager(context, null, object : VimeoListiner {
                override fun onSuccess(video: VimeoVideo) {
                    ombookpage.videourl = video.link
                    ombookpage.save()
                    download(video.link, title, desc, offlinePath, ombookpage, DownloadPageType.PAGE, 0)
                }

                override fun onError(error: VolleyError) {

                    // When exactly one page is in the current list, which is taken to be this one,
                    // the teachkit or chapter entry is removed too unless the request was for a
                    // single page.
                    if (type != OfflineContentType.PAGE.type && BaseFragment.getCurrentPageDownloadList().size == 1) {
                        BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)
                    }

                    BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)

                    var message = error.localizedMessage
                    if (TextUtils.isEmpty(message)) {
                        message = context.getString(R.string.error_in_downloading)

                    }
                    sendMessage(message!!, OfflineDownloadStatus.FAILED.status)
                }
            }).init(url, TokenType.CONTENT_VIDEO.type, true)

        } else {
            download(url, title, desc, offlinePath, ombookpage, DownloadPageType.PAGE, 1)
        }

    }

    /**
     * Packs the ids, type, status and message into an ACTION_OFFLINE_DOWNLOAD_TEACHKIT intent and
     * gives it to CONotificationManager. It always returns Result.success, which is why callers
     * can return its result directly even for failures.
     */
    fun sendMessage(message: String, status: Int): Result {
        val bundle = Bundle()
        bundle.putInt("KEY_COURSE_ID", courseId)
        bundle.putInt("KEY_GRADE_ID", gradeId)
        bundle.putInt("KEY_TEACHKIT_ID", teachkitID)
        bundle.putString("KEY_MESSAGE", message)
        bundle.putInt("KEY_TYPE", type)
        bundle.putInt("KEY_STATUS", status)

        val intent = Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT")
        intent.action = "ACTION_OFFLINE_DOWNLOAD_TEACHKIT"
        intent.putExtras(bundle)
        CONotificationManager.updateNotificationMessage(intent)
        SMALog.d(" sendMessage called ")
        return Result.success()
    }

    /**
     * Sends the same ids with KEY_PROGRESS as a percentage from 0 to 100, in place of KEY_MESSAGE
     * and KEY_STATUS.
     */
    private fun sendProgress(progress: Double) {
        val bundle = Bundle()
        bundle.putInt("KEY_COURSE_ID", courseId)
        bundle.putInt("KEY_GRADE_ID", gradeId)
        bundle.putInt("KEY_TEACHKIT_ID", teachkitID)
        bundle.putInt("KEY_TYPE", type)
        bundle.putDouble("KEY_PROGRESS", progress)

        val intent = Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT")
        intent.putExtras(bundle)
        CONotificationManager.updateNotificationMessage(intent)
        SMALog.d(" sendProgress called ")
    }

    /**
     * Stores the absolute path of the file in the field that matches the page type and saves the
     * row. Stylesheet urls are left out, so an SVG's CSS never replaces the page's own path or
     * size.
     */
    private fun updateFilePath(file: File?, url: String, ombookpage: Ombookpage, pageType: DownloadPageType) {

        // File.length returns 0 for a file that does not exist yet, so the call made right after
        // enqueue records the path with a size of 0, and the success branch records the real size
        // later.
        val size = file!!.length()

        // the stylesheet of an SVG page is not stored as the page's own file
        if (!url.contains("stylesheet.css")) {


            if (pageType == DownloadPageType.PRACTICE_PAGE) {
                ombookpage.offlineprac_ntn = file.absolutePath
            } else if (pageType == DownloadPageType.VOICE_PAGE) {
                ombookpage.offlinevoiceurl = file.absolutePath
            } else {
                ombookpage.offlineurl = file.absolutePath

            }

            ombookpage.contentsize = size
            ombookpage.save()

        }

    }

    /**
     * Recomputes the size of the page's offline folder, saves it on the page, and then updates the
     * downloaded total for the chapter or the teachkit.
     */
    private fun updateFileSize(context: Context, ombookpage: Ombookpage, percent: Int) {
        val size = com.galdavia.lms.base.utils.Utils.getSize(ombookpage.getOfflinePath(context))
        ombookpage.contentsize = size
        ombookpage.save()

        var pracnt: File? = null

        if (!TextUtils.isEmpty(ombookpage.getOfflinePrac_ntnUrl(context))) {
            pracnt = File(ombookpage.getOfflinePrac_ntnUrl(context))
        }

        // The total is updated only when the page has no practice file on disk, either because its
        // path is empty or because the file is missing.
        if (pracnt == null || !pracnt.exists()) {

            if (type == OfflineContentType.CHAPTER.type) {
                offlineOMBookManger?.updateDownloadedCount(size, ombookpage.cid)
            } else {
                teachKitCacheManager?.updateDownloadedCount(size, ombookpage, percent)

            }

        }

    }


    /**
     * Removes the first DownloadManager row whose status is pending, paused, running or failed, so
     * download clears one leftover entry before it enqueues a new one. Rows queued by other code
     * are also matched by this query. The id read from the cursor is used only in the log; the
     * method returns the outer value of -1.
     */
    @SuppressLint("Range")
    fun checkDownloading() :Long {
        val downloadId: Long = -1

        try {

            val q = DownloadManager.Query()
            // The status constants are bit flags, so or-ing them makes one filter that matches any
            // of the four states.
            q.setFilterByStatus(DownloadManager.STATUS_PENDING or DownloadManager.STATUS_PAUSED or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_FAILED)
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor = downloadManager.query(q)
            cursor.use {
                if (cursor.count > 0) {
                    if (cursor.moveToFirst()) {
                        val downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        val downloadId = cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))
                        val removeStatus = downloadManager.remove(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID)))
                        SMALog.d("checkAndCleanDownloads downloadStatus $downloadStatus downloadId $downloadId removeStatus $removeStatus")
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return downloadId
    }

    /**
     * The download runs only when a non-empty LMS url is stored and the user is marked as logged
     * in; otherwise the work fails without sending a message.
     */
    override fun doWork(): Result {

        return if (!TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL", "")) && SMAPreference.getFromPref("PREF_IS_LOGIN", false)) {

            downloadFile()

        } else {
            Result.failure()
        }

    }

    /**
     * Enqueues one url with DownloadManager and blocks, polling its row, until the file is
     * encrypted into the page folder or the download fails. Being synchronized, it runs one
     * download at a time per worker, including calls from the Vimeo callback. A success sends its
     * own message and returns early, so only failures reach the cleanup after the loop. The count
     * parameter is not read.
     */
    @SuppressLint("Range")
    @Synchronized
    fun download(url: String, title: String?, desc: String?, file: File?, ombookpage: Ombookpage, downloadPageType: DownloadPageType, count: Int) {

        var error = 0

        try {

            // Without a network the whole teachkit entry is dropped from the current downloads,
            // not just this page, and nothing is enqueued.
            if (!Utils.isInternetAvailable(applicationContext)) {
                BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)

                val message = context.getString(R.string.no_network)
                sendMessage(message, OfflineDownloadStatus.FAILED.status)
                return
            }


            // A type of -2 means KEY_TYPE was missing from the input data.
            if (type == -2 || !Ombookpage.isVideoDownloadSupport(url)) {
                BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
                val message = context.getString(R.string.invalid_page_url)
                sendMessage(message, OfflineDownloadStatus.FAILED.status)
                return
            }

            // The destination is the page's offline folder plus the name taken from the url; this
            // is where the encrypted copy ends up.
            val fileName = Cofile.getFileNameFromUrl(url)
            var dest = File(file, fileName)

            SMALog.d("file getVoice " + ombookpage.voice)

            // The already-present check applies only to PAGE downloads; voice and practice files
            // are fetched again even when dest exists.
            if (downloadPageType == DownloadPageType.PAGE) {
                if (forceDelete && dest.exists()) {
                    dest.delete()
                    SMALog.d("file deleted " + dest.absolutePath)
                } else if (dest.exists()) {

                    updateFileSize(context, ombookpage, 100)
                    BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
                    val message = context.getString(R.string.downloaded_successfully)
                    sendMessage(message, OfflineDownloadStatus.PAGE_DOWNLOADED.status)
                    return
                }
            }

            // Only PDF pages announce the DOWNLOADING state, with an empty message.
            if (ombookpage.ptype == OMBookPageType.PDF.type)
                sendMessage("", OfflineDownloadStatus.DOWNLOADING.status)

            val downloadUri = Uri.parse(url)
            val request = DownloadManager.Request(downloadUri)
            // The CDN cookie is sent as a request header so DownloadManager can fetch protected
            // content.
            val cookie = com.galdavia.lms.base.utils.Utils.getCDNConfig();
            request.addRequestHeader("Cookie", cookie)
            request.setTitle(title)
            request.setDescription(desc)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
            // DownloadManager writes the plain file to app-specific external storage; the success
            // branch then encrypts it into dest and deletes that copy.
            request.setDestinationInExternalFilesDir(context, DeviceStorage.getFileDirPrivate(context), fileName)
            val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            // Must run before enqueue, so the row it removes is an older one and not the request
            // being added here.
            checkDownloading()

            val downId = manager.enqueue(request)
            // The entry lets onComplete find this page when the completion broadcast arrives.
            ombookpageHashMap[downId] = ombookpage

            // Records the destination path before the file exists, so the page already points to
            // where the encrypted file will be written.
            updateFilePath(dest, url, ombookpage, downloadPageType)


            var prevTime = System.currentTimeMillis()
            var downloadStatus: Int
            var failCount = 0

            downloadingLoop@ while (true) {
                try {

                    // For PAGE downloads, a dest file that shows up during polling ends the wait
                    // without any message.
                    if (dest.exists() && downloadPageType == DownloadPageType.PAGE) {
                        BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
                        return
                    }

                    val query = DownloadManager.Query()
                    query.setFilterById(downId)
                    val c = manager.query(query)
                    if (c.moveToFirst()) {

                        val sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        val downloadIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)
                        var size = c.getLong(sizeIndex)
                        val downloaded = c.getLong(downloadIndex)
                        // DownloadManager reports -1 until the total size is known, so no progress
                        // is sent before then; for example, 512 of 2048 bytes gives 25.0.
                        if (size != -1L) {
                            val progress = downloaded * 100.0 / size

                            // Progress goes out at most once a second, because prevTime only moves
                            // forward when a message is sent.
                            if (System.currentTimeMillis() - prevTime > 1000) {
                                // When the network is down and more than three paused polls have
                                // been counted, the cursor is closed and the loop starts again
                                // without reading the status, so failCount does not change until
                                // the network is back.
                                if (Utils.isInternetAvailable(context) || failCount <= 3) {

                                    SMALog.d(" progress download $progress")
                                    if (ombookpage.ptype == OMBookPageType.PDF.type || downloadPageType == DownloadPageType.PAGE) {
                                        sendProgress(progress)
                                        prevTime = System.currentTimeMillis()
                                    }
                                } else {
                                    SMALog.d(" progress stopped sending at  $progress")
                                    c.close()
                                    continue@downloadingLoop
                                }
                            }


                        }

                        downloadStatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                        when (downloadStatus) {

                            -2 -> {
                                val message = context.getString(R.string.error_in_downloading)
                                sendMessage(message, OfflineDownloadStatus.FAILED.status)
                            }
                            DownloadManager.STATUS_SUCCESSFUL -> {

                                // COLUMN_LOCAL_URI is a file uri, and its path gives the plain
                                // file that DownloadManager wrote.
                                val source = File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).path.toString())

                                try {
                                    // Once the encrypted copy exists, the path and size are
                                    // recorded and the DownloadManager row is removed. An
                                    // exception anywhere in this block ends the loop with error 8.
                                    copy(source, dest)
                                    updateFilePath(dest, url, ombookpage, downloadPageType)
                                    updateFileSize(context, ombookpage, 100)
                                    manager.remove(downId)


                                    SMALog.d("${source.exists()} moved url " + dest.exists() + " "+dest.absolutePath)

                                    BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
                                    // A single-page request ends the whole job here, so the
                                    // teachkit entry is removed and DOWNLOADED is sent; in a list,
                                    // only PAGE_DOWNLOADED is sent.
                                    if (type == OfflineContentType.PAGE.type) {
                                        BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)
                                        val message = context.getString(R.string.downloaded_successfully)
                                        sendMessage(message, OfflineDownloadStatus.DOWNLOADED.status)
                                    } else {
                                        val message = context.getString(R.string.downloaded_successfully)
                                        sendMessage(message, OfflineDownloadStatus.PAGE_DOWNLOADED.status)
                                    }
                                    c.close()
                                    return


                                } catch (e : Exception){

                                    // A failed copy ends the wait and is reported as a failure.
                                    e.printStackTrace()
                                    SMALog.e(e)
                                    error = 8
                                    c.close()
                                    break@downloadingLoop
                                }
                            }
                            DownloadManager.STATUS_RUNNING -> {
                                failCount = 0
                            }
                            DownloadManager.STATUS_PAUSED -> {
                                failCount++
                                SMALog.d(" downloadStatus  STATUS_PAUSED downloadId $downId failCount $failCount")
                            }
                            // COLUMN_REASON holds DownloadManager's failure code; it is added to
                            // the message and kept in error for the cleanup after the loop.
                            DownloadManager.STATUS_FAILED -> {
                                // store error, break loop
                                error = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON))

                                SMALog.i("Reason: $error")
                                c.close()
                                SMALog.d(" downloadStatus  failed $downloadStatus")
                                SMALog.d(" downloadStatus  failed $url")
                                sendMessage(context.getString(R.string.error_in_downloading) + " " + error, OfflineDownloadStatus.FAILED.status)
                                break@downloadingLoop
                            }
                            else -> {
                                SMALog.d(" downloadStatus  unknown $downloadStatus")
                            }
                        }
                    } else {
                        // store error, break loop
                        error = 8
                        sendMessage(context.getString(R.string.error_in_downloading) + " " + error, OfflineDownloadStatus.FAILED.status)

                         // A missing row is treated as a cancel, so downloadPages stops before the
                         // next page.
                         userCanceledDownload = true

                        c.close()
                        break@downloadingLoop
                    }
                    c.close()
                } catch (e : Exception) {
                    error = 8
                    e.printStackTrace()
                    break@downloadingLoop

                }
            }

        } catch (e : Exception) {
            error = 8
            e.printStackTrace()
            SMALog.e(e)
        }

        // Reached only after a failure. Reason 1006 sends the insufficient-storage message and
        // drops the teachkit entry. Any other error sends a generic failure only for a single-page
        // request or when no page downloads are left, so one failed page in a list does not report
        // the whole list as failed.
        BaseFragment.removeCurrentDownload(ombookpage.id, OfflineContentType.PAGE.type)
        if (error == 1006) {
            BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)
            val message = context.getString(R.string.insufficient_storage_message)
            sendMessage(message, OfflineDownloadStatus.NOT_SPACE_AVILABLE.status)

        } else {

            if (type == OfflineContentType.PAGE.type || BaseFragment.getCurrentPageDownloadList().isEmpty()) {
                BaseFragment.removeCurrentDownload(teachkitID.toLong(), OfflineContentType.TEACHKIT.type)
                val message = context.getString(R.string.error_in_downloading)
                sendMessage(message, OfflineDownloadStatus.FAILED.status)

            }

        }

    }

    override fun onStopped() {
        super.onStopped()

    }

}
