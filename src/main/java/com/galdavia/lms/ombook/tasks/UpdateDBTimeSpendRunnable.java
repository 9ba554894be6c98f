/*
 * Adds reading time for one chapter to its local Chaptertimespend record and optionally marks it
 * complete. Inside a lock on the Chaptertimespend class, run updates the record, the last read
 * page and the book's upload flag, notifies the listener, and recomputes progress through
 * ProgressRunnable.updateProgress. When apiCallImidiate is set, it then queues a
 * ContentUpdateRunnable for this chapter alone so the change is sent to the server.
 */
package com.galdavia.lms.ombook.tasks;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseType;
import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

public class UpdateDBTimeSpendRunnable extends ProgressRunnable implements Runnable {


    /**
     * A spendTime or serverSpendTime of -1 leaves the matching stored value unchanged.
     */
    protected final String cid;
    protected final long spendTime;
    protected final long serverSpendTime;
    protected final Ombookpage ombookpage;
    private final OMBookListener listener;
    private final boolean markAsComplete;
    private final boolean apiCallImidiate;
    private UpdateDBTimeSpendRunnable() {
        super();
        cid = null;
        spendTime = 0;
        serverSpendTime = 0;
        ombookpage = null;
        listener = null;
        markAsComplete = false;
        apiCallImidiate = false;
    }

    @Override
    public void run() {
        try {

            // Locking on the class makes the read-add-save of the chapter time run one at a time
            // across instances of this runnable in the process.
            synchronized (Chaptertimespend.class){


                Chaptertimespend chaptertimespend = oMbookManager.getChaptertimespend(cid,true);
                if (markAsComplete && chaptertimespend!= null) {
                    // For a blended course chapter with a live session the completed flag is not
                    // set here; in every other case markAsComplete sets it.
                    if (course.getGradetype()==CourseType.BLENDED.getType()&&chaptertimespend.getLive_session()==1){
                        if (chaptertimespend.getStart_timestamp()>0){
                            long currentLocalTimeInMilliSecond=chaptertimespend.getStart_timestamp();
                            currentLocalTimeInMilliSecond= DateTimeUtil.getCurrentLocalTimeInMilliSecond();
                        }
                    }else {
                        chaptertimespend.setCompleted(true);
                    }
                }
                // The new total is the stored local time plus spendTime, for example 40 plus 15
                // gives 55; it is only written when spendTime is not -1.
                long newTimespend = chaptertimespend.getTimespend() + spendTime;


                // -1 means the value is not to be changed
                if (spendTime != -1) {
                    chaptertimespend.setTimespend(newTimespend);
                }
                if (serverSpendTime != -1) {
                    chaptertimespend.setServertimespend(serverSpendTime);
                }
                // The record is tagged with the book's ids and the chapter id on every run, so a
                // newly returned record is tied to this book and chapter before it is saved.
                chaptertimespend.setOmbookid(ombook.getOmbookid());
                chaptertimespend.setCourseid(ombook.getCourseid());
                chaptertimespend.setGradeid(ombook.getGradeid());
                chaptertimespend.setSubcourseid(ombook.getSub_course_id());
                chaptertimespend.setCid(cid);


                chaptertimespend.save();

                if (ombookpage != null) {
                    oMbookManager.updateLastAcces(cid, ombookpage.getPid());
                }

                if (ombook != null) {
                    // Marks the book as having local changes; a successful upload in
                    // ContentUpdateRunnable resets this to 0.
                    ombook.setNeedupload(1L);
                    ombook.save();
                }


                // The listener is asked to reload the book only when the chapter was marked
                // complete.
                if (listener != null) {
                    if(markAsComplete)
                    listener.onReloadOMBook();
                }

                // Progress is recomputed when no server time was given or when an immediate upload
                // follows, so the progress on the book and course is updated before the request is
                // queued.
                if (serverSpendTime == -1||apiCallImidiate) {
                    updateProgress();
                }

            }
            // The upload is queued after the lock is released and carries this chapter's id, so
            // only this chapter's data is sent.
            if (apiCallImidiate) {


                ContentUpdateRunnable contentUpdateRunnable = new ContentUpdateRunnable(ombook, cid, oMbookManager);
                TaskExecutorQueue.getInstance().addTask(contentUpdateRunnable);
                SMALog.d("saved onCompleteModule calling api " + apiCallImidiate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e("Exception" + this.toString(), e);

        }
    }


    @Override
    public String toString() {
        return "UpdateDBTimeSpendRunnable{" +
                "cid='" + cid + '\'' +
                ", oMbookManager=" + oMbookManager +
                ", spendTime=" + spendTime +
                ", ombook=" + ombook +
                ", serverSpendTime=" + serverSpendTime +
                ", ombookpage=" + ombookpage +
                ", markAsComplete=" + markAsComplete +
                '}';
    }

    
    public UpdateDBTimeSpendRunnable(final BaseActivity activity, final String cid, final Course course,final Ombook ombook, final long spendTime, final long serverSpendTime, final OMbookManager oMbookManager, final Ombookpage ombookpage, final boolean markAsComplete,final boolean apiCallImidiate,  final OMBookListener listener) {
        super(activity,course,ombook,oMbookManager);
        this.cid = cid;
        this.spendTime = spendTime;
        this.serverSpendTime = serverSpendTime;
        this.ombookpage = ombookpage;
        this.markAsComplete = markAsComplete;
        this.apiCallImidiate = apiCallImidiate;
        this.listener = listener;

    }
}
