/*
 * Downloads teachkit, chapter or single-page content for offline use, one request at a time on the
 * IntentService worker thread. onHandleIntent copies the request extras into fields, builds a page
 * list for the requested type and passes it to downloadPages. downloadPages routes each page to
 * download, downloadVideo or downloadPage. download queues a DownloadManager request, polls it
 * until it ends, encrypts the result into the page's offline folder and records the path and size
 * on the page record. Status and progress go out as local ACTION_OFFLINE_DOWNLOAD_TEACHKIT
 * broadcasts built in one shared Bundle guarded by messageLock, while BaseFragment's
 * current-download lists are added to and removed from around each page and each batch.
 */
package com.galdavia.lms.offline;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.DownloadPageType;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.enums.OfflineDownloadStatus;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.enums.TokenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.db.teacher.TTeachkit;
import com.galdavia.lms.offline.utils.OfflineEncryption;
import com.galdavia.lms.ombook.listener.VideoListener;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.ombook.manager.OMbookOfflineManager;
import com.galdavia.lms.ombook.manager.VimeoSyncCallManager;
import com.galdavia.lms.teacher.ombook.cache.TOMBookViewCacheManager;
import com.galdavia.lms.teacher.teachkit.cache.TeachKitCacheManager;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.orm.SugarRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class TeachkitOfflineService extends IntentService implements DownloadListener {

    private OMbookOfflineManager offlineOMBookManger;
    private int teachkitID;
    /**
     * Holds the request extras from onHandleIntent and is reused by every broadcast, so keys
     * written earlier (request ids, KEY_MESSAGE, KEY_STATUS, KEY_PROGRESS) stay in later
     * broadcasts unless overwritten.
     */
    private Bundle bundle;
    /**
     * Serialises sendMessage and sendProgress, which run on the worker thread and also from
     * onComplete and the Vimeo callbacks.
     */
    private final Object messageLock = new Object();
    private TeachKitCacheManager teachKitCacheManager;
    private String pageId = "";
    private String cid;
    /**
     * OfflineContentType value from KEY_TYPE, or -2 when absent; it picks the branch in
     * onHandleIntent, and in download it decides whether a failure is broadcast. With -2, download
     * rejects every URL.
     */
    private int type;
    private int courseId, gradeId, screenType;
    private boolean isIntentServiceRunning;
    private boolean forceDelete;
    /**
     * Maps DownloadManager ids to the page being downloaded; download adds entries and onComplete
     * reads and removes them, both holding the map's own lock.
     */
    private HashMap<Long, Ombookpage> ombookpageHashMap = new HashMap<>();

    /**
     * The system creates the service through this no-argument constructor; the class name labels
     * the worker thread.
     */
    public TeachkitOfflineService() {
        super(TeachkitOfflineService.class.getName());
    }

    public TeachkitOfflineService(String name) {
        super(name);
    }

    /**
     * Deletes the plain downloaded file only after encryption returns, so if encryption throws,
     * the source stays and the exception goes to download's catch block.
     */
    private void copy(File src, File dst) throws Exception {
        OfflineEncryption.encrypt(src.getAbsolutePath(), dst.getAbsolutePath(), this);
        src.delete();
    }

    /**
     * Besides the page URL itself, SVG pages (by type, or ".svg" anywhere in the URL) also fetch
     * stylesheet.css from the same folder.
     */
    private void downloadPage(int page_type, String url, String title, Ombookpage ombookPage, DownloadPageType pageType) {
        if (page_type == OMBookPageType.SVG.getType() || String.valueOf(url).contains(".svg")) {
            String path = url;
            String fileName = URLUtil.guessFileName(url, null, null);
            if (url.contains(fileName)) {
                String[] filterDownloadURL = url.split(fileName);
                if (filterDownloadURL.length > 1) {
                    String folderURL = filterDownloadURL[0];
                    path = folderURL + "stylesheet.css";
                }
            }
            // Runs before the main download; updateFilePath ignores stylesheet URLs, so the page
            // record never points at the stylesheet.
            download(path, title, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage, pageType);
        }
        // Runs for every page type, including the SVG case above.
        download(url, title, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage, pageType);
    }

    /**
     * Pages are handled strictly one after another because download blocks until its file finishes
     * or fails. Pages that can't be downloaded, or that already have an offline file, are skipped
     * entirely.
     */
    private void downloadPages(List<Ombookpage> pageList, String title) {
        for (Ombookpage ombookPage : pageList) {
            String pageTileName = ombookPage.getPtitle();
            if (ombookPage.isPageSupportDownload() && !ombookPage.isOfflineFileExists(TeachkitOfflineService.this)) {

                // Registered before any download so that download's batch-failure check sees this
                // page as still in progress.
                BaseFragment.addCurrentDownload(ombookPage.getId(), OfflineContentType.PAGE.getType());

                // Voice audio is fetched first as VOICE_PAGE. That kind never takes the
                // existing-file shortcut in download.
                if (!TextUtils.isEmpty(ombookPage.getVoice())) {
                    download(ombookPage.getVoice(), pageTileName, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage, DownloadPageType.VOICE_PAGE);
                }

                // Pages whose ttype is "3" get their video or audio, if any, and then always a
                // practice resource from getPrac_ntn stored as PRACTICE_PAGE. Any other ptype of
                // such a page gets only the practice resource.
                if ("3".equalsIgnoreCase(ombookPage.getTtype())) {
                    if (ombookPage.getPtype() == OMBookPageType.VIDEO.getType()) {
                        downloadVideo(ombookPage.getUrl(), pageTileName, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage);
                    } else if (ombookPage.getPtype() == OMBookPageType.AUDIO.getType()) {
                        download(ombookPage.getUrl(), pageTileName, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage, DownloadPageType.PAGE);
                    }
                    downloadPage(ombookPage.getPtype(), ombookPage.getPrac_ntn(), pageTileName, ombookPage, DownloadPageType.PRACTICE_PAGE);
                } else if (ombookPage.getPtype() == OMBookPageType.VIDEO.getType()) {
                    downloadVideo(ombookPage.getUrl(), pageTileName, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage);
                } else if (ombookPage.getPtype() == OMBookPageType.AUDIO.getType()) {
                    download(ombookPage.getUrl(), pageTileName, ombookPage.getPtitle(), ombookPage.getOfflinePath(TeachkitOfflineService.this), ombookPage, DownloadPageType.PAGE);
                } else {
                    downloadPage(ombookPage.getPtype(), ombookPage.getUrl(), pageTileName, ombookPage, DownloadPageType.PAGE);
                }
            }
        }
    }

    /**
     * YouTube URLs are reported as unsupported and untracked without downloading. Vimeo URLs are
     * first resolved to a direct link. Any other URL goes straight to download.
     */
    private void downloadVideo(final String downloadUrl, final String title, final String description, final File filepath, final Ombookpage ombookpage) {
        if (downloadUrl.contains("youtube")) {
            sendMessage(getString(R.string.page_not_supports), OfflineDownloadStatus.NOT_SUPPORTING.getStatus());
            BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
        } else if (downloadUrl.contains(VideoListener.VIMEO)) {
            new VimeoSyncCallManager(this, null , new VimeoListiner() {
                @Override
                public void onError(VolleyError error) {
                    // The teachkit entry is dropped for a single-page request, or when this page
                    // is the only one still tracked, so a batch with other pages pending stays
                    // marked as running.
                    if (type == OfflineContentType.PAGE.getType()) {
                        BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                    } else if (BaseFragment.getCurrentPageDownloadList().size() == 1) {
                        BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                    }
                    BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                    String errorMessage = error.getLocalizedMessage();

                    errorMessage = TextUtils.isEmpty(errorMessage) ? getString(R.string.error_in_downloading) : errorMessage;
                    sendMessage(errorMessage, OfflineDownloadStatus.FAILED.getStatus());

                }

                @Override
                public void onSuccess(VimeoVideo vimeoVideo) {
                    // A null result means the Vimeo link could not be resolved, so the page is
                    // untracked and reported as an invalid URL rather than downloaded.
                    if (vimeoVideo == null) {
                        if (type == OfflineContentType.PAGE.getType()) {
                            BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                        }
                        BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                        sendMessage(getString(R.string.page_vimeo_invalid_url), OfflineDownloadStatus.FAILED.getStatus());
                        return;
                    }
                    download(vimeoVideo.getLink(), title, description, filepath, ombookpage, DownloadPageType.PAGE);
                }
            }).init(downloadUrl, TokenType.CONTENT_VIDEO.getType(), true);
        } else {
            download(downloadUrl, title, description, filepath, ombookpage, DownloadPageType.PAGE);
        }
    }

    /**
     * Reports true when the LMS URL preference is empty or the login flag is false. This is the
     * same test onHandleIntent applies before doing any work.
     */
    private boolean isLogedout() {
        if (TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL","")) || !SMAPreference.getFromPref("PREF_IS_LOGIN", Boolean.FALSE)) {
            return true;
        }
        return false;
    }

    /**
     * Broadcasts the current course, grade, teachkit and type together with the message and
     * status. Every call also sets isIntentServiceRunning to false.
     */
    private void sendMessage(String message, int status) {
        synchronized (messageLock) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("KEY_COURSE_ID", courseId);
            bundle.putInt("KEY_GRADE_ID", gradeId);
            bundle.putInt("KEY_TEACHKIT_ID", teachkitID);
            bundle.putString("KEY_MESSAGE", message);
            bundle.putInt("KEY_TYPE", type);
            bundle.putInt("KEY_STATUS", status);
            Intent localIntent = new Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT");
            localIntent.setAction("ACTION_OFFLINE_DOWNLOAD_TEACHKIT");
            localIntent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            isIntentServiceRunning = false;
            SMALog.d(" sendMessage called ");
        }
    }

    /**
     * Unlike sendMessage, writes no KEY_STATUS or KEY_MESSAGE, so those values from the last
     * sendMessage or from the request extras travel with each progress broadcast.
     */
    private void sendProgress(double progress) {
        synchronized (messageLock) {
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("KEY_COURSE_ID", courseId);
            bundle.putInt("KEY_GRADE_ID", gradeId);
            bundle.putInt("KEY_TEACHKIT_ID", teachkitID);
            bundle.putInt("KEY_TYPE", type);
            bundle.putDouble("KEY_PROGRESS", progress);
            Intent localIntent = new Intent("ACTION_OFFLINE_DOWNLOAD_TEACHKIT");
            localIntent.putExtras(bundle);
            LocalBroadcastManager.getInstance(this).sendBroadcast(localIntent);
            isIntentServiceRunning = false;
            SMALog.d(" sendProgress called ");
        }
    }

    /**
     * Handles the system's download-complete broadcast. Only ids found in ombookpageHashMap update
     * the page's size, but the success message is sent for every received broadcast, whether or
     * not the id was known.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getExtras();
            try {
                // A missing extra yields -1, which the "> 0" test below rejects.
                long EXTRA_DOWNLOAD_ID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                synchronized (ombookpageHashMap) {
                    if (EXTRA_DOWNLOAD_ID > 0 && ombookpageHashMap.size() > 0 && ombookpageHashMap.containsKey(EXTRA_DOWNLOAD_ID)) {
                        Ombookpage ombookpage = ombookpageHashMap.get(EXTRA_DOWNLOAD_ID);
                        if (ombookpage != null) {
                            SMALog.d("onComplete EXTRA_DOWNLOAD_ID " + EXTRA_DOWNLOAD_ID);
                            updateFileSize(context, ombookpage);
                        }
                        ombookpageHashMap.remove(EXTRA_DOWNLOAD_ID);
                    }
                }

                sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
            } catch (
                    Exception e) {
                SMALog.e(e);
            }
        }
    };

    /**
     * Stores the absolute target path in the field that matches pageType and sets contentsize to
     * the file's current length. Before the file exists, the length is 0, so the record points at
     * the target path with size 0 until the encrypted copy is written and this runs again.
     */
    private void updateFilePath(File file, String downloadURL, Ombookpage ombookpage, DownloadPageType pageType) {
        long len = file.length();
        if (!downloadURL.contains("stylesheet.css")) {
            if (pageType == DownloadPageType.PRACTICE_PAGE) {
                ombookpage.setOfflineprac_ntn(file.getAbsolutePath());
            } else if (pageType == DownloadPageType.VOICE_PAGE) {
                ombookpage.setOfflinevoiceurl(file.getAbsolutePath());
            } else {
                ombookpage.setOfflineurl(file.getAbsolutePath());
            }
            ombookpage.setContentsize(len);
            ombookpage.save();
        }
    }

    /**
     * Measures getOfflinePath with Utils.getSize and saves the result. The size counts toward
     * chapter or teachkit progress only when no practice file exists on disk. Chapter requests
     * report to the OMBook manager and every other type reports to the teachkit manager.
     */
    private void updateFileSize(Context context, Ombookpage ombookPage) {
        long fileSize = Utils.getSize(ombookPage.getOfflinePath(context));
        ombookPage.setContentsize(fileSize);
        ombookPage.save();

        File prac_ntn = null;
        if (!TextUtils.isEmpty(ombookPage.getOfflinePrac_ntnUrl(context))) {
            prac_ntn = new File(ombookPage.getOfflinePrac_ntnUrl(context));
        }

        if((prac_ntn == null) || !prac_ntn.exists()) {

            if (type == OfflineContentType.CHAPTER.getType()) {
                if (offlineOMBookManger != null) {
                    offlineOMBookManger.updateDownloadedCount(fileSize, ombookPage.getCid());
                }
            } else {
                if (teachKitCacheManager != null) {
                    teachKitCacheManager.updateDownloadedCount(fileSize, ombookPage, 100);
                }
            }
        }

    }

    /**
     * Synchronized on the service and blocking: it returns only after the download succeeds, fails
     * or is abandoned, which keeps downloadPages sequential.
     */
    @SuppressLint("Range")
    public synchronized void download(String downloadURL, String title, String description, File
            filepath, Ombookpage ombookpage, DownloadPageType pageType) {
        // Replaced by DownloadManager's COLUMN_REASON on failure. Only equality with
        // ERROR_INSUFFICIENT_SPACE changes the final outcome.
        int reasonCode = 8;
        try {
            SMALog.d("onDownloading download called pid " + ombookpage.getPid());
            if (!com.galdavia.util.Utils.isInternetAvailable(getApplicationContext())) {
                BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                sendMessage(getString(R.string.no_network), OfflineDownloadStatus.FAILED.getStatus());
                return;
            }
            // A type of -2 means the request had no KEY_TYPE; isVideoDownloadSupport decides which
            // URLs are accepted at all.
            if (type == -2 || !Ombookpage.isVideoDownloadSupport(downloadURL)) {
                BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
                return;
            }

            String fileName = Cofile.getFileNameFromUrl(downloadURL);
            File destFile = new File(filepath, fileName);
            SMALog.d("file getVoice " + ombookpage.getVoice());

            // The target path is recorded on the page before anything is enqueued.
            updateFilePath(destFile, downloadURL, ombookpage, pageType);
            // Only PAGE downloads check for an existing file. With forceDelete the old file is
            // removed and fetched again; otherwise an existing file counts as already downloaded
            // and just refreshes the size. Voice and practice files are always fetched.
            if (pageType == DownloadPageType.PAGE) {
                if (forceDelete && destFile.exists()) {
                    destFile.delete();
                    SMALog.d("file deleted " + destFile.getAbsolutePath());
                } else if (destFile.exists()) {
                    updateFileSize(this, ombookpage);
                    BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                    sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.PAGE_DOWNLOADED.getStatus());
                    return;
                }
            }

            // PDF pages are the only ones that get a DOWNLOADING message and, later, progress
            // broadcasts.
            if (ombookpage.getPtype() == OMBookPageType.PDF.getType()) {
                sendMessage("", OfflineDownloadStatus.DOWNLOADING.getStatus());
            }
            DownloadManager.Request r = new DownloadManager.Request(Uri.parse(downloadURL));
            // Sends the CDN cookie from Utils.getCDNConfig with the request.
            r.addRequestHeader("Cookie", Utils.getCDNConfig());
            r.setTitle(title);
            r.setDescription(description);
            r.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // DownloadManager writes a plain temporary file under the app's external files
            // directory; copy later encrypts it into destFile.
            r.setDestinationInExternalFilesDir(this, DeviceStorage.getFileDirPrivate(this), fileName);
            final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            // enqueue puts the download request in the queue.
            long downloadId = downloadManager.enqueue(r);
            // The id is mapped right after enqueue so that onComplete can match the completion
            // broadcast to this page.
            synchronized (ombookpageHashMap) {
                ombookpageHashMap.put(downloadId, ombookpage);
            }
            boolean downloading = true;
            double progress = 1.0d;
            long lastTime = System.currentTimeMillis();
                DownloadManager.Query q = new DownloadManager.Query();
                // Re-queries the download status until the download succeeds (return), fails,
                // loses the network, or closing the cursor throws; a page's encrypted target
                // appearing also ends the wait.
                while (downloading) {

                    // Losing the network cancels the queued download and broadcasts FAILED. The
                    // failure tail below still runs afterwards.
                    if (!com.galdavia.util.Utils.isInternetAvailable(this)) {
                        downloadManager.remove(downloadId);
                        BaseFragment.removeCurrentDownload(teachkitID, type);
                        sendMessage(getString(R.string.no_network), OfflineDownloadStatus.FAILED.getStatus());
                        break;
                    }

                    // For PAGE downloads, finding the encrypted target on disk ends the wait
                    // without any broadcast.
                    if (destFile.exists() && pageType == DownloadPageType.PAGE) {
                        BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                        return;
                    }
                    q.setFilterById(downloadId);
                    Cursor c = downloadManager.query(q);
                    if (c.moveToFirst()) {
                        int sizeIndex = c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                        int downloadedIndex = c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                        long size = c.getLong(sizeIndex);
                        long downloaded = c.getLong(downloadedIndex);
                        // A size of -1 means the total is not yet known. For example, 2,500,000 of
                        // 10,000,000 bytes gives progress 25.0. Broadcasts are limited to about
                        // one per second and go only to PDF pages; lastTime moves forward only
                        // when a broadcast is sent.
                        if (size != -1) {
                            progress = downloaded * 100.0 / size;
                            if ((System.currentTimeMillis() - lastTime) > 1000) {
                                SMALog.d(" progress download " + progress);
                                // Progress is only reported for PDF pages
                                if (ombookpage.getPtype() == OMBookPageType.PDF.getType()) {
                                    sendProgress(progress);
                                    lastTime = System.currentTimeMillis();
                                }
                            }
                        }
                        int downloadstatus = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        switch (downloadstatus) {
                            case DownloadManager.STATUS_PAUSED:
                            case DownloadManager.STATUS_PENDING:
                            case DownloadManager.STATUS_RUNNING:
                                break;
                            case DownloadManager.STATUS_SUCCESSFUL:
                                downloading = false;
                                // COLUMN_LOCAL_URI is a file URI; its path is the plain temporary
                                // file that copy encrypts and then deletes.
                                File destinationUri = new File(Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                                try {
                                    copy(destinationUri, destFile);
                                    updateFilePath(destFile, downloadURL, ombookpage, pageType);
                                    downloadManager.remove(downloadId);
                                    SMALog.d(destinationUri.exists() + " moved url " + destFile.exists() + " " + destFile.getAbsolutePath());
                                    BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                                    // A single-page request finishes here with DOWNLOADED and
                                    // clears the teachkit entry. In a batch, PAGE_DOWNLOADED is
                                    // sent, and onHandleIntent sends DOWNLOADED after the whole
                                    // list.
                                    if(type == OfflineContentType.PAGE.getType()) {
                                        BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                                        sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
                                    }else {
                                        sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.PAGE_DOWNLOADED.getStatus());
                                    }
                                    c.close();
                                    return;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    SMALog.e(e);
                                    downloadManager.remove(downloadId);
                                }
                                break;
                            case DownloadManager.STATUS_FAILED:
                                // The reason is kept so the tail can tell insufficient storage
                                // apart from other failures.
                                reasonCode = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                                downloadManager.remove(downloadId);

                                SMALog.i("Reason: " + reasonCode);
                                downloading = false;
                                SMALog.d(" downloadStatus  failed " + downloadstatus);
                                SMALog.d(" downloadStatus  failed " + downloadURL);
                                break;
                            default:
                                if (downloadstatus == -2) {
                                    sendMessage(getString(R.string.error_in_downloading), OfflineDownloadStatus.FAILED.getStatus());
                                }
                                break;
                        }
                    }
                    // The cursor is closed on every pass; if closing throws, the loop stops and
                    // the failure tail runs.
                    try {
                        c.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        // Reached after a failed download, a failed copy, a network loss or an exception; the
        // successful and already-present paths return earlier.
        BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
        // Insufficient storage is reported for both single pages and batches, and it also ends the
        // teachkit entry.
        if (reasonCode == DownloadManager.ERROR_INSUFFICIENT_SPACE) {
            BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
            sendMessage(getString(R.string.insufficient_storage_message), OfflineDownloadStatus.NOT_SPACE_AVILABLE.getStatus());
            return;
        }
        // In a batch, a failure is broadcast only when no other page is still tracked. Otherwise
        // the loop in downloadPages goes on silently to the next page.
        if (type == OfflineContentType.PAGE.getType() || BaseFragment.getCurrentPageDownloadList().isEmpty()) {
            BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
            sendMessage(getString(R.string.error_in_downloading), OfflineDownloadStatus.FAILED.getStatus());
        }
    }

    /**
     * Registered once per service instance so that onComplete hears system download completions
     * while requests are being handled; registration errors are only logged.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Unregisters the receiver registered in onCreate; errors here are only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isIntentServiceRunning = false;
        try {
            unregisterReceiver(onComplete);
        } catch (Exception e) {
            SMALog.e(e);
        }

    }

    /**
     * WebView DownloadListener callback: it only broadcasts a DOWNLOADING status and starts no
     * download itself.
     */
    @Override
    public void onDownloadStart(String url, String
            userAgent, String contentDisposition, String mimetype, long contentLength) {
        sendMessage(getString(R.string.downloading, "the content"), OfflineDownloadStatus.DOWNLOADING.getStatus());
    }

    /**
     * Runs on the worker thread, one intent at a time. Requests are dropped with no broadcast when
     * the LMS URL is unset or the user is not logged in. Missing ids default to -2, and both cache
     * managers are rebuilt for each request from the teachkit id.
     */
    @Override
    protected void onHandleIntent(final Intent intent) {

        if (TextUtils.isEmpty(SMAAppPreference.getFromPref("PREF_LMS_URL", "")) || !SMAPreference.getFromPref("PREF_IS_LOGIN", Boolean.FALSE)) {
            return;
        }
        isIntentServiceRunning = true;
        bundle = intent.getExtras();
        courseId = bundle.getInt("KEY_COURSE_ID", -2);
        gradeId = bundle.getInt("KEY_GRADE_ID", -2);
        teachkitID = bundle.getInt("KEY_TEACHKIT_ID", -2);
        cid = bundle.getString("KEY_CHAPTER_ID", "");
        pageId = bundle.getString("KEY_PAGE_ID", "");
        type = bundle.getInt("KEY_TYPE", -2);
        screenType = bundle.getInt("KEY_SCREEN_TYPE", -2);
        forceDelete = bundle.getBoolean("KEY_FORCE_DELETE", false);
        teachKitCacheManager = new TeachKitCacheManager(teachkitID, this);
        offlineOMBookManger = new OMbookOfflineManager(teachkitID);

        if (type == OfflineContentType.TEACHKIT.getType()) {
            if (teachkitID > 0) {
                TTeachkit teachkit = TTeachkit.getTeachKit(teachkitID);
                if(forceDelete && teachkit != null && teachkit.getId() > 0) {
                    // With forceDelete, every page row of this teachkit gets contentsize reset to
                    // 0 before the pages are fetched again.
                    SugarRecord.executeQuery("update  T_Teachkitpage  set  contentsize = 0 where id is not null  and  teachkitid = " + teachkitID);
                }
                if (teachkit != null) {
                    // DOWNLOADED is broadcast after the loop even if some pages failed, because
                    // per-page failures are reported inside download.
                    List pageList = teachKitCacheManager.getTeachKitPages(false);
                    BaseFragment.addCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                    downloadPages(pageList, getString(R.string.teachkit));
                    BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                    sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
                } else {
                    BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                    sendMessage(getString(R.string.error_in_downloading), OfflineDownloadStatus.FAILED.getStatus());
                }
            }
        } else if (type == OfflineContentType.CHAPTER.getType()) {
            // The chapter id string is converted to a long for BaseFragment tracking, both when
            // adding and when removing, so the two calls match.
            Ombookchapter ombookchapter = offlineOMBookManger.getOfflineOmbookChapter(cid);
            if (ombookchapter != null) {
                BaseFragment.addCurrentDownload(com.galdavia.util.Utils.getLongFromString(cid), OfflineContentType.CHAPTER.getType());
                List pageList = offlineOMBookManger.getOfflineOmbookPages(cid, null);
                if (pageList.size() > 0) {
                    downloadPages(pageList, ombookchapter.getTitle());
                }
                BaseFragment.removeCurrentDownload(com.galdavia.util.Utils.getLongFromString(cid), OfflineContentType.CHAPTER.getType());
                sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
            } else {
                BaseFragment.removeCurrentDownload(com.galdavia.util.Utils.getLongFromString(cid), OfflineContentType.CHAPTER.getType());
                sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
            }
        } else if (type == OfflineContentType.PAGE.getType()) {
            // Page requests are tracked under the teachkit id. The page list comes from the TOC
            // PDF cache, from the teachkit cache, or from the whole OMBook cache, chosen by
            // screenType.
            BaseFragment.addCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
            List<Ombookpage> selectedpageList = new ArrayList<>();
            List<Ombookpage> pageList = new ArrayList<>();

            if(screenType == ScreenType.TOC_PDF.getType()) {
                TOMBookViewCacheManager tomBookViewCacheManager = new TOMBookViewCacheManager(courseId, gradeId, teachkitID, null, null);
                pageList = tomBookViewCacheManager.getOMBookPages(pageId);
            } else if(screenType == ScreenType.T_TEACHKIT_DEATAIL.getType()) {
                pageList = teachKitCacheManager.getTeachKitPages(false);
            } else {
                TOMBookViewCacheManager tomBookViewCacheManager = new TOMBookViewCacheManager(courseId, gradeId, teachkitID, null, null);
                pageList = tomBookViewCacheManager.getOMBookPages();
            }
            if (pageList.size() == 0) {
                sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
            } else {
                // Every page whose pid matches pageId ignoring case is kept, so duplicate pids are
                // all downloaded.
                for (Ombookpage ombookpage : pageList) {
                    if (String.valueOf(pageId).equalsIgnoreCase(ombookpage.getPid())) {
                        selectedpageList.add(ombookpage);
                    }
                }
                if(selectedpageList.size() == 0) {
                    sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
                    BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
                    return;
                }
                downloadPages(selectedpageList, getString(R.string.teachkit));
            }
            // Also runs when the page list was empty, clearing the teachkit entry added above.
            BaseFragment.removeCurrentDownload(teachkitID, OfflineContentType.TEACHKIT.getType());
        } else {
            // Any other type, including a missing KEY_TYPE (-2), is reported as an invalid
            // request.
            sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
        }
    }
}
