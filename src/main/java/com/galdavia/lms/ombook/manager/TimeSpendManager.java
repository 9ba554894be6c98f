package com.galdavia.lms.ombook.manager;

import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.ombook.tasks.ContentUpdateRunnable;
import com.galdavia.util.SMALog;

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
}
