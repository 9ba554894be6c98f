package com.galdavia.lms.ombook.manager;

import android.content.Context;

import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Local data of one book of a course: the book row, its chapters and the learner's time records
 * per chapter. A book is identified by course id, grade id, book id and sub-course id.
 */
public class OMbookManager {

    private final int courseid;
    private final int gradeid;
    private final int ombookid;
    private final int subcourseid;

    public OMbookManager(int courseid, int gradeid, int ombookid, int subcourseid) {
        this.courseid = courseid;
        this.gradeid = gradeid;
        this.ombookid = ombookid;
        this.subcourseid = subcourseid;
    }

    /**
     * Books whose local time records have not reached the server yet (needupload = 1). Empty when
     * there are none or the query fails.
     */
    public static List<Ombook> getPendingUploadOMBook(Context context) {
        try {
            return SugarRecord.find(Ombook.class, " needupload = ? ", "1");
        } catch (Exception e) {
            SMALog.e("error in getPendingUploadOMBook ", e);
        }
        return new ArrayList<>();
    }

    /**
     * The stored row of the given book, read again so that changes saved elsewhere are seen. If
     * no row matches or the query throws, the argument is returned unchanged.
     */
    public static Ombook getOmBook(Ombook ombook) {
        if (ombook == null) {
            return null;
        }
        try {
            List<Ombook> ombooks = SugarRecord.find(Ombook.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    "" + ombook.getCourseid(), "" + ombook.getGradeid(),
                    "" + ombook.getOmbookid(), "" + ombook.getSub_course_id());
            if (ombooks.size() > 0) {
                return ombooks.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmBook ", e);
        }
        return ombook;
    }

    /**
     * The stored row of this manager's book, or null when it has not been stored.
     */
    public Ombook getOmbook() {
        try {
            List<Ombook> ombooks = SugarRecord.find(Ombook.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    "" + courseid, "" + gradeid, "" + ombookid, "" + subcourseid);
            if (ombooks.size() > 0) {
                return ombooks.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmbook ", e);
        }
        return null;
    }

    /**
     * The stored course of this book's course and grade, or null.
     */
    public Course getCourse() {
        return Course.getCourse(courseid, gradeid);
    }

    /**
     * The chapters of this book in their order (sindex). Empty when none are stored.
     */
    public List<Ombookchapter> getOmbookChapters() {
        try {
            return SugarRecord.find(Ombookchapter.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? ",
                    new String[]{"" + courseid, "" + gradeid, "" + ombookid, "" + subcourseid},
                    null, "sindex asc", null);
        } catch (Exception e) {
            SMALog.e("error in getOmbookChapters ", e);
        }
        return new ArrayList<>();
    }

    /**
     * The chapter with this id in this book, or null.
     */
    public Ombookchapter getOmBookChapter(String cid) {
        try {
            List<Ombookchapter> chapters = SugarRecord.find(Ombookchapter.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and cid = ? ",
                    "" + courseid, "" + gradeid, "" + ombookid, "" + subcourseid, "" + cid);
            if (chapters.size() > 0) {
                return chapters.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getOmBookChapter ", e);
        }
        return null;
    }

    /**
     * The time record of a chapter of this book. When none is stored it returns null, or with
     * create true a new unsaved record holding the book keys and the chapter's completion
     * settings, with no time spent.
     */
    public Chaptertimespend getChaptertimespend(String cid, boolean create) {
        try {
            List<Chaptertimespend> list = SugarRecord.find(Chaptertimespend.class,
                    " courseid = ? and gradeid = ? and ombookid = ? and subcourseid = ? and cid = ? ",
                    "" + courseid, "" + gradeid, "" + ombookid, "" + subcourseid, "" + cid);
            if (list.size() > 0) {
                return list.get(0);
            }
        } catch (Exception e) {
            SMALog.e("error in getChaptertimespend ", e);
        }
        if (!create) {
            return null;
        }
        Chaptertimespend chaptertimespend = new Chaptertimespend();
        chaptertimespend.setCourseid(courseid);
        chaptertimespend.setGradeid(gradeid);
        chaptertimespend.setOmbookid(ombookid);
        chaptertimespend.setSubcourseid(subcourseid);
        chaptertimespend.setCid(cid);
        Ombookchapter chapter = getOmBookChapter(cid);
        if (chapter != null) {
            chaptertimespend.setTitle(chapter.getTitle());
            chaptertimespend.setModulecompletioncriteria(chapter.getCompletion_criteria());
            chaptertimespend.setCompletion_refrence(chapter.getCompletion_refrence());
            chaptertimespend.setLive_session(chapter.getLive_session());
            chaptertimespend.setStart_timestamp(chapter.getStart_timestamp());
        }
        return chaptertimespend;
    }

    /**
     * Records the page the learner last opened in this book, with the current UTC time. The first
     * access time is set once, on the first call. Nothing happens when the book is not stored.
     */
    public void updateLastAcces(String cid, String pid) {
        Ombook ombook = getOmbook();
        if (ombook == null) {
            SMALog.d(" updateLastAcces no ombook stored " + ombookid);
            return;
        }
        long now = DateTimeUtil.getCurrentUTCTimeInMilliSecond();
        ombook.setLast_access_chapter(cid);
        ombook.setLast_access_page(pid);
        ombook.setLast_access_timestamp(now);
        if (ombook.getFirst_access_timestamp() <= 0) {
            ombook.setFirst_access_timestamp(now);
        }
        ombook.save();
    }

    @Override
    public String toString() {
        return "OMbookManager{" +
                "courseid=" + courseid +
                ", gradeid=" + gradeid +
                ", ombookid=" + ombookid +
                ", subcourseid=" + subcourseid +
                '}';
    }
}
