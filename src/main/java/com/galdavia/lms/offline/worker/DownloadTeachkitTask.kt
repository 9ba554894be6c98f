/*
 * Downloads teachkit, OMBook chapter or single-page content for offline use as a background
 * COAsyncTask. Control runs from doInBackground to doWork, which checks the login preferences, and
 * then to downloadFile, which reads the request Bundle and collects the pages to fetch.
 * downloadPages sends each page on to download, downloadVideo or downloadPage, and all of these
 * end in download, which enqueues requests with the Android DownloadManager. Outcomes are reported
 * through sendMessage, and in-progress items are tracked with BaseFragment's
 * add/removeCurrentDownload calls. downloadFile fills the instance fields that every later method
 * reads, so it must run first.
 */
package com.galdavia.lms.offline.worker

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.webkit.URLUtil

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
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.VimeoVideo
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.home.utils.CONotificationManager
import com.galdavia.lms.offline.utils.DownloadMangerListener
import com.galdavia.lms.ombook.listener.VideoListener
import com.galdavia.lms.ombook.listener.VimeoListiner
import com.galdavia.lms.ombook.manager.OMbookOfflineManager
import com.galdavia.lms.ombook.manager.VimeoSyncCallManager
import com.galdavia.lms.teacher.ombook.cache.TOMBookViewCacheManager
import com.galdavia.lms.teacher.teachkit.cache.TeachKitCacheManager
import com.galdavia.util.COAsyncTask
import com.galdavia.util.SMAAppPreference
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference
import com.galdavia.util.Utils
import com.orm.SugarRecord

import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Objects

/**
 * Each instance serves one request Bundle. The Bundle keys read here use the same names that
 * sendMessage writes back into its status intent.
 */
class DownloadTeachkitTask(
    private val context: Context,
    val bundle: Bundle
) :
    COAsyncTask<Boolean?>() {
    /**
     * Maps a DownloadManager id to the page it fetches. It is written only in download and read
     * only for the log line in updateDownloadQueue. The map is synchronized because download can
     * also be reached from the Vimeo callback.
     */
    private val ombookpageHashMap: MutableMap<Long, Ombookpage> =
        Collections.synchronizedMap(HashMap<Long, Ombookpage>())
    private var pageId: String? = null
    var teachkitID = 0
    private var cid: String? = null
    private var courseId = 0
    private var gradeId = 0

    /**
     * When true, an existing PAGE file is deleted and fetched again instead of being reported as
     * already downloaded. For teachkits, the stored content sizes are also reset.
     */
    private var forceDelete = false
    /**
     * Holds an OfflineContentType value, or -2 when the Bundle lacks KEY_TYPE. download rejects
     * every request while it is -2.
     */
    var type = 0
    private var screenType = 0

    /**
     * Built with OfflineContentType.TEACHKIT for every request type. listen() is called after each
     * enqueue.
     */
    private var downloadMangerListener: DownloadMangerListener? = null
    private var teachKitCacheManager: TeachKitCacheManager? = null
    private var offlineOMBookManger: OMbookOfflineManager? = null

    /**
     * The result of doWork is discarded, so the task always yields false. Callers learn the
     * outcome only from sendMessage.
     */
    override fun doInBackground(vararg params: Any?): Boolean {
        doWork()
        return false
    }

    /**
     * Does anything only when a non-empty PREF_LMS_URL is stored and PREF_IS_LOGIN is true.
     * Otherwise it returns false without reporting anything.
     */
    private fun doWork(): Boolean {
        if (!TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL", "")) && SMAPreference.getFromPref(
                "PREF_IS_LOGIN",
                false
            )
        ) {
            return downloadFile()
        }
        return false
    }

    /**
     * Every branch ends in false, because sendMessage itself returns false. Both managers are
     * built from teachkitID before branching, even for chapters, since updateFileSize and the PAGE
     * branch use them later.
     */
    private fun downloadFile(): Boolean {
        courseId = bundle.getInt("KEY_COURSE_ID", -2)
        gradeId = bundle.getInt("KEY_GRADE_ID", -2)
        teachkitID = bundle.getInt("KEY_TEACHKIT_ID", -2)
        cid = bundle.getString("KEY_CHAPTER_ID")
        pageId = bundle.getString("KEY_PAGE_ID")
        type = bundle.getInt("KEY_TYPE", -2)
        screenType = bundle.getInt("KEY_SCREEN_TYPE", -2)
        forceDelete = bundle.getBoolean("KEY_FORCE_DELETE", false)
        downloadMangerListener = DownloadMangerListener(
            context,
            OfflineContentType.TEACHKIT
        )
        teachKitCacheManager = TeachKitCacheManager(teachkitID, context)
        offlineOMBookManger = OMbookOfflineManager(teachkitID)
        // A TEACHKIT request does nothing at all when teachkitID is 0, negative, or the -2
        // default.
        if (type == OfflineContentType.TEACHKIT.type) {
            if (teachkitID > 0) {
                val tTeachkit = TTeachkit.getTeachKit(
                    teachkitID
                )
                // A forced re-download zeroes contentsize for all of this teachkit's rows in
                // T_Teachkitpage. The downloaded-size totals then start from scratch.
                if (forceDelete && tTeachkit != null && tTeachkit.id.toLong() > 0) {
                    SugarRecord.executeQuery(
                        "update  T_Teachkitpage  set  contentsize = 0 where id is not null  and  teachkitid = "
                                + teachkitID.toString()
                    )
                }
                // An unknown teachkit is removed from the current-download list before FAILED is
                // reported.
                if (tTeachkit == null) {
                    BaseFragment.removeCurrentDownload(
                        teachkitID.toLong(),
                        OfflineContentType.TEACHKIT.type
                    )
                    return sendMessage(
                        context.getString(R.string.error_in_downloading),
                        OfflineDownloadStatus.FAILED.status
                    )
                }
                // The teachkit stays in the current-download list after this branch returns. Only
                // the error paths in download and the Vimeo callback remove it.
                val list = teachKitCacheManager!!.getTeachKitPages(false)
                BaseFragment.addCurrentDownload(
                    teachkitID.toLong(),
                    OfflineContentType.TEACHKIT.type
                )
                downloadPages(list, context.getString(R.string.teachkit))
                updateDownloadQueue()
            }
        } else if (type == OfflineContentType.CHAPTER.type) {
            // The chapter is registered under the id parsed from cid. It is unregistered right
            // after downloadPages returns.
            val ombookchapter: Ombookchapter = offlineOMBookManger!!.getOfflineOmbookChapter(
                cid
            )
            BaseFragment.addCurrentDownload(
                Utils.getLongFromString(cid),
                OfflineContentType.CHAPTER.type
            )
            val list: List<Ombookpage> = offlineOMBookManger!!.getOfflineOmbookPages(
                cid,
                null
            )
            if (list.size > 0) {
                downloadPages(list, ombookchapter.title)
            }
            BaseFragment.removeCurrentDownload(
                Utils.getLongFromString(cid),
                OfflineContentType.CHAPTER.type
            )
            // DOWNLOADED is sent as soon as downloadPages returns, that is, once requests are
            // handed off. It is not tied to DownloadManager finishing them.
            return sendMessage(
                context.getString(R.string.downloaded_successfully),
                OfflineDownloadStatus.DOWNLOADED.status
            )
        } else if (type == OfflineContentType.PAGE.type) {
            // A single page is tracked under its teachkit id. downloadPages also registers the
            // page under its own id.
            BaseFragment.addCurrentDownload(
                teachkitID.toLong(),
                OfflineContentType.TEACHKIT.type
            )
            var omBookPages: List<Ombookpage> = ArrayList()
            // screenType picks the page source. TOC_PDF and TEACHKIT_PDF look up pages by pageId.
            // T_TEACHKIT_DEATAIL and any other value load the full page list.
            if (screenType == ScreenType.TOC_PDF.type) {
                val tocCacheManager = TOMBookViewCacheManager(
                    courseId,
                    gradeId,
                    teachkitID,
                    null,
                    null
                )
                omBookPages = tocCacheManager.getOMBookPages(pageId)
            } else if (screenType == ScreenType.TEACHKIT_PDF.type) {
                omBookPages = teachKitCacheManager!!.getTeachKitPages(pageId)
            } else if (screenType == ScreenType.T_TEACHKIT_DEATAIL.type) {
                omBookPages = teachKitCacheManager!!.getTeachKitPages(false)
            } else {
                val bookCacheManager = TOMBookViewCacheManager(
                    courseId,
                    gradeId,
                    teachkitID,
                    null,
                    null
                )
                omBookPages = bookCacheManager.getOMBookPages()
            }
            // An empty source list and a list with no matching pid both report FAILED with the
            // invalid-URL message. Only the second case unregisters the teachkit.
            if (omBookPages.isEmpty()) {
                return sendMessage(
                    context.getString(R.string.invalid_page_url),
                    OfflineDownloadStatus.FAILED.status
                )
            }
            val list: MutableList<Ombookpage> = ArrayList()
            for (ombookpage in omBookPages) {
                // The match ignores case. A null pageId becomes the text "null" here, so it can
                // match only a page whose pid is "null".
                if (pageId.toString().equals(ombookpage.pid, ignoreCase = true)) {
                    list.add(ombookpage)
                }
            }
            if (list.size == 0) {
                BaseFragment.removeCurrentDownload(
                    teachkitID.toLong(),
                    OfflineContentType.TEACHKIT.type
                )
                return sendMessage(
                    context.getString(R.string.invalid_page_url),
                    OfflineDownloadStatus.FAILED.status
                )
            }
            downloadPages(list, context.getString(R.string.teachkit))
            updateDownloadQueue()
        } else {
            return sendMessage(
                context.getString(R.string.invalid_page_url),
                OfflineDownloadStatus.FAILED.status
            )
        }
        // The TEACHKIT and PAGE branches fall through to here after their work is queued.
        return false
    }

    /**
     * Enqueues a page URL with download. For SVG pages it first enqueues the stylesheet.css that
     * lives in the same folder. Both requests use the page's offline path and the caller's
     * downloadPageType.
     */
    private fun downloadPage(
        ptype: Int,
        url: String,
        pDesc: String?,
        ombookpage: Ombookpage,
        downloadPageType: DownloadPageType
    ) {
        var stylesheetUrl: String = url
        // SVG pages also need the stylesheet that sits beside the file
        if (ptype == OMBookPageType.SVG.type || url.contains(".svg")) {
            val guessFileName = URLUtil.guessFileName(
                url,
                null,
                null
            )
            // Example: for ".../unit1/page.svg", guessFileName gives "page.svg". Kotlin's split
            // keeps the trailing empty part, so path is [".../unit1/", ""]. Since the size is 2,
            // stylesheetUrl becomes ".../unit1/stylesheet.css".
            if (url.contains(guessFileName)) {
                val path = url.split(guessFileName).toTypedArray()
                if (path.size > 1) {
                    stylesheetUrl = path[0] + "stylesheet.css"
                }
            }
            download(
                stylesheetUrl,
                pDesc,
                ombookpage.ptitle,
                ombookpage.getOfflinePath(context),
                ombookpage,
                downloadPageType,
                0
            )
        }
        // The page file itself is downloaded for every ptype, after the optional stylesheet.
        download(
            url,
            pDesc,
            ombookpage.ptitle,
            ombookpage.getOfflinePath(context),
            ombookpage,
            downloadPageType,
            0
        )
    }

    /**
     * For each page, this either reports it as already present or registers it and enqueues its
     * files. pDesc becomes the request title only in downloadVideo. The other paths pass the page
     * title instead.
     */
    private fun downloadPages(
        list: List<Ombookpage>,
        pDesc: String?
    ) {
        for (ombookpage in list) {
            val p_title = ombookpage.ptitle
            // Unsupported pages are skipped silently. They are neither registered nor reported.
            if (!ombookpage.isPageSupportDownload) {
                // Page not supporting
                continue
            }
            // When an offline copy already exists, the stored size is refreshed with count 100 and
            // PAGE_DOWNLOADED is sent. Nothing is enqueued.
            if (ombookpage.isOfflineFileExists(context)) {
                updateFileSize(context, ombookpage, 100)
                BaseFragment.removeCurrentDownload(
                    ombookpage.id.toLong(),
                    OfflineContentType.PAGE.type
                )
                sendMessage(
                    context.getString(R.string.downloaded_successfully),
                    OfflineDownloadStatus.PAGE_DOWNLOADED.status
                )
                continue
            }
            BaseFragment.addCurrentDownload(
                ombookpage.id.toLong(),
                OfflineContentType.PAGE.type
            )
            // A voice track is enqueued as VOICE_PAGE, in addition to whatever the page type
            // needs. The PAGE existence check in download therefore does not apply to it.
            if (!TextUtils.isEmpty(ombookpage.getVoice())) {
                download(
                    ombookpage.voice,
                    p_title,
                    ombookpage.ptitle,
                    ombookpage.getOfflinePath(context),
                    ombookpage,
                    DownloadPageType.VOICE_PAGE,
                    list.size
                )
            }
            // For ttype "3", the video or audio file is fetched first. The practice file at
            // prac_ntn is then always sent through downloadPage as PRACTICE_PAGE, and the plain
            // page URL is not downloaded.
            if ("3".equals(ombookpage.ttype, ignoreCase = true)) {
                if (ombookpage.ptype == OMBookPageType.VIDEO.type) {
                    //video
                    downloadVideo(
                        ombookpage.url,
                        p_title,
                        ombookpage.ptitle,
                        ombookpage.getOfflinePath(context),
                        ombookpage
                    )
                } else if (ombookpage.ptype == OMBookPageType.AUDIO.type) {
                    //Audio
                    download(
                        ombookpage.url,
                        p_title,
                        ombookpage.ptitle,
                        ombookpage.getOfflinePath(context),
                        ombookpage,
                        DownloadPageType.PAGE,
                        list.size
                    )
                }
                downloadPage(
                    ombookpage.ptype,
                    ombookpage.prac_ntn,
                    p_title,
                    ombookpage,
                    DownloadPageType.PRACTICE_PAGE
                )
                continue
            }
            // For other pages, video and audio stop after their media download. Every other ptype
            // goes to downloadPage with the page URL.
            if (ombookpage.ptype == OMBookPageType.VIDEO.type) {
                downloadVideo(
                    ombookpage.url,
                    p_title,
                    ombookpage.ptitle,
                    ombookpage.getOfflinePath(context),
                    ombookpage
                )
                continue
            } else if (ombookpage.ptype == OMBookPageType.AUDIO.type) {
                download(
                    ombookpage.url,
                    p_title,
                    ombookpage.ptitle,
                    ombookpage.getOfflinePath(context),
                    ombookpage,
                    DownloadPageType.PAGE,
                    list.size
                )
                continue
            }
            downloadPage(
                ombookpage.ptype,
                ombookpage.url,
                p_title,
                ombookpage,
                DownloadPageType.PAGE
            )
        }
    }

    /**
     * Routes a video URL by its host text. YouTube links are reported as not supported, Vimeo
     * links are resolved to a direct link first, and any other URL is downloaded directly.
     */
    private fun downloadVideo(
        url: String,
        pDesc: String?,
        ptitle: String,
        file: File,
        ombookpage: Ombookpage
    ) {
        if (url.contains("youtube")) {
            sendMessage(
                context.getString(R.string.page_not_supports),
                OfflineDownloadStatus.NOT_SUPPORTING.status
            )
            BaseFragment.removeCurrentDownload(
                ombookpage.id.toLong(),
                OfflineContentType.PAGE.type
            )
        } else if (url.contains(VideoListener.VIMEO)) {
            // The Vimeo link is resolved with a CONTENT_VIDEO token. Only the callback continues
            // the download, so nothing is enqueued for this page until onSuccess runs.
            VimeoSyncCallManager(
                context,
                null,
                object : VimeoListiner {
                    override fun onSuccess(vimeoVideo: VimeoVideo?) {
                        if (vimeoVideo == null) {
                            BaseFragment.removeCurrentDownload(
                                ombookpage.id.toLong(),
                                OfflineContentType.PAGE.type
                            )
                            sendMessage(
                                context.getString(R.string.page_vimeo_invalid_url),
                                OfflineDownloadStatus.FAILED.status
                            )
                            return
                        }
                        // The resolved link is saved on the page row before it is enqueued. The
                        // page then records the direct URL even if the enqueue later fails.
                        ombookpage.videourl = vimeoVideo.link
                        ombookpage.save()
                        download(
                            vimeoVideo.link,
                            pDesc,
                            ptitle,
                            file,
                            ombookpage,
                            DownloadPageType.PAGE,
                            0
                        )
                    }

                    override fun onError(error: VolleyError) {
                        // The teachkit entry is also cleared when this is not a single-page
                        // request and exactly one page is still listed. That one is taken to be
                        // the failing page, which is removed on the next line.
                        if (type != OfflineContentType.PAGE.type &&
                            BaseFragment.getCurrentPageDownloadList().size == 1
                        ) {
                            BaseFragment.removeCurrentDownload(
                                teachkitID.toLong(),
                                OfflineContentType.TEACHKIT.type
                            )
                        }
                        BaseFragment.removeCurrentDownload(
                            ombookpage.id.toLong(),
                            OfflineContentType.PAGE.type
                        )
                        // The VolleyError text is preferred. The generic download-error string is
                        // used when that text is null or empty.
                        var message: String? = error.localizedMessage
                        if (TextUtils.isEmpty(message)) {
                            message = context.getString(R.string.error_in_downloading)
                        }
                        sendMessage(
                            message!!,
                            OfflineDownloadStatus.FAILED.status
                        )
                    }
                }).init(
                url,
                TokenType.CONTENT_VIDEO.type,
                true
            )
        } else {
            download(
                url,
                pDesc,
                ptitle,
                file,
                ombookpage,
                DownloadPageType.PAGE,
                1
            )
        }
    }

    /**
     * Sends the request ids, message and status to CONotificationManager under the action
     * ACTION_OFFLINE_DOWNLOAD_TEACHKIT. It always returns false, which lets callers write "return
     * sendMessage(...)".
     */
    fun sendMessage(message: String, status: Int): Boolean {
        val mBundle = Bundle()
        mBundle.putInt("KEY_COURSE_ID", courseId)
        mBundle.putInt("KEY_GRADE_ID", gradeId)
        mBundle.putInt("KEY_TEACHKIT_ID", teachkitID)
        mBundle.putString("KEY_MESSAGE", message)
        mBundle.putInt("KEY_TYPE", type)
        mBundle.putInt("KEY_STATUS", status)
        val intent = Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT")
        intent.action = "ACTION_OFFLINE_DOWNLOAD_TEACHKIT"
        intent.putExtras(mBundle)
        CONotificationManager.updateNotificationMessage(intent)
        return false
    }

    /**
     * Queries DownloadManager for pending, running or paused requests and only logs that count
     * together with the size of ombookpageHashMap. No state is changed.
     */
    private fun updateDownloadQueue() {
        val downloadManagerQuery = DownloadManager.Query()
        downloadManagerQuery.setFilterByStatus(
            DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING or DownloadManager.STATUS_PAUSED
        )
        val manager =
            Objects.requireNonNull(context.getSystemService(Context.DOWNLOAD_SERVICE)) as DownloadManager
        val download1 = manager.query(downloadManagerQuery)
        SMALog.e(
            "DownloadManager count " + download1.count + " " + download1.isFirst + " " + ombookpageHashMap.size
        )
        download1.close()
    }

    /**
     * Measures the page's offline path and saves that as contentsize. It then adds the size to the
     * chapter or teachkit downloaded count, depending on type.
     */
    private fun updateFileSize(
        context: Context,
        ombookpage: Ombookpage,
        count: Int
    ) {
        val download_size = com.galdavia.lms.base.utils.Utils.getSize(ombookpage.getOfflinePath(context))
        ombookpage.setContentsize(download_size)
        ombookpage.save()
        var prac_file: File? = null
        // The practice file path is checked only when getOfflinePrac_ntnUrl returns non-empty
        // text.
        if (!TextUtils.isEmpty(ombookpage.getOfflinePrac_ntnUrl(context))) {
            prac_file = File(ombookpage.getOfflinePrac_ntnUrl(context))
        }
        //update downloaded counts in db orm
        if (prac_file != null && prac_file.exists()) {
            // Can dont update file size
            return
        }
        // When a practice file exists on disk, the method has already returned, so only the page's
        // own contentsize is updated. CHAPTER requests count the size by chapter cid. Every other
        // type passes the page and count to the teachkit manager.
        if (type == OfflineContentType.CHAPTER.type) {
            if (offlineOMBookManger != null && offlineOMBookManger != null) {
                offlineOMBookManger!!.updateDownloadedCount(
                    download_size,
                    ombookpage.cid
                )
            }
        } else {
            if (teachKitCacheManager != null && teachKitCacheManager != null) {
                teachKitCacheManager!!.updateDownloadedCount(
                    download_size,
                    ombookpage,
                    count
                )
            }
        }
    }

    //synchronized and gobal variable to handle the enqueue single item by one operation
    @Synchronized
    @SuppressLint("Range")
    fun download(
        url: String,
        pDesc: String?,
        ptitle: String?,
        file: File?,
        ombookpage: Ombookpage,
        downloadPageType: DownloadPageType,
        position: Int
    ) {
        // Enqueues one file with DownloadManager. Calls are serialized on this task instance. A
        // URL is rejected when there is no network, when type is -2, or when
        // Ombookpage.isVideoDownloadSupport fails. Any exception is caught and reported as FAILED
        // for the page.
        try {
            // With no network, the teachkit entry is cleared instead of the page entry, whatever
            // the request type.
            if (!Utils.isInternetAvailable(context)) {
                BaseFragment.removeCurrentDownload(
                    teachkitID.toLong(),
                    OfflineContentType.TEACHKIT.type
                )
                sendMessage(
                    context.getString(R.string.no_network),
                    OfflineDownloadStatus.FAILED.status
                )
                return
            }
            if (type == -2 || !Ombookpage.isVideoDownloadSupport(url)) {
                BaseFragment.removeCurrentDownload(ombookpage.id.toLong(), OfflineContentType.PAGE.type)
                sendMessage(
                    context.getString(R.string.invalid_page_url),
                    OfflineDownloadStatus.FAILED.status
                )
                return
            }
            // The local file name comes from the URL. An existing file is checked only for PAGE
            // downloads, so voice and practice files are always requested again.
            val file_name = Cofile.getFileNameFromUrl(url)
            val version_file = File(file, file_name)
            SMALog.d("file getVoice " + ombookpage.getVoice())
            if (downloadPageType == DownloadPageType.PAGE) {
                if (forceDelete && version_file.exists()) {
                    version_file.delete()
                    SMALog.d("file deleted " + version_file.absolutePath)
                } else if (version_file.exists()) {
                    updateFileSize(context, ombookpage, 100)
                    BaseFragment.removeCurrentDownload(ombookpage.id.toLong(), OfflineContentType.PAGE.type)
                    sendMessage(context.getString(R.string.downloaded_successfully), OfflineDownloadStatus.PAGE_DOWNLOADED.status)
                    return
                }
            }
            // PDF pages report DOWNLOADING with an empty message before they are enqueued.
            if (ombookpage.ptype == OMBookPageType.PDF.type) {
                sendMessage("", OfflineDownloadStatus.DOWNLOADING.status)
            }
            val uri = Uri.parse(url)
            val request = DownloadManager.Request(uri)
            // Each request carries the CDN configuration value as its Cookie header. It is allowed
            // over mobile and Wi-Fi, including roaming.
            val authToken = com.galdavia.lms.base.utils.Utils.getCDNConfig()
            request.addRequestHeader("Cookie", authToken)
            request.setTitle(pDesc)
            request.setDescription(ptitle)
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            request.setAllowedOverRoaming(true)
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE or DownloadManager.Request.NETWORK_WIFI)
            // The file is saved under the app's external files directory in the folder named by
            // DeviceStorage.getFileDirPrivate, using the name taken from the URL.
            request.setDestinationInExternalFilesDir(
                context, DeviceStorage.getFileDirPrivate(context), file_name
            )
            val manager =
                Objects.requireNonNull(context.getSystemService(Context.DOWNLOAD_SERVICE)) as DownloadManager
            // The type is stored by page id before the enqueue. If one page enqueues several
            // files, such as voice and then page, the type written last replaces the earlier one.
            downloadMap[ombookpage.id] = downloadPageType
            val downloadId = manager.enqueue(request)
            SMALog.d(
                "onDownloading downloadid " + downloadId + " called pid " + ombookpage.pid
            )
            // The page is recorded under the id that enqueue returns, so each DownloadManager
            // entry can be matched back to its page.
            ombookpageHashMap[downloadId] = ombookpage
            if (downloadMangerListener != null) {
                downloadMangerListener!!.listen()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
            BaseFragment.removeCurrentDownload(ombookpage.id.toLong(), OfflineContentType.PAGE.type)
            sendMessage(
                context.getString(R.string.error_in_downloading),
                OfflineDownloadStatus.FAILED.status
            )
        }
    }

    /**
     * downloadMap is a single synchronized map shared by every task instance and exposed as a
     * static field for Java callers. It holds the latest DownloadPageType queued for each page id.
     */
    companion object {
        @JvmStatic
        val downloadMap: MutableMap<Long, DownloadPageType> =
            Collections.synchronizedMap(HashMap<Long, DownloadPageType>())
    }
}
