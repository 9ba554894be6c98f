/*
 * Caches teach kit pages in the local SugarRecord database and reads them back as Ombookpage
 * lists. A detail response goes through saveTeachkitPages, which updates the teach kit row,
 * upserts one page row per slide keyed by teachkit id and pid, counts pages whose files already
 * exist on disk, and copies version and download counts to batch teach kit rows. The async
 * variants pass the manager itself to a task run on the DBQueue queue. Every query except the url
 * lookup is scoped by the teachkitId fixed at construction. Most failures are logged and yield an
 * empty or partial result instead of throwing.
 */
package com.galdavia.lms.teacher.teachkit.cache

import android.content.Context

import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.db.Cofile
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.teacher.TBatchTeachkit
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.db.teacher.TTeachkitpage
import com.galdavia.lms.ombook.manager.OMbookBaseManager
import com.galdavia.lms.teacher.teachkit.listener.TeachKitCacheListener
import com.galdavia.network.model.response.teacher.TTeachkitDetailResponse
import com.galdavia.util.SMALog
import com.orm.SugarRecord

import java.io.File
import java.util.ArrayList
import java.util.Locale

class TeachKitCacheManager : OMbookBaseManager {

    /**
     * Put into every scoped query below by string interpolation; the one-argument constructor sets
     * it to 0.
     */
    val teachkitId: Int

    /**
     * Used to resolve local page files when checking what has been downloaded.
     */
    val context: Context

    constructor(context: Context) : this(0, context)

    constructor(teachkitId: Int, context: Context) : super(-2, -2, -2, -2) {
        this.teachkitId = teachkitId
        this.context = context
    }

    /*
     * Returns TTeachkit pages whose url or video url matches the given url
     */
    fun getDownloadingTeachKitPages(url: String): MutableList<TTeachkitpage> {
        // The same url is bound to both placeholders, so a page matches when either its url or its
        // videourl equals it; the search spans all teach kits, not just teachkitId. On a query
        // error the list is returned empty.
        val teachKitPages: MutableList<TTeachkitpage> = ArrayList()
        try {
            teachKitPages.addAll(
                SugarRecord.findWithQuery(
                    TTeachkitpage::class.java,
                    "SELECT * FROM T_Teachkitpage  where id is not null and (url = ? or videourl = ?)",
                    url,
                    url
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
        return teachKitPages
    }

    /**
     * Returns cached TTeachkit pages
     *
     * @return ombook pages
     */
    fun getTeachKitPages(hideInstruction: Boolean): List<Ombookpage> {
        val teachKitpages: MutableList<Ombookpage> = ArrayList()
        try {
            val teachKitPages: List<TTeachkitpage>
            // The hide filter is appended only when hideInstruction is true, so with false every
            // page of the kit is returned, hidden ones included.
            var query = "SELECT * FROM T_Teachkitpage  "
            query += " where id is not null and teachkitid = $teachkitId"
            if (hideInstruction) {
                query += " and hide = 0 "
            }
            teachKitPages = SugarRecord.findWithQuery(TTeachkitpage::class.java, query)
            // A synthetic start page is built in memory and never saved; it always sits at index
            // 0, ahead of the stored pages. If the query throws, this line is never reached and
            // the result is empty.
            val startPage = TTeachkitpage()
            startPage.ptitle = "Introduction"
            startPage.ptype = OMBookPageType.START.getType()
            teachKitpages.add(0, startPage)
            // Stored pages follow in ascending sindex, the slide order written by
            // saveTeachkitPages; for example sindex 2, 0, 1 becomes 0, 1, 2 after the start page.
            teachKitpages.addAll(teachKitPages.sortedWith(compareBy { it.sindex }))
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

        return teachKitpages
    }

    /**
     * Saves ombook pages in async manner
     */
    fun saveTeachKitPages(response: TTeachkitDetailResponse, delegate: TeachKitCacheListener) {
        // Returns at once; the task is executed on the DBQueue queue and holds this manager plus
        // the response and listener it needs.
        val teachKitCacheSaveTask = TeachKitCacheSaveTask()
        teachKitCacheSaveTask.delegate = delegate
        teachKitCacheSaveTask.response = response
        teachKitCacheSaveTask.teachKitCacheManager = this
        DBQueue.getInstance().queue.execute(teachKitCacheSaveTask)
    }

    /**
     * Saves ombook pages into cache
     *
     * @param response Contains ombook pages details
     */
    fun saveTeachkitPages(response: TTeachkitDetailResponse?) {
        response?.let {
            try {
                var totalpages = 0
                var totaldownloaded = 0
                var contentsize: Long = 0
                // Called before any page row is rewritten; deleteTeackKitPage is called only after
                // all slides are processed, so this order brackets the upsert loop.
                TTeachkitpage.updateTeachKitPageStatus(teachkitId)
                val teachkit = TTeachkit.getTeachKit(teachkitId)
                // Computed before apiversion is overwritten below; with version 3 and apiversion 2
                // this is true, and afterwards both hold 3.
                val hasNewVersion = (teachkit?.version ?: 0) > (teachkit?.apiversion ?: 0)

                // Kept in its own try so that a failure updating the teach kit row does not stop
                // the slides from being saved.
                try {
                    teachkit?.title = response.title
                    teachkit?.let { it.apiversion = it.version }
                    teachkit?.lessonplan_notes = response.lessonplan_html
                    if (response.topics_covered.size > 0) {
                        teachkit?.topics_covered =
                            response.topics_covered.joinToString("\n \u25cf ", " \u25cf ")
                    } else {
                        teachkit?.topics_covered = ""
                    }
                    teachkit?.save()
                } catch (e: Exception) {
                    SMALog.e(e)
                }

                response.slides?.let { slidesModel ->
                    if (slidesModel != null && slidesModel.size > 0) {
                        var index = 0
                        for (slideModel in slidesModel) {

                            // Looks up an existing row for this kit and slide pid; the first match
                            // is reused, otherwise a new row is created, so a repeated sync
                            // updates rows instead of adding duplicates.
                            val tPRenderers = SugarRecord.find(
                                TTeachkitpage::class.java, " teachkitid = $teachkitId  and pid = ${slideModel.pid}"
                            )
                            var tPRenderer: TTeachkitpage
                            if (tPRenderers.size == 0) {
                                tPRenderer = TTeachkitpage()
                            } else {
                                tPRenderer = tPRenderers[0] as TTeachkitpage
                            }

                            var cat = slideModel.cat
                            tPRenderer.atn = slideModel.atn
                            tPRenderer.cr = slideModel.cr
                            tPRenderer.local = slideModel.local.toString()
                            tPRenderer.pid = slideModel.pid
                            tPRenderer.pno = slideModel.pno
                            tPRenderer.ptitle = slideModel.title
                            tPRenderer.url = slideModel.url
                            tPRenderer.refit = slideModel.refit
                            tPRenderer.author = slideModel.author
                            tPRenderer.license_year = slideModel.license_year
                            tPRenderer.copyright_status = slideModel.copyright_status
                            tPRenderer.upadted = 1
                            tPRenderer.hide = slideModel.hide
                            tPRenderer.notes = slideModel.notes
                            if (!slideModel.notes.isNullOrEmpty()) {
                                // html is overwritten only when the slide has notes, so an empty
                                // or null notes value leaves any earlier html in place.
                                tPRenderer.html = slideModel.notes
                            }
                            tPRenderer.teachkitid = teachkitId
                            tPRenderer.ombookid = teachkitId
                            tPRenderer.cid = "-1"
                            tPRenderer.isteachkit = 1
                            tPRenderer.upadted = 1

                            // Records the slide's position in the response, starting at 0, which
                            // getTeachKitPages later sorts by.
                            tPRenderer.sindex = index++

                            if (cat == OMBookPageType.DOCUMENTS.getType()) {
                                val fileName = Cofile.getFileNameFromUrl(slideModel.url)
                                // The checks look for the text anywhere in the lowercased file
                                // name, so "scan.JPG" becomes an IMAGE page while a DOCUMENTS page
                                // with any other name keeps its type.
                                if (fileName.toLowerCase(Locale.getDefault()).contains(".png") || fileName.toLowerCase(Locale.getDefault()).contains( ".jpg") ||
                                    fileName.toLowerCase(Locale.getDefault()).contains("jpeg")
                                ) {
                                    cat = OMBookPageType.IMAGE.getType()
                                }
                            }

                            tPRenderer.ptype = cat
                            tPRenderer.save()

                            if (tPRenderer.ptype == OMBookPageType.QUESTION_BANK.getType()) {
                                // Question data is handed to the base manager only after the page
                                // row has been saved.
                                saveOMBookQuestion(slideModel.qjson, tPRenderer, null)
                            }

                            if (tPRenderer.isPageSupportDownload()) {
                                // totalpages counts only pages that support download; a page also
                                // counts as downloaded when its local file already exists, in
                                // which case its stored contentsize is added and offlineurl is set
                                // to the file's absolute path and saved again.
                                totalpages++
                                var file: File? = null
                                file = tPRenderer.getLocalFile(
                                    context,
                                    tPRenderer.offlineurl,
                                    tPRenderer.url
                                )
                                if (file != null && file.exists()) {
                                    contentsize += tPRenderer.contentsize
                                    tPRenderer.offlineurl = file.absolutePath
                                    tPRenderer.save()
                                    totaldownloaded++
                                }
                            }
                        }
                        // Reached only when the response has at least one slide; with none, the
                        // teach kit's page and download counts are left as they were.
                        updateDownloadedPages(totalpages, totaldownloaded, contentsize)
                    }
                }

                try {
                    // Batch teach kit rows are synced only when the version check above was true,
                    // using the values held by the teach kit object read at the start.
                    if (hasNewVersion) {
                        val findWithQuery =
                            TBatchTeachkit.getTBatchTeachkits(teachkitId)
                        for (model in findWithQuery) {
                            if (model != null) {
                                model.apiversion = teachkit?.apiversion ?: 0
                                model.version = teachkit?.version ?: 0
                                model.totaldownloaded = teachkit?.totaldownloaded ?: 0
                                model.newcontent = 0
                                model.save()
                            }
                        }

                    }
                } catch (e: Exception) {
                    SMALog.e(e)
                }

                TTeachkitpage.deleteTeackKitPage(teachkitId)

            } catch (e: Exception) {
                e.printStackTrace()
                SMALog.e(e)
            }
        }

    }

    /**
     * Recounts the downloaded pages of the teach kit and copies the counts to its batch teach kits
     *
     * @return true when every page of the teach kit is downloaded
     */
    fun updateDownloadedCount(contentsize: Long, page1: Ombookpage, index: Int): Boolean {
        var completed = false
        try {
            val teachkits = SugarRecord.findWithQuery(
                TTeachkit::class.java, "SELECT * FROM T_Teachkit  where id is not null and teachkitid = $teachkitId"
            )
            for (teachkit in teachkits) {
                // Only rows whose totalpages is at least totaldownloaded are recounted and saved;
                // others still have their counts copied to the batch rows below.
                if (teachkit != null && teachkit.totalpages >= teachkit.totaldownloaded) {
                    val pages = SugarRecord.findWithQuery(
                        TTeachkitpage::class.java,
                        "SELECT * FROM T_Teachkitpage  where id is not null  and  teachkitid = $teachkitId"
                    )
                    // Recounts from disk instead of trusting stored counts; a page counts when its
                    // local file exists, and each missing file is logged with its path.
                    if (pages.size > 0) {
                        var downloaded = 0
                        for (page in pages) {
                            val ombookpage: Ombookpage = page
                            if (ombookpage.isLocalFileExists(context)) {
                                downloaded++
                                continue
                            }
                            SMALog.e("file not exists " + ombookpage.file.absolutePath)
                        }
                        teachkit.totaldownloaded = downloaded
                        if (contentsize > 0L) {
                            // Unlike updateDownloadedPages, which replaces contentsize, this adds
                            // the given size to the stored total and skips zero or negative
                            // values.
                            teachkit.contentsize = teachkit.contentsize + contentsize
                        }
                    }
                    teachkit.offlinecontent = 1
                    teachkit.save()
                }
                // True only when every page is downloaded and there is at least one page, so a kit
                // with 0 pages never reports completion; with several matching rows the last one
                // decides the result.
                completed = teachkit.totaldownloaded == teachkit.totalpages && teachkit.totalpages > 0
                // Each batch row receives the teach kit's current download count and versions, and
                // newcontent is reset to 0.
                for (model in TBatchTeachkit.getTBatchTeachkits(teachkitId)) {
                    if (model != null) {
                        model.totaldownloaded = teachkit.totaldownloaded
                        model.apiversion = teachkit.apiversion
                        model.version = teachkit.version
                        model.newcontent = 0
                        model.save()
                    }
                }
            }
        } catch (e: Exception) {
            try {
                SMALog.e(e)
            } catch (e1: Exception) {
                SMALog.e(e1)
            }
        }
        return completed
    }

    /**
     * Replaces the stored totals outright; offlinecontent is set to 1 when anything is downloaded
     * but is never reset to 0 here.
     */
    fun updateDownloadedPages(totalpages: Int, totaldownloaded: Int, contentsize: Long) {
        try {
            val findWithQuery = SugarRecord.findWithQuery(
                TTeachkit::class.java, "SELECT * FROM T_Teachkit  where id is not null and teachkitid = $teachkitId"
            )
            for (model in findWithQuery) {
                if (model != null) {
                    model.totalpages = totalpages
                    model.totaldownloaded = totaldownloaded
                    model.contentsize = contentsize
                    if (totaldownloaded > 0) {
                        model.offlinecontent = 1
                    }
                    model.save()
                }
            }

        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    fun getTeachKitPages(slideid: String?): List<Ombookpage> {

        val ombookPages: MutableList<Ombookpage> = ArrayList()
        try {
            // The slide id is bound as a parameter; a null slideid becomes the text "null" through
            // toString and so matches only pages whose pid reads "null".
            val findWithQuery = SugarRecord.findWithQuery(
                TTeachkitpage::class.java,
                "SELECT * FROM T_Teachkitpage  where id is not null and teachkitid = $teachkitId and pid = ?",
                slideid.toString()
            )
            ombookPages.addAll(findWithQuery)
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
        return ombookPages
    }

    /**
     * Loads cached ombook pages in async manner and hands them to the delegate
     */
    fun getTeachKitPages(hideInstruction: Boolean, delegate: TeachKitCacheListener) {
        // Returns at once; the task runs on the DBQueue queue with this manager and the
        // hideInstruction flag, and results reach the delegate from there.
        val ombookCacheTask = TeachKitCacheTask()
        ombookCacheTask.hideInstruction = hideInstruction
        ombookCacheTask.delegate = delegate
        ombookCacheTask.teachKitCacheManager = this
        DBQueue.getInstance().queue.execute(ombookCacheTask)
    }

}
