package com.galdavia.lms.teacher.logs.cache;

import com.galdavia.lms.teacher.student.cache.TLogManager;
import com.galdavia.util.SMALog;

/**
 * Stores one teachkit log entry (the time a teacher opened a teachkit) on the DBLogQueue, off the
 * calling thread.
 */
public class TLogSaveTask implements Runnable {

    public TLogManager manager;
    public long starttime;

    @Override
    public void run() {
        try {
            manager.saveTeachkitLog(starttime);
        } catch (Exception e) {
            SMALog.e(e);
        }
    }
}
