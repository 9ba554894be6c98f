package com.galdavia.lms.ombook.manager;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.galdavia.lms.ombook.tasks.CompleteOMBookRunnable;
import com.galdavia.lms.ombook.tasks.ContentUpdateRunnable;
import com.galdavia.lms.ombook.tasks.TaskExecutorQueue;
import com.galdavia.lms.ombook.tasks.UpdateDBTimeSpendRunnable;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Process-wide keeper of the time a learner spends in books, reached through getInstance.
 */
public class TimeSpendManager {

    private static TimeSpendManager instance;

    private TimeSpendManager() {
    }

    public static synchronized TimeSpendManager getInstance() {
        if (instance == null) {
            instance = new TimeSpendManager();
        }
        return instance;
    }

    /**
     * Sends the stored content access of every chapter of an offline book to the server. The
     * request is built on the calling thread; the server's answer is merged back into the chapter
     * records when it arrives.
     */
    public void syncOfflineCourse(Ombook ombook, OMbookManager oMbookManager) {
        if (ombook == null || oMbookManager == null) {
            return;
        }
        SMALog.d(" syncOfflineCourse " + ombook.getOmbookid());
        new ContentUpdateRunnable(ombook, null, oMbookManager).run();
    }

    /** How often the time records of the open book are sent while it is read, in minutes. */
    private static final long UPLOAD_INTERVAL_MINUTES = 5;
    /** The longest interval counted on one page: a media page may be played through. */
    private static final long MAX_MEDIA_PAGE_TIME = TimeUnit.HOURS.toMillis(3);
    private static final long MAX_PAGE_TIME = TimeUnit.MINUTES.toMillis(30);

    private final ScheduledExecutorService uploader = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> uploading;

    /**
     * True when an interval (in milliseconds) cannot be time really spent on a page of this type:
     * negative, or longer than a page of that kind can hold the learner (the screen was left on).
     */
    public boolean isTimeOverFlow(int ptype, long spendTime) {
        if (spendTime < 0) {
            return true;
        }
        boolean media = ptype == OMBookPageType.VIDEO.getType() || ptype == OMBookPageType.AUDIO.getType();
        return spendTime > (media ? MAX_MEDIA_PAGE_TIME : MAX_PAGE_TIME);
    }

    /**
     * Adds time spent on a page to its chapter's record (and the book's), on the task queue;
     * apiCallImidiate sends the records to the server at once.
     */
    public void updateTime(BaseActivity activity, String cid, Course course, Ombook ombook, long spendTime,
                           long serverSpendTime, OMbookManager oMbookManager, Ombookpage ombookpage,
                           boolean markAsComplete, boolean apiCallImidiate, OMBookListener listener) {
        TaskExecutorQueue.getInstance().addTask(new UpdateDBTimeSpendRunnable(activity, cid, course, ombook,
                spendTime, serverSpendTime, oMbookManager, ombookpage, markAsComplete, apiCallImidiate, listener));
    }

    /** Completes the book on the task queue; the listener hears onCourseComplete. */
    public void completeOMBook(BaseActivity activity, Course course, Ombook ombook, OMbookManager oMbookManager,
                               OMBookListener listener) {
        TaskExecutorQueue.getInstance().addTask(new CompleteOMBookRunnable(activity, course, ombook, oMbookManager, listener));
    }

    /**
     * The learner opened a book of a course not started yet: the book's first access and the
     * course's status (in progress) are stored.
     */
    public void setOMBookStartedOn(Ombook ombook, Course course) {
        long now = DateTimeUtil.getCurrentUTCTimeInMilliSecond();
        if (ombook != null && ombook.getFirst_access_timestamp() <= 0) {
            ombook.setFirst_access_timestamp(now);
            ombook.save();
        }
        if (course != null) {
            course.setDisplayStatus(CourseStatus.IN_PROGRESS.getType());
            course.setLastAccessedTimestamp(now);
            course.save();
        }
    }

    /**
     * Sends the time records of the open book every few minutes while it is read (cid null: all
     * chapters). A previous schedule is replaced.
     */
    public synchronized void startUploading(final Ombook ombook, final String cid, final OMbookManager oMbookManager) {
        stopUploading();
        if (ombook == null || oMbookManager == null) {
            return;
        }
        uploading = uploader.scheduleWithFixedDelay(
                () -> TaskExecutorQueue.getInstance().addTask(new ContentUpdateRunnable(ombook, cid, oMbookManager)),
                UPLOAD_INTERVAL_MINUTES, UPLOAD_INTERVAL_MINUTES, TimeUnit.MINUTES);
    }

    /** Stops the sending started by startUploading. */
    public synchronized void stopUploading() {
        if (uploading != null) {
            uploading.cancel(false);
            uploading = null;
        }
    }
}
