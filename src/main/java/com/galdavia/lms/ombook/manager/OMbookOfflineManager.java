package com.galdavia.lms.ombook.manager;

import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline download of a book's chapters: which chapter and pages to fetch, and the count of
 * a chapter's pages already on the device. The book is known by its id only (the download service
 * is given no course).
 */
public class OMbookOfflineManager {

    private final int ombookId;

    public OMbookOfflineManager(int ombookId) {
        this.ombookId = ombookId;
    }

    /** The stored chapter with this id in the book, or null. */
    public Ombookchapter getOfflineOmbookChapter(String cid) {
        try {
            List<Ombookchapter> chapters = SugarRecord.find(Ombookchapter.class, " ombookid = ? and cid = ? ",
                    "" + ombookId, "" + cid);
            if (!chapters.isEmpty()) {
                return chapters.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOfflineOmbookChapter ", e);
        }
        return null;
    }

    /**
     * The pages of a chapter that can be downloaded, in their order; with a page id only that
     * page (when it can be downloaded).
     */
    public List<Ombookpage> getOfflineOmbookPages(String cid, String pageId) {
        List<Ombookpage> pages = new ArrayList<>();
        try {
            List<Ombookpage> all = SugarRecord.find(Ombookpage.class, " ombookid = ? and cid = ? ",
                    new String[]{"" + ombookId, "" + cid}, null, "sindex asc", null);
            for (Ombookpage page : all) {
                if (page.isPageSupportDownload()
                        && (pageId == null || pageId.isEmpty() || pageId.equals("" + page.getPid()))) {
                    pages.add(page);
                }
            }
        } catch (Exception e) {
            SMALog.e("error in getOfflineOmbookPages ", e);
        }
        return pages;
    }

    /**
     * One more page of the chapter is on the device (size bytes): the chapter's downloaded count
     * goes up, never past its number of downloadable pages.
     */
    public void updateDownloadedCount(long size, String cid) {
        Ombookchapter chapter = getOfflineOmbookChapter(cid);
        if (chapter == null) {
            return;
        }
        long downloaded = chapter.getTotaldownloaded() + 1;
        if (chapter.getTotalpages() > 0 && downloaded > chapter.getTotalpages()) {
            downloaded = chapter.getTotalpages();
        }
        chapter.setTotaldownloaded(downloaded);
        chapter.save();
        SMALog.d("chapter " + cid + " downloaded " + downloaded + "/" + chapter.getTotalpages() + " last size " + size);
    }
}
