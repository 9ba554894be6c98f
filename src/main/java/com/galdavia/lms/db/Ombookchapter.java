/*
 * Stores one book chapter as a Sugar ORM row and keeps its download state in step with its page
 * rows and offline files. deleteOfflineChapter removes one chapter's files, sets its pages'
 * contentsize to 0 and resets totaldownloaded. updateChapterStatus and deleteChapter form a
 * two-step sync. The first marks every chapter of a book stale (upadted 0). After a sync has set
 * upadted back to 1 on the chapters it still gets, the second deletes the rest with their pages
 * and files. Page rows and the offline folder are found through ombookid together with the string
 * cid.
 */
package com.galdavia.lms.db;

import android.content.Context;

import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * One chapter (module) of a book. totalpages counts its downloadable pages and totaldownloaded
 * those whose files are on the device. locktype holds a ChapterLockType value.
 */
@SuppressWarnings("serial")
public class Ombookchapter extends SugarRecord implements Serializable {

    private int courseid;
    private int gradeid;
    private int ombookid;
    private int subcourseid;
    /**
     * cid is text and is the key that page rows and the offline folder share with ombookid, so a
     * changed cid no longer matches pages or files stored under the old one.
     */
    private String cid;
    private int cno;
    private String title;
    private String desc;
    private String completion_criteria;
    private String completion_refrence;
    private boolean gate_questions;
    private boolean minimum_correct_question;
    private int live_session;
    private boolean cdn_setting;
    private String start_time;
    private long start_timestamp;
    private String delivery_mode;
    /**
     * Stale-row mark: a book sync sets it to 0 first and back to 1 for every chapter it still gets.
     */
    private int upadted;
    private int sindex;
    private long totalpages;
    /**
     * Besides its setter, only deleteOfflineChapter writes this, setting it to 0 and saving at
     * once.
     */
    private long totaldownloaded;
    private int locktype;
    private boolean completed;
    private boolean pendingevaluation;

    /**
     * Removes the downloaded files of this chapter. The page rows stay, with contentsize back to
     * 0, and the chapter counts no downloaded page any more.
     */
    public void deleteOfflineChapter(Context context) {
        // Files go first, then page sizes, then the count; if recursiveRemove throws, the catch
        // skips both later steps, so page sizes and totaldownloaded keep their old values.
        try {
            DeviceStorage.recursiveRemove(DeviceStorage.getOfflineChapterDir(context, ombookid, cid));
            // Pages are matched by book and chapter id only; the "" + concatenation turns the int
            // and the String into bind arguments, so a null cid binds as the text "null".
            executeQuery("update  Ombookpage set contentsize = 0 where  ombookid = ? and cid = ?",
                    "" + ombookid, "" + cid);
            totaldownloaded = 0;
            // save writes the whole row, so any other unsaved change made to this object is
            // written as well.
            save();
        } catch (Exception e) {
            // Errors are logged and swallowed; the caller gets no sign that the removal failed.
            SMALog.e("error in deleteOfflineChapter ", e);
        }
    }

    public int getCourseid() {
        return courseid;
    }

    public void setCourseid(int courseid) {
        this.courseid = courseid;
    }

    public int getGradeid() {
        return gradeid;
    }

    public void setGradeid(int gradeid) {
        this.gradeid = gradeid;
    }

    public int getOmbookid() {
        return ombookid;
    }

    public void setOmbookid(int ombookid) {
        this.ombookid = ombookid;
    }

    public int getSubcourseid() {
        return subcourseid;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getCno() {
        return cno;
    }

    public void setCno(int cno) {
        this.cno = cno;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCompletion_criteria() {
        return completion_criteria;
    }

    public void setCompletion_criteria(String completion_criteria) {
        this.completion_criteria = completion_criteria;
    }

    public String getCompletion_refrence() {
        return completion_refrence;
    }

    public void setCompletion_refrence(String completion_refrence) {
        this.completion_refrence = completion_refrence;
    }

    public boolean isGate_questions() {
        return gate_questions;
    }

    public void setGate_questions(boolean gate_questions) {
        this.gate_questions = gate_questions;
    }

    public boolean isMinimum_correct_question() {
        return minimum_correct_question;
    }

    public void setMinimum_correct_question(boolean minimum_correct_question) {
        this.minimum_correct_question = minimum_correct_question;
    }

    public int getLive_session() {
        return live_session;
    }

    public void setLive_session(int live_session) {
        this.live_session = live_session;
    }

    public boolean isCdn_setting() {
        return cdn_setting;
    }

    public void setCdn_setting(boolean cdn_setting) {
        this.cdn_setting = cdn_setting;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public long getStart_timestamp() {
        return start_timestamp;
    }

    public void setStart_timestamp(long start_timestamp) {
        this.start_timestamp = start_timestamp;
    }

    public String getDelivery_mode() {
        return delivery_mode;
    }

    public void setDelivery_mode(String delivery_mode) {
        this.delivery_mode = delivery_mode;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }

    public int getSindex() {
        return sindex;
    }

    public void setSindex(int sindex) {
        this.sindex = sindex;
    }

    public long getTotalpages() {
        return totalpages;
    }

    public void setTotalpages(long totalpages) {
        this.totalpages = totalpages;
    }

    public long getTotaldownloaded() {
        return totaldownloaded;
    }

    public void setTotaldownloaded(long totaldownloaded) {
        this.totaldownloaded = totaldownloaded;
    }

    public int getLocktype() {
        return locktype;
    }

    public void setLocktype(int locktype) {
        this.locktype = locktype;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isPendingevaluation() {
        return pendingevaluation;
    }

    public void setPendingevaluation(boolean pendingevaluation) {
        this.pendingevaluation = pendingevaluation;
    }
    @Override
    public String toString() {
        // getId() is the Sugar row id, which is null before the first save and prints as "null";
        // only the fields useful for tracing downloads are included.
        return "Ombookchapter{" +
                "id=" + getId() +
                ", cid='" + cid + '\'' +
                ", cno=" + cno +
                ", title='" + title + '\'' +
                ", ombookid=" + ombookid +
                ", totalpages=" + totalpages +
                ", totaldownloaded=" + totaldownloaded +
                ", completed=" + completed +
                '}';
    }

    /**
     * Marks every chapter of the book as stale. Chapters a sync marks again (upadted 1) stay;
     * deleteChapter removes the rest.
     */
    public static void updateChapterStatus(Ombook ombook) {
        // Only upadted changes, and only for rows matching all three keys. This must run before
        // the sync saves its chapters: run after, it would mark freshly synced chapters stale and
        // deleteChapter(ombook, false, ...) would remove them.
        executeQuery("update Ombookchapter set upadted = 0 where ombookid = ? and courseid = ? and gradeid = ?",
                "" + ombook.getOmbookid(), "" + ombook.getCourseid(), "" + ombook.getGradeid());
    }

    /**
     * Removes chapters of the book with their pages and downloaded files: with deleteCourse true
     * every chapter, otherwise only those still marked stale (upadted 0).
     */
    public static void deleteChapter(Ombook ombook, boolean deleteCourse, Context context) {
        try {
            // keys has one entry per placeholder, three or four; the extra "0" binds upadted, so
            // the query finds only chapters the last sync did not mark again.
            String[] keys = deleteCourse
                    ? new String[]{"" + ombook.getOmbookid(), "" + ombook.getCourseid(), "" + ombook.getGradeid()}
                    : new String[]{"" + ombook.getOmbookid(), "" + ombook.getCourseid(), "" + ombook.getGradeid(), "0"};
            // Example: book 12, course 3, grade 5 with chapters c1 and c2 re-marked to 1 and c3
            // left at 0; with deleteCourse false only c3 is found, and with true all three are.
            List<Ombookchapter> chapters = find(Ombookchapter.class,
                    " ombookid = ? and courseid = ? and gradeid = ? " + (deleteCourse ? "" : " and upadted = ? "), keys);
            for (Ombookchapter chapter : chapters) {
                // deleteOfflineChapter catches its own errors, so a failed file removal does not
                // stop the loop.
                chapter.deleteOfflineChapter(context);
                // Page rows are deleted by all four keys, after their contentsize was already set
                // to 0 above.
                executeQuery("delete from Ombookpage where ombookid = ? and courseid = ? and gradeid = ? and cid = ?",
                        "" + chapter.getOmbookid(), "" + chapter.getCourseid(), "" + chapter.getGradeid(), chapter.getCid());
                // The chapter row goes last, so a failure before this line leaves the chapter to
                // be found again by a later call.
                chapter.delete();
            }
        } catch (Exception e) {
            // An exception from the page delete or chapter.delete ends the loop, and chapters not
            // yet reached stay stored.
            SMALog.e("error in deleteChapter ", e);
        }
    }
}
