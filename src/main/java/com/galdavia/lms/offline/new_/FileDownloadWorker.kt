/*
 * Runs as a WorkManager job that downloads one file from a URL given in its input data and returns
 * the saved file's Uri under Constants.KEY_FILE_URI. While the job runs it shows an ongoing
 * notification with an indeterminate progress bar, and it cancels that notification on every exit
 * path. On Android Q and later the bytes go into a new MediaStore Downloads entry. Earlier
 * versions write to a file in the directory named by the output key. The notification id, title
 * and subtitle come from the literal keys "KEY_ID", "KEY_TITLE" and "KEY_SUB_TITLE". The file
 * type, name and URL come from DownloadTeachkitWorker's keys.
 */
package com.galdavia.lms.offline.new_

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.galdavia.lms.R
import com.galdavia.lms.offline.worker.DownloadTeachkitWorker
import java.io.File
import java.io.FileOutputStream
import java.net.URL

class FileDownloadWorker(
    private val context: Context,
    private val workerParameters: WorkerParameters
) : Worker(context, workerParameters) {
    object Constants {
        /**
         * Every download posts on this one channel.
         */
        const val CHANNEL_ID = "channel_100"
        const val CHANNEL_NAME = "Download File"
        const val CHANNEL_DESC = "Download file using work manager "
        const val KEY_FILE_URL = "file_url"
        const val KEY_FILE_TYPE = "file_type"
        const val KEY_FILE_NAME = "file_name"
        const val KEY_FILE_OUTPUT = "file_output"
        const val KEY_FILE_URI = "file_uri"

    }

    /**
     * Used by doWork to cancel the progress notification once the download ends.
     */
    private val notificationManager =
        applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


    /**
     * On O and later the channel is created on every call, named after the title. The notification
     * is ongoing with indeterminate progress, and posting again with the same id replaces it.
     */
    private fun displayNotification(notificationId:Int, tittle: String?, desc: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel =
                NotificationChannel(Constants.CHANNEL_ID, tittle, NotificationManager.IMPORTANCE_HIGH)
            channel.description = desc
            val notificationManager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            notificationManager?.createNotificationChannel(channel)
        }
        val builder = NotificationCompat.Builder(context, Constants.CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle("Downloading $tittle...")
            .setOngoing(true)
            .setProgress(0, 0, true)
        val notificationManager = NotificationManagerCompat.from(context)
        notificationManager.notify(notificationId, builder.build())
    }


    /**
     * Returns null only when the MediaStore insert fails. Network or I/O errors propagate to
     * doWork, which turns them into a failure.
     */
    private fun downloadFileFromUri(fileUrl:String,fileType:String,fileName:String?, output:String?):Uri? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            val values = ContentValues().apply {
                put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(MediaStore.MediaColumns.MIME_TYPE, fileType)
                // The file lands in the shared Downloads folder under the given display name and
                // MIME type.
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
            }

            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values)
            val file  = File(File(output), fileName)
            if (uri != null) {
                URL(fileUrl).openStream().use { input ->
                    resolver.openOutputStream(uri).use { output ->
                        input.copyTo(output!!, DEFAULT_BUFFER_SIZE)
                    }
                }
            }else{
               return null
            }
            return uri
        } else {
            // On this path output and fileName must be non-null, because the File constructors
            // reject a null path.
            val file = File(File(output), fileName)
            URL(fileUrl).openStream().use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }

            return  Uri.fromFile(file);
        }
    }


    override fun doWork(): Result {

        // Defaults to 0 when no id is supplied, so concurrent downloads without ids share one
        // notification.
        val notificationId = workerParameters.inputData.getInt("KEY_ID",0)

        val tittle = workerParameters.inputData.getString("KEY_TITLE")
        val desc = workerParameters.inputData.getString("KEY_SUB_TITLE")
        displayNotification(notificationId, tittle, desc)

        //This will be your MimeType
        val fileType = when (workerParameters.inputData.getString(DownloadTeachkitWorker.KEY_FILE_TYPE)) {
            "MP4" -> "video/mp4"
            "PDF" -> "application/pdf"
            "PNG" -> "image/png"
            else -> ""
        }

        // An unrecognised type maps to an empty MIME type above; the name and URL may be absent.
        val fileName = workerParameters.inputData.getString(DownloadTeachkitWorker.KEY_FILE_NAME)
        val fileUrl = workerParameters.inputData.getString(DownloadTeachkitWorker.KEY_FILE_URL)
        val output =workerParameters.inputData.getString(Constants.KEY_FILE_OUTPUT)

        // This downloads you item from network and stores in your given Uri
        if (fileUrl != null) {
            try {

                val uri = downloadFileFromUri(fileUrl,fileType,fileName,output)

                // Cancelled before the null check so the notification is cleared on both success
                // and failure.
                notificationManager.cancel(notificationId)

                // A failed MediaStore insert fails the work without output data.
                if (uri == null) return Result.failure()

                val outputData = workDataOf(
                    Constants.KEY_FILE_URI to  uri.toString()
                )

                return Result.success(outputData)
            } catch (e: Exception) {
                // Any download or write error ends the work as a failure rather than a retry.
                e.printStackTrace()
                notificationManager.cancel(notificationId)
                return Result.failure()
            }
        } else {
            // Without a URL there is nothing to download, so the job fails at once.
            notificationManager.cancel(notificationId)
            return Result.failure()
        }
    }
}
