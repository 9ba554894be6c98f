/*
 * A WorkManager job that loads the books OMbookManager reports as pending upload. For each book it
 * builds an OMbookManager from the book's course, grade, book and sub-course ids and runs a
 * ContentUpdateRunnable. A book that throws is logged and skipped, and the job reports success
 * whatever happened.
 */
package com.galdavia.lms.ombook.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.ombook.manager.OMbookManager
import com.galdavia.lms.ombook.tasks.ContentUpdateRunnable
import com.galdavia.util.SMALog

class UploadUserOfflineCourseDataWorker (val context: Context, workerParams: WorkerParameters):
    Worker(context, workerParams)
{
    override fun doWork(): Result {
        val data: Iterable<Ombook> = OMbookManager.getPendingUploadOMBook(context)
        for (mBook in data) {
            try {
                val manager = OMbookManager(
                    mBook.courseid,
                    mBook.gradeid,
                    mBook.ombookid,
                    mBook.sub_course_id
                )
                val runnable = ContentUpdateRunnable(mBook, null, manager)
                // run() is called rather than start(), so each update finishes on this worker's
                // thread before the next book begins.
                Thread(runnable).run()
            } catch (e: java.lang.Exception) {
                SMALog.e(e)
            }
        }
        return Result.success()
    }
}
