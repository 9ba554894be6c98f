/*
 * Records that the learner has finished an OM book and starts its upload. run recomputes course
 * and book progress through ProgressRunnable.updateProgress, stamps the book's last access time
 * with the current UTC time and saves it. It then queues a ContentUpdateRunnable and finally calls
 * the listener's onCourseComplete. Any exception is printed and logged, and the listener is then
 * not called.
 */
package com.galdavia.lms.ombook.tasks;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

public class CompleteOMBookRunnable extends ProgressRunnable implements Runnable {


    private final OMBookListener listener;
    private CompleteOMBookRunnable() {
        super();
        listener = null;
    }

    @Override
    public void run() {
        try {


            updateProgress();
            ombook.setLast_access_timestamp(DateTimeUtil.getCurrentUTCTimeInMilliSecond());
            ombook.save();
            SMALog.d("OmbookResponse.StudentData.LastAccess  saved ");
            // A null chapter id makes ContentUpdateRunnable upload the time and completion data of
            // every locally stored chapter, not just one.
            ContentUpdateRunnable contentUpdateRunnable = new ContentUpdateRunnable(ombook, null, oMbookManager);
            TaskExecutorQueue.getInstance().addTask(contentUpdateRunnable);

            if(listener != null){
                listener.onCourseComplete();
            }

        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e("Exception" + this.toString(), e);

        }
    }

    public CompleteOMBookRunnable(final BaseActivity activity, final Course course, final Ombook ombook, final OMbookManager oMbookManager, OMBookListener listener) {
        super(activity, course,ombook,oMbookManager);
        this.listener = listener;
    }

}
