package com.galdavia.lms.teacher.logs.cache;

import com.galdavia.lms.teacher.student.cache.TLogManager;
import com.galdavia.util.SMALog;

/**
 * Stores the time a teacher spent on a teachkit on the DBLogQueue, off the calling thread.
 */
public class TLogSaveTimeSpendTask implements Runnable {

    public TLogManager manager;
    public long timespend;

    @Override
    public void run() {
        try {
            manager.saveTeachkitTimeSpendLog(timespend);
        } catch (Exception e) {
            SMALog.e(e);
        }
    }
}
