/*
 * Computes reading progress from locally stored chapter lock states and saves it on each OM book,
 * on pack sub-courses and on the course. getOMBookProgress gives one book's percentage, and
 * updateProgress sums these over the course's books or pack courses and divides by the number that
 * applies. CompleteOMBookRunnable and UpdateDBTimeSpendRunnable extend this class and call
 * updateProgress from their run methods.
 */
package com.galdavia.lms.ombook.tasks;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.PackCourse;
import com.galdavia.lms.home.manager.CourseDetailManager;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.util.DateTimeUtil;

import java.util.List;

public class ProgressRunnable {
    protected final BaseActivity activity;
    protected final OMbookManager oMbookManager;
    protected final Course course;
    protected final Ombook ombook;


    protected ProgressRunnable() {

        activity = null;
        oMbookManager = null;
        course = null;
        ombook = null;

    }

    // Returns -2 when the book is missing and -1 when it has no chapters
    private int getOMBookProgress(OMbookManager oMbookManager) {
        Ombook local_ombook = oMbookManager.getOmbook();
        if(local_ombook == null)
            return -2;

        List<Ombookchapter> ombookchapters = oMbookManager.getOmbookChapters();
        if (ombookchapters == null || ombookchapters.size() <= 0) {
            return -1;
        }
        int progress = 0;
        for (Ombookchapter chapter : ombookchapters) {
            if (chapter.getLocktype() == ChapterLockType.COMPLETED.getType()) {
                progress++;
            }
        }

        progress = (int) (((double) ((double) progress / (double) ombookchapters.size())) * 100);
        if(local_ombook.getProgress() == 100) {
            progress = 100;
        }else {
            local_ombook.setProgress(progress);
            if(progress == 100)
                local_ombook.setCompleted_on(DateTimeUtil.getCurrentUTCTimeInMilliSecond());
            local_ombook.save();
        }
        return progress;
    }
    public void updateProgress(){

        int progress = 0;
        // For a pack course each pack course gets its own manager and percentage, saved on the
        // PackCourse row. For example three packs at 100, 50 and -1 sum to 150 and divide by 3 to
        // give 50, and the pack after the one at 100 is unlocked.
        if (course.ispackcourse()) {
            CourseDetailManager courseDetailManager = new CourseDetailManager(activity, course, null);
            List<PackCourse> pack_courses = courseDetailManager.getPackCoursesList();


            // A finished pack course unlocks the one after it
            boolean unlock_next = false;
            for (PackCourse pack_course : pack_courses) {
                OMbookManager oMbookManager = new OMbookManager(activity, course.getCourseid(), course.getGradeid(), pack_course.getOmbook_id(), pack_course.getSubcourseid(), 0, null);
                // The -2 and -1 codes are stored as they are and count as no progress in the sum.
                int local_progress = getOMBookProgress(oMbookManager);
                pack_course.setProgress(local_progress);
                if (unlock_next) {
                    pack_course.setLock(0);
                }
                pack_course.save();
                unlock_next = (local_progress == 100);
                progress = progress + Math.max(local_progress, 0);

            }
            // A limited course divides by the larger of the activated count and the number of
            // courses; other pack courses divide by the number of pack courses. An empty list
            // gives 0 divided by 0.0, which is NaN and casts to 0.
            if (course.getLimited() == 1) {
                if (course.getActivated() > course.getNumberofcourses())
                progress = (int) ((double) progress / (double) course.getActivated());
                else
                    progress = (int) ((double) progress / (double) course.getNumberofcourses());
            } else {
                progress = (int) ((double) progress / (double) pack_courses.size());
            }

            // Once the course is stored at 100, its progress and completion time are left
            // unchanged.
            if (100 != course.getProgress()) {
                course.setProgress(progress);
                if(progress == 100)
                    course.setCoursecompletedtimestamp(DateTimeUtil.getCurrentUTCTimeInMilliSecond());
                course.save();

            }

        } else {
            List<Ombook> ombookList = oMbookManager.getOmBookList();
            for (Ombook ombook : ombookList){
                OMbookManager oMbookManager1 = new OMbookManager(activity, course.getCourseid(), course.getGradeid(), ombook.getOmbookid(), ombook.getSub_course_id(), 0, null);
                int local_progress = getOMBookProgress(oMbookManager1);
                progress = progress + Math.max(local_progress, 0);
            }

            // When only one OM book is to be selected the sum is used as it is, without dividing
            // by the number of books.
            if(!course.getSelectoneombook()) {
                progress = (int) ((double) progress / (double) ombookList.size());
            }
            if (100 != course.getProgress()) {
                course.setProgress(progress);
                if(progress == 100)
                    course.setCoursecompletedtimestamp(DateTimeUtil.getCurrentUTCTimeInMilliSecond());
                course.save();

            }
        }
    }
    /**
     * The stored book and course are not the objects passed in but what OMbookManager.getOmBook
     * and CourseManager.getCourse return for them; the manager is kept as given.
     */
    public ProgressRunnable(final BaseActivity activity, final Course course, final Ombook ombook, final OMbookManager oMbookManager) {
        this.activity = activity;
        this.oMbookManager = oMbookManager;
        this.ombook = OMbookManager.getOmBook(ombook);
        this.course = CourseManager.getCourse(course);

    }

}
