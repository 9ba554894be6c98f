/*
 * Caches a course and batch's books with their chapters and pages in SugarRecord tables, keyed by
 * the courseId, batchId and subCourseId of OMbookBaseManager. saveOMBokList upserts the book list
 * from a response. When that list holds exactly one book, it passes the response's details to
 * saveOMBook, which upserts that book's chapters and pages. Each level follows one order: a status
 * call before writing, rows written with upadted set to 1, then a delete call. getOMBooks reads
 * the list back, and the listener overloads queue tasks on DBQueue.
 */
package com.galdavia.lms.teacher.teachkit.cache

import android.content.Context
import android.os.Handler
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.db.Cofile
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.ombook.manager.OMbookBaseManager
import com.galdavia.lms.teacher.ombook.TOMBookCacheListener
import com.galdavia.lms.teacher.ombook.cache.TOMBookListCacheTask
import com.galdavia.lms.teacher.ombook.cache.TOMBookListSaveCacheTask
import com.galdavia.network.model.response.ChapterJson
import com.galdavia.network.model.response.OmbookRes
import com.galdavia.network.model.response.Resource
import com.galdavia.network.model.response.teacher.TOMBookListResponse
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog
import com.orm.SugarRecord
import java.util.Locale

open class TOMBookListCacheManager(val courseid: Int, val batchid: Int, val handler: Handler?, val context: Context?) :OMbookBaseManager(courseid,batchid,-2,-2){
    /**
     * Returns the books stored for this courseId and batchId, sorted by title, with the ids
     * written straight into the SQL text. Any query error is logged and gives an empty list.
     */
    fun getOMBooks(): List<Ombook> {
        var alldata: List<Ombook> = ArrayList<Ombook>()
        try {
            alldata = SugarRecord.findWithQuery<Ombook>(
                Ombook::class.java,
                "SELECT * FROM Ombook  "
                        + "where id is not null "
                        + " and courseid = " + courseId
                        + " and " + " gradeid = " + batchId
                        + " " + " ORDER BY title asc"
            )

        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }

        SMALog.e(" courses cont " + alldata.size)


        return alldata
    }


    /**
     * handler must be set when this is called, since the !! throws otherwise. The task is queued
     * on DBQueue and the method returns at once.
     */
    fun saveOMBokList(response: TOMBookListResponse, delegate: TOMBookCacheListener) {
        val task = TOMBookListSaveCacheTask()
        task.response = response
        task.delegate = delegate
        task.manager = this
        task.handler = handler!!
        DBQueue.getInstance().queue.execute(task)
    }

    /**
     * Returns false when res or its chapter list is null, or when an exception reaches the outer
     * catch. Otherwise it returns true, even if some chapters failed and were skipped.
     */
    fun saveOMBook(res: OmbookRes?, ombookId: Int, version: Int): Boolean {
        try {
            SMALog.d("Parsing ombook  api ")

            if (res == null || res.getChapter_json() == null
            ) {
                return false
            }
            val omsections: List<ChapterJson> = res.getChapter_json()
            val om = getOmBookFromDB(ombookId)
            val toc_json = res.getToc_json()
            var today45Sec: MutableList<Any> = ArrayList<Any>()
            var pastSec: MutableList<Any> = ArrayList<Any>()
            var liveSessionSecMap = HashMap<Any, Any>()
            // The batch start date is copied only when the response has a toc_json; otherwise the
            // stored value stays.
            if (toc_json != null) {
                om.setBatch_start_date(toc_json.getBatch_start_date())
            }
            om.setHca_has_access(true)
            om.setCourse_completion_criteria(res.getCourse_completion_criteria())
            om.setCourse_traversal(res.getCourse_traversal())
            om.setIgnorecompletioncriteria(res.isIgnore_completion_criteria())
            om.setCourseid(courseId)
            om.setGradeid(batchId)
            om.setSubcourseid(subCourseId)
            om.setVersion(version)
            om.save()

            SMALog.d("Parsing ombook  saved  in db ")

            // Runs after the book is saved and before any chapter is written. Chapters are then
            // saved with upadted 1, and deleteChapter runs after the loop.
            Ombookchapter.updateChapterStatus(om)
            var offlinecontent = 0
            var counter = 0
            for (ques in omsections) {
                // a chapter that fails is logged and skipped
                try {
                    // A chapter is matched on courseid, gradeid, cid, ombookid and subcourseid.
                    // The first match is updated; otherwise a new row is made.
                    val chapters = SugarRecord.findWithQuery<Ombookchapter>(
                        Ombookchapter::class.java,
                        " select * from Ombookchapter where courseid = " + om.getCourseid()
                                + "  and gradeid = " + om.getGradeid()
                                + " and cid = ? and ombookid = " + om.getOmbookid()
                                + "  and subcourseid = " + om.getSub_course_id() + " ",
                        "${ques.getCid()}"
                    )
                    val c: Ombookchapter = if (chapters.size == 0) {
                        Ombookchapter()
                    } else {
                        chapters[0]
                    }
                    c.setTitle(ques.getTitle())
                    c.setCid(ques.getCid())
                    c.setCno(ques.getCno().toInt())
                    c.setCompletion_criteria(ques.getCompletion_criteria())
                    c.setCompletion_refrence(ques.getCompletion_refrence())
                    c.setDesc(ques.getDesc())
                    c.setGate_questions(ques.isGate_questions())
                    c.setMinimum_correct_question(ques.isMinimum_correct_question())
                    c.setOmbookid(om.getOmbookid())
                    c.setCourseid(om.getCourseid())
                    c.setGradeid(om.getGradeid())
                    c.setSubcourseid(om.getSub_course_id())
                    c.setLive_session(ques.getLive_session())
                    c.setCdn_setting(ques.isCdn_setting())
                    c.setStart_time(ques.getStart_time())
                    c.setStart_timestamp(DateTimeUtil.convertINMilliSeconds(ques.getStart_timestamp()))
                    c.setDelivery_mode(ques.getDelivery_mode())
                    c.setLocktype(ques.getLock_type())
                    c.setUpadted(1)


                    // sindex follows the order of chapters in the response, e.g. the third chapter
                    // written gets 2. A chapter that throws before this line does not advance
                    // counter.
                    c.setSindex(counter++)
                    c.save()
                    // A chapter with no page list is still saved, but it skips the page status
                    // update, its page totals and deletePage.
                    if (ques.getLpages() == null) continue
                    Ombookpage.updatePageStatus(c)
                    var totalPages: Long = 0
                    var totalDownloaded: Long = 0
                    var pCount = 0
                    for (l in ques.getLpages()) {
                        // Pages are matched on six keys: course, grade, chapter cid, pid, book and
                        // subcourse.
                        val pages = SugarRecord.find<Ombookpage>(
                            Ombookpage::class.java,
                            " courseid = ? and gradeid = ? and cid = ? and pid = ? and ombookid = ? and subcourseid = ? ",
                            "" + om.getCourseid(),
                            "" + om.getGradeid(),
                            ques.getCid(),
                            "${l.getPid()}",
                            "" + om.getOmbookid(),
                            "" + om.getSub_course_id()
                        )
                        val pag: Ombookpage = if (pages.size == 0) {
                            Ombookpage()
                        } else {
                            pages[0]
                        }
                        var ptype: Int = l.getPtype()
                        pag.setCid(ques.getCid())
                        pag.setAtn(l.getAtn())
                        pag.setCr(l.getCr())
                        pag.setFooter(l.getFooter())
                        pag.setHtml(l.getHtml())
                        pag.setLocal(l.getLocal())
                        pag.setPid(l.getPid())
                        pag.setPno(l.getPno())
                        pag.setPrac_id(l.getPrac_id())
                        pag.setPrac_ntn(l.getPrac_ntn())
                        pag.setPrac_ntn_type(l.getPrac_ntn_type())
                        pag.setPtitle(l.getPtitle())
                        pag.setRefit(l.getRefit())
                        pag.setT(l.getT())
                        pag.setTtype(l.getTtype())
                        pag.setUrl(l.getUrl())
                        pag.setVoice(l.getVoice())
                        pag.setCourseid(om.getCourseid())
                        pag.setGradeid(om.getGradeid())
                        pag.setOmbookid(om.getOmbookid())
                        pag.setOmbookid(om.getOmbookid())
                        pag.setSubcourseid(om.getSub_course_id())
                        pag.setUpadted(1)
                        // Page sindex is the page's position within its chapter, starting at 0.
                        pag.setSindex(pCount)
                        pCount++
                        pag.setOmbookchapter(c)
                        // In a live session chapter, every page becomes BLANEDED_LIVE_SESSION
                        // whatever its ptype. Otherwise a DOCUMENTS page becomes IMAGE when its
                        // lowercased file name contains .png, .jpg or jpeg, e.g. "Notes.JPG" gives
                        // "notes.jpg" and so IMAGE.
                        if (ques.getLive_session() == 1) {
                            pag.setPtype(OMBookPageType.BLANEDED_LIVE_SESSION.getType())
                        } else {
                            if (ptype == OMBookPageType.DOCUMENTS.getType()) {
                                val fileName: String = Cofile.getFileNameFromUrl(l.getUrl())
                                val shareFileName: String = fileName.lowercase(Locale.getDefault())
                                if (shareFileName.contains(".png") ||
                                    shareFileName.contains(".jpg") || shareFileName.contains("jpeg")
                                ) {
                                    ptype = OMBookPageType.IMAGE.getType()
                                }
                            }
                            pag.setPtype(ptype)
                        }
                        pag.save()

                        // Pages whose ttype is "2" also get their questions saved from qjson and
                        // the chapter's page_questions_answer.
                        if (pag.getTtype().equals(
                                "2",
                                ignoreCase = true
                            )
                        ) {
                            saveOMBookQuestion(l.getQjson(), pag, ques.getPage_questions_answer())
                        }

                        // Each downloadable page is counted and marks the book as having offline
                        // content. A page whose local file exists gets its absolute path stored
                        // and counts as downloaded, e.g. 3 downloadable pages with 2 files on disk
                        // give totalpages 3 and totaldownloaded 2.
                        if (pag.isPageSupportDownload()) {
                            totalPages++
                            offlinecontent = 1

                            val file = pag.getLocalFile(
                                context,
                                pag.getOfflineurl(), pag.getUrl()
                            )

                            if (file != null && file.exists()) {
                                pag.setOfflineurl(file.getAbsolutePath())
                                pag.save()
                                totalDownloaded++
                            }
                        }
                    }
                    c.setTotalpages(totalPages)
                    c.setTotaldownloaded(totalDownloaded)
                    c.save()

                    // Runs after all of this chapter's pages are written.
                    Ombookpage.deletePage(c, false, context)
                } catch (e: Exception) {
                    e.printStackTrace()
                    SMALog.e(e)
                }
            }
            Ombookchapter.deleteChapter(om, false, context)
            // offlinecontent is only ever set to 1 here. When no page supports download, the
            // book's stored value is left as it was.
            if (offlinecontent == 1) {
                om.setOfflinecontent(1)
                om.save()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e("Ombook asyn task ", e)
            return false
        }
    }


    /**
     * Returns false for a status other than 1, a null book list or an exception. An empty list
     * still runs the reset and deleteOMBook and returns true.
     */
    fun saveOMBokList(response: TOMBookListResponse): Boolean {

        if (response.getStatus() != 1) {
            return false
        }
        try {
            if (response.getOmbooks() != null && response.getOmbooks().size >= 0) {

                Ombook.updateOMBookResetStatus(courseId, batchId)

                val omboks: MutableCollection<Resource> =
                    response.getOmbooks()

                if (response.getOmbooks().size > 0) {
                    var omid = -2

                    var version = -2

                    // Details are saved only when the response has exactly one book. With two or
                    // more books, omid stays -2 and the omid > 0 check skips saveOMBook. Its
                    // result is not used, and this method still returns true.
                    if (response.getOmbooks().size == 1) {
                        omid = response.getOmbooks().get(0).getOmbook_id()
                        version = response.getOmbooks().get(0).getVersion()
                    }

                    for (om in omboks) {
                        val omb: Ombook = getOmBookFromDB(om.getOmbook_id())
                        omb.setOmbookid(om.getOmbook_id())
                        omb.setOmbookid(om.getOmbook_id())
                        omb.setTitle(om.getTitle())
                        omb.setCourseid(courseId)
                        omb.setGradeid(batchId)
                        omb.setApiombookversion(om.getVersion())
                        omb.setSubcourseid(subCourseId)
                        omb.setUpadted(1)
                        // A stored progress of 100 is kept: stored 100 with API 40 stays 100,
                        // while stored 60 with API 40 becomes 40.
                        if (omb.getProgress() != 100) {
                            omb.setProgress(om.getProgress())
                        }
                        omb.save()

                        SMALog.d("cdm om.getProgress() " + om.getProgress())
                    }

                    if (omid > 0) {
                        saveOMBook(response.getOmbook_details(), omid, version)
                    }
                }
                Ombook.deleteOMBook(courseId, batchId, false, context)

                return true
            } else {
                return false
            }

        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e("Ombook asyn task ", e)
            return false
        }
    }



    /**
     * handler must be non-null here. The TOMBookListCacheTask gets the listener, this manager and
     * the handler, and runs on DBQueue's queue.
     */
    fun getOMBooks(delegate: TOMBookCacheListener) {
        val task = TOMBookListCacheTask()
        task.delegate = delegate
        task.manager = this
        task.handler = handler!!
        DBQueue.getInstance().queue.execute(task)
    }

    fun getOMBookChapters() {
    }
}
