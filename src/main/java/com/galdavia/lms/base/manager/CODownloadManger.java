/*
 * Downloads a Cofile's URL through the system DownloadManager and reports the result to a
 * DownloadListener from a background thread. Each download call enqueues a request and then starts
 * a thread that keeps querying the DownloadManager by the enqueued id. The thread logs progress
 * until the status is failed or successful. download moves a finished file out of the public
 * Downloads folder into the Cofile's own path and saves the record. downloadPublicFile leaves the
 * file in Downloads, named after the Cofile plus an extension. The static helpers copy a file,
 * look up a MIME type from a URL and measure free space on the data partition.
 */
package com.galdavia.lms.base.manager;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.MimeTypeMap;

import com.galdavia.lms.db.Cofile;
import com.galdavia.util.SMALog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CODownloadManger {

    private Context context;
    /**
     * Holds only the most recently started polling thread; each call to download or
     * downloadPublicFile replaces it.
     */
    private Thread task;
    /**
     * May be null; every callback site checks it before use. Callbacks run on the polling thread,
     * not on the caller's thread.
     */
    private DownloadListener downloadListener;

    private CODownloadManger() {
    }

    /**
     * Copies src into dst in 1024-byte chunks and closes both streams even when a read or write
     * throws. src is deleted only after both closes succeed, so an exception leaves src in place.
     */
    private static void copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        src.delete();
    }

    /**
     * Maps the extension found in url to a MIME type through MimeTypeMap, and returns null when
     * MimeTypeMap knows no type for it.
     */
    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Returns free space on the data partition in megabytes: block size times available blocks,
     * divided by 1024*1024. For example, 4096-byte blocks with 262144 free give 1073741824 bytes,
     * or 1024.0.
     */
    public static float megabytesAvailable() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize, availableBlocks;
        // The long-returning StatFs getters exist from API 18; older releases fall back to the int
        // getters.
        if (Build.VERSION.SDK_INT >= 18) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
        } else {
            //noinspection deprecation
            blockSize = stat.getBlockSize();
            //noinspection deprecation
            availableBlocks = stat.getAvailableBlocks();
        }
        return blockSize * availableBlocks / (1024f * 1024f);
    }

    /**
     * The context is used for the DOWNLOAD_SERVICE lookup and for the Cofile URL and path lookups,
     * including inside polling threads after download returns.
     */
    public CODownloadManger(Context context, DownloadListener listener) {
        this.context = context;
        this.downloadListener = listener;
    }

    /**
     * Returns at once for a null coFile, with no callback. Otherwise the file is saved under
     * Downloads with the file id as its name, and a notification shows while it runs. pos is only
     * passed back to the listener.
     */
    public void download(final Cofile coFile, final int pos) {
        if (coFile == null) {
            return;
        }
        try {
            Uri downloadUri = Uri.parse(coFile.getUrl(context));
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            request.setTitle(coFile.getFilename());
            request.setDescription(coFile.getFilename());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, coFile.getFileid());
            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // The id returned by enqueue filters every later query to this one download.
            final long downloadId = manager.enqueue(request);
            task = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean started = true;
                    // The thread returns directly after a reported failure or a completed move.
                    // Every other way out of this loop reaches the onDownloadFailed call after the
                    // loop, including the isDownloaded break, an exception, or a successful status
                    // whose file was not moved.
                    while (started) {
                        try {
                            if (coFile != null && coFile.isDownloaded(context)) {
                                break;
                            }
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            Cursor cursor = manager.query(q);
                            if (cursor.moveToFirst()) {
                                int bytes_downloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                int bytes_total = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                                long dl_progress = ((cursor.getLong(bytes_downloaded)));
                                long total = (cursor.getLong(bytes_total));
                                // The total column is -1 while the size is unknown, so progress is
                                // logged only once it is known; 512 of 2048 bytes logs 25.0.
                                if (total != -1) {
                                    SMALog.d(" progress " +((dl_progress * 100.0) / total));
                                }
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                SMALog.d("status "+status +" "+DownloadManager.STATUS_FAILED);
                                // Returning here keeps the failure callback after the loop from
                                // firing a second time.
                                if(status == DownloadManager.STATUS_FAILED){
                                    if(downloadListener!=null){
                                        downloadListener.onDownloadFailed(coFile,pos);
                                    }
                                    cursor.close();
                                    return;
                                }else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    // The file is moved only when a listener is set; with none,
                                    // started is cleared and the loop ends without moving it.
                                    if (downloadListener != null) {
                                        File file = new File(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                                        File path = coFile.getFilePath(context);
                                        // The type comes from the URL's extension, so it is null
                                        // when the URL has no extension MimeTypeMap knows.
                                        coFile.setType(getMimeType(coFile.getUrl(context)));
                                        SMALog.d("download name " + file.getName() + " mime "+ getMimeType(coFile.getUrl(context))+" from path " + file.getAbsolutePath());
                                        try {
                                            // copy deletes the DownloadManager's file after
                                            // copying, and remove then drops the finished entry
                                            // from the system's download list. The true second
                                            // argument limits the read, write and execute bits to
                                            // the owner.
                                            copy(file, path);
                                            path.setReadable(true, true);
                                            path.setExecutable(true, true);
                                            path.setWritable(true, true);
                                            manager.remove(downloadId);
                                            SMALog.d(file.exists() + " moved url " + path.exists() + " " + path.getAbsolutePath());
                                            coFile.save();
                                            downloadListener.onDownloadComplete(coFile, pos);
                                            cursor.close();
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            SMALog.e(e);
                                        }
                                    }
                                    started = false;
                                }
                            }
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            SMALog.e(e);
                            break;
                        }
                    }
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(coFile,pos);
                    }
                }
            });
            task.start();
        } catch (Exception e) {
            SMALog.e(e);
            e.printStackTrace();
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(coFile,pos);
            }
        }

    }

    /**
     * Follows the same enqueue-and-poll flow as download, but the file stays in the public
     * Downloads folder. It is named filename, a dot, then extension, so report and pdf give
     * report.pdf, and the notification shows only on completion.
     */
    public void downloadPublicFile(final Cofile coFile, String extension, final int pos) {
        if (coFile == null) {
            return;
        }
        try {
            Uri downloadUri = Uri.parse(coFile.getUrl(context));
            DownloadManager.Request request = new DownloadManager.Request(downloadUri);
            String downloadFileName = coFile.getFilename() + "." + extension;
            request.setTitle(coFile.getFilename());
            request.setDescription(coFile.getFilename());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, downloadFileName);
            final DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            final long downloadId = manager.enqueue(request);
            task = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean started = true;
                    while (started) {
                        try {
                            DownloadManager.Query q = new DownloadManager.Query();
                            q.setFilterById(downloadId);

                            Cursor cursor = manager.query(q);
                            if (cursor.moveToFirst()) {
                                int bytes_downloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                                int bytes_total = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);

                                long dl_progress = ((cursor.getLong(bytes_downloaded)));
                                long total = (cursor.getLong(bytes_total));
                                if (total != -1) {
                                    SMALog.d(" progress " +((dl_progress * 100.0) / total));
                                }
                                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                                SMALog.d("status "+status +" "+DownloadManager.STATUS_FAILED);
                                if(status == DownloadManager.STATUS_FAILED){
                                    if(downloadListener!=null){
                                        downloadListener.onDownloadFailed(coFile,pos);
                                    }
                                    cursor.close();
                                    // Unlike download, no failure callback follows this loop, so
                                    // breaking here reports the failure once.
                                    break;
                                }else if (status == DownloadManager.STATUS_SUCCESSFUL) {
                                    // Success only reports completion; the file is not copied,
                                    // saved or removed from the DownloadManager list.
                                    if (downloadListener != null) {
                                        downloadListener.onDownloadComplete(coFile, pos);
                                    }
                                    started = false;
                                }
                            }
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            SMALog.e(e);
                            break;
                        }
                    }
                }
            });
            task.start();
        } catch (Exception e) {
            SMALog.e(e);
            e.printStackTrace();
            if (downloadListener != null) {
                downloadListener.onDownloadFailed(coFile,pos);
            }
        }
    }

    /**
     * Both methods receive, unchanged, the Cofile and position given to the download call, and run
     * on the polling thread.
     */
    public interface DownloadListener {
        void onDownloadComplete(Cofile coFile, int position);

        void onDownloadFailed(Cofile coFile, int position);
    }

}
