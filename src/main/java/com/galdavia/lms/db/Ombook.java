/*
 * Keeps one Sugar ORM row per book of a course and grade, and holds the code that removes books
 * from the device. A list sync works in three steps. First, updateOMBookResetStatus marks all of a
 * course's books stale. Next, the sync sets upadted back to 1 on each book it still receives.
 * Finally, deleteOMBook with deleteCourse false removes the books left stale. Every removal ends
 * in deleteOMBookChapterAandPages, which clears chapter files, the book folder, page and chapter
 * rows and the book row, in that order.
 */
package com.galdavia.lms.db;

import android.content.Context;

import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.util.SMALog;
import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.List;

/**
 * One book (OMBook) of a course and grade, with the learner's progress and access times kept on
 * the device. needupload is 1 while local time records wait to be sent to the server;
 * offlinecontent is 1 once the book has downloadable pages.
 */
@SuppressWarnings("serial")
public class Ombook extends SugarRecord implements Serializable {

    private int courseid;
    private int gradeid;
    private int ombookid;
    private int subcourseid;
    private String title;
    private int progress;
    private int version;
    private int apiombookversion;
    /**
     * Stale-row mark: a list sync sets it to 0 first and back to 1 for every book it still gets.
     */
    private int upadted;
    private int offlinecontent;
    private long needupload;
    private String last_access_chapter;
    private String last_access_page;
    private long first_access_timestamp;
    private long last_access_timestamp;
    private long completed_on;
    private long total_time;
    private int course_traversal;
    private int course_completion_criteria;
    private boolean ignorecompletioncriteria;
    /**
     * batch_start_date is kept as text, unlike the long timestamps below it.
     */
    private String batch_start_date;
    private boolean hca_has_access;

    /**
     * Removes a book from the device: the downloaded files of its chapters, its page and chapter
     * rows and the book row itself. With deleteCourse true the chapter time records of the book
     * go as well, because the whole course is being removed. Exceptions are logged and swallowed,
     * so whatever was already removed stays removed.
     */
    public static void deleteOMBookChapterAandPages(Ombook ombook, boolean deleteCourse, Context context) {
        try {
            // One key array serves every query below, so its order (ombookid, courseid, gradeid)
            // must match the placeholder order in each where clause.
            String[] keys = {"" + ombook.getOmbookid(), "" + ombook.getCourseid(), "" + ombook.getGradeid()};
            // Chapters are loaded while their rows still exist, because their files are removed
            // through each chapter object before the rows go.
            List<Ombookchapter> chapters = find(Ombookchapter.class,
                    " ombookid = ? and courseid = ? and gradeid = ? ", keys);
            for (Ombookchapter chapter : chapters) {
                // A null entry in the result is skipped rather than failing the whole removal.
                if (chapter != null) {
                    chapter.deleteOfflineChapter(context);
                }
            }
            // File cleanup runs before any row delete, so if it throws, the catch below leaves the
            // pages, chapters and book row in place.
            DeviceStorage.recursiveRemove(DeviceStorage.getOfflineOMBookDir(context, ombook.getOmbookid()));

            // Raw SQL with the ORM's table names; pages and chapters go before the book row, so no
            // page or chapter is left behind for a deleted book.
            executeQuery("delete from  Ombookpage where ombookid = ? and courseid = ? and gradeid = ?", keys);
            executeQuery("delete from  Ombookchapter where ombookid = ? and courseid = ? and gradeid = ?", keys);
            // Chapter time records are removed only when the whole course goes; otherwise they
            // outlive the book.
            if (deleteCourse) {
                executeQuery("delete from  Chaptertimespend where ombookid = ? and courseid = ? and gradeid = ?", keys);
            }
            // delete removes the row, but ombookid is a plain field of this object, so the log
            // line can still read it; the chapter count is the size of the list loaded above.
            ombook.delete();
            SMALog.d(" deleting  ombook " + ombook.getOmbookid() + " chapters " + chapters.size());
        } catch (Exception e) {
            SMALog.e("error in deleteOMBookChapterAandPages ", e);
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

    /**
     * Returns subcourseid; the getter and setter names differ.
     */
    public int getSub_course_id() {
        return subcourseid;
    }

    public void setSubcourseid(int subcourseid) {
        this.subcourseid = subcourseid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getApiombookversion() {
        return apiombookversion;
    }

    public void setApiombookversion(int apiombookversion) {
        this.apiombookversion = apiombookversion;
    }

    public int getUpadted() {
        return upadted;
    }

    public void setUpadted(int upadted) {
        this.upadted = upadted;
    }

    public int getOfflinecontent() {
        return offlinecontent;
    }

    public void setOfflinecontent(int offlinecontent) {
        this.offlinecontent = offlinecontent;
    }

    public long getNeedupload() {
        return needupload;
    }

    public void setNeedupload(long needupload) {
        this.needupload = needupload;
    }

    public String getLast_access_chapter() {
        return last_access_chapter;
    }

    public void setLast_access_chapter(String last_access_chapter) {
        this.last_access_chapter = last_access_chapter;
    }

    public String getLast_access_page() {
        return last_access_page;
    }

    public void setLast_access_page(String last_access_page) {
        this.last_access_page = last_access_page;
    }

    public long getFirst_access_timestamp() {
        return first_access_timestamp;
    }

    public void setFirst_access_timestamp(long first_access_timestamp) {
        this.first_access_timestamp = first_access_timestamp;
    }

    public long getLast_access_timestamp() {
        return last_access_timestamp;
    }

    public void setLast_access_timestamp(long last_access_timestamp) {
        this.last_access_timestamp = last_access_timestamp;
    }

    public long getCompleted_on() {
        return completed_on;
    }

    public void setCompleted_on(long completed_on) {
        this.completed_on = completed_on;
    }

    public long getTotal_time() {
        return total_time;
    }

    public void setTotal_time(long total_time) {
        this.total_time = total_time;
    }

    public int getCourse_traversal() {
        return course_traversal;
    }

    public void setCourse_traversal(int course_traversal) {
        this.course_traversal = course_traversal;
    }

    public int getCourse_completion_criteria() {
        return course_completion_criteria;
    }

    public void setCourse_completion_criteria(int course_completion_criteria) {
        this.course_completion_criteria = course_completion_criteria;
    }

    public boolean isIgnorecompletioncriteria() {
        return ignorecompletioncriteria;
    }

    public void setIgnorecompletioncriteria(boolean ignorecompletioncriteria) {
        this.ignorecompletioncriteria = ignorecompletioncriteria;
    }

    public String getBatch_start_date() {
        return batch_start_date;
    }

    public void setBatch_start_date(String batch_start_date) {
        this.batch_start_date = batch_start_date;
    }

    public boolean isHca_has_access() {
        return hca_has_access;
    }

    public void setHca_has_access(boolean hca_has_access) {
        this.hca_has_access = hca_has_access;
    }
    @Override
    public String toString() {
        // Lists the ids, title, progress, the upload and offline flags, total time and the last
        // position, for logs.
        return "Ombook{" +
                "id=" + getId() +
                ", ombookid=" + ombookid +
                ", courseid=" + courseid +
                ", gradeid=" + gradeid +
                ", subcourseid=" + subcourseid +
                ", title='" + title + '\'' +
                ", progress=" + progress +
                ", needupload=" + needupload +
                ", offlinecontent=" + offlinecontent +
                ", total_time=" + total_time +
                ", last_access_chapter='" + last_access_chapter + '\'' +
                ", last_access_page='" + last_access_page + '\'' +
                '}';
    }

    /**
     * Marks every book of the course and grade as stale. Books a sync marks again (upadted 1) stay;
     * deleteOMBook removes the rest.
     */
    public static void updateOMBookResetStatus(int courseid, int gradeid) {
        // Not wrapped in a try, unlike the delete methods, so a failing update reaches the caller.
        executeQuery("update Ombook set upadted = 0 where courseid = ? and gradeid = ?",
                "" + courseid, "" + gradeid);
    }

    /**
     * Removes books of the course and grade, with their chapters, pages and files: with
     * deleteCourse true every book, otherwise only those still marked stale (upadted 0).
     */
    public static void deleteOMBook(int courseid, int gradeid, boolean deleteCourse, Context context) {
        try {
            // With deleteCourse true, every book of the course and grade is selected whatever its
            // mark. With false, only books with upadted 0 are selected, passed as the string "0"
            // like the ids. Called with false without a prior reset and sync, it finds only books
            // already left stale.
            List<Ombook> books = deleteCourse
                    ? find(Ombook.class, " courseid = ? and gradeid = ? ", "" + courseid, "" + gradeid)
                    : find(Ombook.class, " courseid = ? and gradeid = ? and upadted = ? ", "" + courseid, "" + gradeid, "0");
            // Each book's helper catches its own errors, so one failing book does not stop the
            // rest; only the query and the loop itself reach the catch here.
            for (Ombook book : books) {
                deleteOMBookChapterAandPages(book, deleteCourse, context);
            }
        } catch (Exception e) {
            SMALog.e("error in deleteOMBook ", e);
        }
    }
}
