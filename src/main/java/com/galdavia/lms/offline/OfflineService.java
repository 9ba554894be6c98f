/*
 * Downloads book content for offline use, one job per intent. Each job covers a whole book, one
 * chapter or one page. The job's ids are read from the intent extras, and OMbookManager looks up
 * the matching chapters and pages in the local database. For each page that supports download, a
 * system DownloadManager request is enqueued and polled until it ends. The finished file is
 * encrypted into the page's offline folder and that path is saved on the page record. Book,
 * chapter and page ids in flight are tracked in BaseFragment's static current-download lists, and
 * each status or progress change is sent as a local broadcast.
 */
package com.galdavia.lms.offline;

import android.app.DownloadManager;
import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.enums.OfflineDownloadStatus;
import com.galdavia.lms.base.enums.TokenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.offline.utils.OfflineEncryption;
import com.galdavia.lms.ombook.listener.VideoListener;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.manager.VimeoSyncCallManager;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;
import com.galdavia.util.Utils;

import java.io.File;
import java.util.List;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * IntentService handles intents one at a time on its worker thread, so the blocking poll loop in
 * download runs there. The instance fields hold the current job's state, and each new intent
 * overwrites them.
 */
public abstract class OfflineService extends IntentService {

    /**
     * Set when a job starts. It is cleared when a job ends and in onDestroy.
     */
    public static volatile boolean isIntentServiceRunning = false;

    /**
     * Built fresh for each job from the intent ids. It serves the chapter and page lookups and the
     * downloaded-count update after each saved page.
     */
    private OMbookManager oMbookManager;
    /**
     * Loaded for each job and null when the id is not in the database. A book job then does
     * nothing and sends no broadcast.
     */
    private Ombook omBook;

    /**
     * Both ids may be null when the extras lack them. They are echoed back in every broadcast.
     */
    private String chapterID;
    private String pageId;

    /**
     * Default to -2 when the extra is absent.
     */
    protected int courseId, gradeId;
    private int omBookId, subCourseId;
    /**
     * One of the OfflineContentType values, or -2 when KEY_TYPE is absent. download treats -2 as
     * invalid and fails every page.
     */
    protected int type;
    /**
     * Holds the intent's own extras. sendMessage and sendProgress write into this same Bundle, so
     * keys from an earlier broadcast, such as KEY_PROGRESS or KEY_STATUS, stay in later ones.
     */
    protected Bundle bundle;


    /**
     * The name passed to IntentService names its worker thread.
     */
    public OfflineService() {
        super(OfflineService.class.getName());
    }

    public OfflineService(String name) {
        super(name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared here as well, so the flag drops even when a job stops before its last line.
        isIntentServiceRunning = false;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent is dropped with no broadcast when no LMS URL is stored or the login flag is
        // false, and the running flag is not set.
        if (isLogedout()) return;
        isIntentServiceRunning = true;
        bundle = intent.getExtras();
        chapterID = bundle.getString("KEY_CHAPTER_ID");
        pageId = bundle.getString("KEY_PAGE_ID");
        courseId = bundle.getInt("KEY_COURSE_ID", -2);
        gradeId = bundle.getInt("KEY_GRADE_ID", -2);
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -2);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        type = bundle.getInt("KEY_TYPE", -2);
        // Must be built before any lookup, because every later method reads oMbookManager.
        oMbookManager = new OMbookManager(courseId, gradeId, omBookId, subCourseId);
        omBook = oMbookManager.getOmBookFromDB(omBookId);
        // Book job: the book and then each chapter are marked as in progress. Each chapter's pages
        // download one after another before the next chapter starts. DOWNLOADED is sent after the
        // loop whatever the page outcomes were.
        if (type == OfflineContentType.OMBOOK.getType()) {
            if (omBook != null) {
                List<Ombookchapter> ombookchapters = oMbookManager.getOmbookChapters();
                BaseFragment.addCurrentDownload(omBook.getId(), OfflineContentType.OMBOOK.getType());
                for (Ombookchapter omBookChapter : ombookchapters) {
                    BaseFragment.addCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                    // Null is passed for the page id here, whereas the page branch passes the
                    // pageId from the intent.
                    List<Ombookpage> ombookpages = getOmbookpages(omBookChapter, null);
                    downloadPage(ombookpages, omBookChapter);
                    BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                }
                // type equals the book type in this branch, so this removes the entry added before
                // the loop.
                BaseFragment.removeCurrentDownload(omBook.getId(), type);
                sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
            }
        } else if (type == OfflineContentType.CHAPTER.getType()) {
            // Chapter job: an unknown chapter id ends the job with FAILED and the invalid_page_url
            // message.
            Ombookchapter omBookChapter = oMbookManager.getOmBookChapter(chapterID);
            if (omBookChapter != null) {
                BaseFragment.addCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                List<Ombookpage> ombookpages = getOmbookpages(omBookChapter, null);
                downloadPage(ombookpages, omBookChapter);
                BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
            } else {
                sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
            }
        } else if (type == OfflineContentType.PAGE.getType()) {
            Ombookchapter omBookChapter = oMbookManager.getOmBookChapter(chapterID);
            if (omBookChapter != null) {
                BaseFragment.addCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                List<Ombookpage> ombookpages = getOmbookpages(omBookChapter, pageId);
                downloadPage(ombookpages, omBookChapter);
                BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
            } else {
                sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
            }
        }
        // Not reached if an exception escapes the branches above; onDestroy clears the flag in
        // that case.
        isIntentServiceRunning = false;
    }

    /**
     * Treats the user as logged out when the stored LMS URL is empty or the login flag is false,
     * which defaults to false.
     */
    private boolean isLogedout() {
        String lms = SMAAppPreference.getFromPref("PREF_LMS_URL", "");
        boolean isLogedIn = SMAPreference.getFromPref("PREF_IS_LOGIN", Boolean.FALSE);
        return TextUtils.isEmpty(lms) || !isLogedIn;
    }

    /**
     * The chapter title, or the book title when no chapter is given, becomes the notification
     * title. Each page is marked in the page list before its download, and the calls below remove
     * that entry.
     */
    private void downloadPage(List<Ombookpage> ombookpages, Ombookchapter omBookChapter) {
        String assetTitle;
        if (omBookChapter != null) {
            assetTitle = omBookChapter.getTitle();
        } else {
            assetTitle = omBook.getTitle();
        }
        for (Ombookpage ombookpage : ombookpages) {
            String description = ombookpage.getPtitle();
            // Pages without download support are skipped with no broadcast and are never added to
            // the page list.
            if (!ombookpage.isPageSupportDownload()) continue;
            BaseFragment.addCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
            // When ttype is "3", the video or audio file is fetched first, and then the prac_ntn
            // file is always fetched with isPrac true. The second path is saved to offlineprac_ntn
            // instead of offlineurl.
            if ("3".equalsIgnoreCase(ombookpage.getTtype())) {
                if (ombookpage.getPtype() == OMBookPageType.VIDEO.getType()) {
                    downloadVideo(ombookpage.getUrl(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, omBookChapter);
                } else if (ombookpage.getPtype() == OMBookPageType.AUDIO.getType()) {
                    download(ombookpage.getUrl(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, false, omBookChapter);
                }
                download(ombookpage.getPrac_ntn(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, true, omBookChapter);
            } else {
                // For any other ttype, only video differs, since it may need link resolution.
                // Audio, SCORM and every other type go straight to download.
                if (ombookpage.getPtype() == OMBookPageType.VIDEO.getType()) {
                    downloadVideo(ombookpage.getUrl(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, omBookChapter);
                } else if (ombookpage.getPtype() == OMBookPageType.AUDIO.getType()) {
                    download(ombookpage.getUrl(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, false, omBookChapter);
                } else if (ombookpage.getPtype() == OMBookPageType.SCORM.getType()) {
                    download(ombookpage.getUrl(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, false, omBookChapter);
                } else {
                    download(ombookpage.getUrl(), assetTitle, description, ombookpage.getOfflinePath(this), ombookpage, false, omBookChapter);
                }
            }
        }
    }

    /**
     * YouTube links end as NOT_SUPPORTING, and the page entry is removed. Vimeo links are first
     * resolved to a direct file link. Any other URL is downloaded as it is. The encript argument
     * is passed on as the notification title.
     */
    private void downloadVideo(String url, String encript, String description, File downloadLocationPath, Ombookpage ombookpage, Ombookchapter omBookChapter) {
        if (url.contains("www.youtube.com/watch?") || url.contains("https://youtu.be/")) {
            sendMessage(getString(R.string.page_not_supports), OfflineDownloadStatus.NOT_SUPPORTING.getStatus());
            BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
        } else if (url.contains(VideoListener.VIMEO)) {
            // The Vimeo download itself runs in onSuccess, using the link returned for the page
            // URL.
            new VimeoSyncCallManager(this, null, new VimeoListiner() {
                @Override
                public void onError(VolleyError e) {
                    // The chapter entry is cleared for a page job. For other jobs it is cleared
                    // only when the current page list holds exactly one entry, checked before this
                    // page's entry is removed.
                    if (type == OfflineContentType.PAGE.getType()) {
                        BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                    } else if (BaseFragment.getCurrentPageDownloadList().size() == 1) {
                        BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                    }
                    BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                    // Falls back to the generic download error text when Volley gives no message.
                    String localizedMessage = e.getLocalizedMessage();
                    if (TextUtils.isEmpty(localizedMessage)) {
                        localizedMessage = getString(R.string.error_in_downloading);
                    }
                    sendMessage(localizedMessage, OfflineDownloadStatus.FAILED.getStatus());
                }

                @Override
                public void onSuccess(VimeoVideo vimeoVideo) {
                    // A null result is reported as an invalid Vimeo URL. The chapter entry is
                    // cleared only for a page job.
                    if (vimeoVideo == null) {
                        if (type == OfflineContentType.PAGE.getType()) {
                            BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                        }
                        BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                        sendMessage(getString(R.string.page_vimeo_invalid_url), OfflineDownloadStatus.FAILED.getStatus());
                    } else {
                        String link = vimeoVideo.getLink();
                        download(link, encript, description, downloadLocationPath, ombookpage, false, omBookChapter);
                    }
                }
            }).init(url, TokenType.CONTENT_VIDEO.getType(), true);
        } else {
            download(url, encript, description, downloadLocationPath, ombookpage, false, omBookChapter);
        }
    }

    /**
     * A null pageId comes from the book and chapter branches; the page branch passes the intent's
     * page id.
     */
    private List<Ombookpage> getOmbookpages(Ombookchapter omBookChapter, String pageId) {
        return oMbookManager.getOmbookPages(omBookChapter, pageId);
    }

    /**
     * Enqueues one file with DownloadManager and blocks, polling until it succeeds or fails. On
     * success the file is encrypted into destination and its path saved on the page, with isPrac
     * choosing the field. Every path that does not return early ends in the failure handling at
     * the bottom.
     */
    public void download(String url, String encript, String itemName, File destination, Ombookpage ombookpage, boolean isPrac, Ombookchapter omBookChapter) {
        try {
            SMALog.d("onDownloading download called pid " + ombookpage.getPid());
            if (Utils.isInternetAvailable(getApplicationContext())) {
                // A job with no KEY_TYPE is rejected per page with FAILED before any network work.
                if (type == -2) {
                    BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                    sendMessage(getString(R.string.invalid_page_url), OfflineDownloadStatus.FAILED.getStatus());
                    return;
                }
                // The local file is named after the URL inside destination. If it already exists,
                // the page counts as downloaded and nothing is enqueued.
                String fileName = Cofile.getFileNameFromUrl(url);
                File localUrl = new File(destination, fileName);
                if (localUrl.exists()) {
                    BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                    sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.PAGE_DOWNLOADED.getStatus());
                    return;
                }
                // DOWNLOADING is sent with an empty message before the request is enqueued.
                sendMessage("", OfflineDownloadStatus.DOWNLOADING.getStatus());
                Uri downloadUri = Uri.parse(url);
                DownloadManager.Request req = new DownloadManager.Request(downloadUri);
                // The CDN cookie goes on every request so that protected content can be fetched.
                req.addRequestHeader("Cookie", com.galdavia.lms.base.utils.Utils.getCDNConfig());
                req.setTitle(encript);
                req.setDescription(itemName);
                req.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                // DownloadManager writes to a private external folder, not to destination. copy
                // later encrypts the file into destination.
                req.setDestinationInExternalFilesDir(this, DeviceStorage.getFileDirPrivate(this), fileName);
                DownloadManager manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The enqueue id is used to filter every status query and to remove the entry once
                // the download succeeds.
                long enqueueId = manager.enqueue(req);
                boolean downloading = true;
                int downloadStatus;
                long duration = System.currentTimeMillis();
                // Poll the download until it finishes; the finished file is encrypted into localUrl
                while (downloading) {
                    try {
                        // Any file at localUrl is deleted on each pass, so encryption always
                        // writes a fresh file.
                        if (localUrl.exists()) {
                            localUrl.delete();
                        }
                        DownloadManager.Query q = new DownloadManager.Query();
                        q.setFilterById(enqueueId);
                        Cursor cursor = manager.query(q);
                        if (cursor.moveToFirst()) {
                            int bytes_total = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            int bytes_downloaded = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);

                            // The download manager reports the total as -1 until it is known, so
                            // progress is only computed after that. For example, 500 of 2000
                            // bytes gives 25.0.
                            long data_total_size = cursor.getLong(bytes_total);
                            long data_downloaded = cursor.getLong(bytes_downloaded);

                            if (data_total_size != -1) {
                                double progress = (data_downloaded * 100.0) / data_total_size;
                                // Progress is sent at most about once a second. duration resets
                                // after each send, so a 4.5 s download gives about four progress
                                // broadcasts.
                                if (System.currentTimeMillis() - duration > 1000) {
                                    SMALog.d(" progress download " + progress);
                                    sendProgress(progress);
                                    duration = System.currentTimeMillis();
                                }
                            }
                            // Only SUCCESSFUL and FAILED end the loop. Pending, running and paused
                            // states fall through and are polled again.
                            downloadStatus = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                            switch (downloadStatus) {
                                case DownloadManager.STATUS_SUCCESSFUL:
                                    downloading = false;
                                    // COLUMN_LOCAL_URI holds a file URI, and getPath turns it into
                                    // the path of the downloaded temporary file.
                                    File fileFromUri = new File(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                                    try {
                                        // Encrypts into localUrl and deletes the temporary file.
                                        // If this throws, the steps below are skipped and the loop
                                        // ends.
                                        copy(fileFromUri, localUrl);
                                        if (isPrac) {
                                            ombookpage.setOfflineprac_ntn(localUrl.getAbsolutePath());
                                        } else {
                                            ombookpage.setOfflineurl(localUrl.getAbsolutePath());
                                        }
                                        ombookpage.save();
                                        // The DownloadManager entry is removed only after the
                                        // encrypted path has been saved on the page.
                                        manager.remove(enqueueId);
                                        SMALog.d(fileFromUri.exists() + " moved url " + localUrl.exists() + " " + localUrl.getAbsolutePath());
                                        BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                                        // Runs after save, so the chapter count sees this page's
                                        // new offline path.
                                        oMbookManager.updateDownloadedCount(omBookChapter);
                                        // A page job finishes here: its chapter is cleared and
                                        // DOWNLOADED sent. Book and chapter jobs get
                                        // PAGE_DOWNLOADED, and onHandleIntent sends their final
                                        // status.
                                        if (type == OfflineContentType.PAGE.getType()) {
                                            BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                                            sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.DOWNLOADED.getStatus());
                                        } else {
                                            sendMessage(getString(R.string.downloaded_successfully), OfflineDownloadStatus.PAGE_DOWNLOADED.getStatus());
                                        }
                                        cursor.close();
                                        // Returning here skips the failure handling at the end of
                                        // the method.
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        SMALog.e(e);
                                        downloading = false;
                                    }
                                    break;
                                // A failed download ends polling. It is only logged here; the
                                // FAILED broadcast comes from the handling after the loop.
                                case DownloadManager.STATUS_FAILED:
                                    downloading = false;
                                    SMALog.d(" downloadStatus  failed " + downloadStatus);
                                    SMALog.d(" downloadStatus  failed " + url);
                                    break;
                            }
                        }
                        // Closed on every pass, since each pass opens a new cursor.
                        cursor.close();

                    } catch (Exception e) {
                        e.printStackTrace();
                        downloading = false;
                    }
                }

            } else {
                // Without network the page and chapter entries are cleared and FAILED is sent. The remaining
                // pages of a chapter or book job still call this method.
                BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
                // The chapter entry is cleared here for every job type, unlike the failure
                // handling below.
                BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
                sendMessage(getString(R.string.no_network), OfflineDownloadStatus.FAILED.getStatus());
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
        // Reached after a failed download or any exception.
        BaseFragment.removeCurrentDownload(ombookpage.getId(), OfflineContentType.PAGE.getType());
        // After this page's entry is removed, FAILED is sent only for a page job, or when no page
        // remains in the current page download list.
        if (type == OfflineContentType.PAGE.getType() || BaseFragment.getCurrentPageDownloadList().isEmpty()) {
            // The chapter entry is cleared before FAILED is sent, so receivers see the chapter as
            // no longer in progress.
            BaseFragment.removeCurrentDownload(omBookChapter.getId(), OfflineContentType.CHAPTER.getType());
            sendMessage(getString(R.string.error_in_downloading), OfflineDownloadStatus.FAILED.getStatus());
        }
    }

    /**
     * Encrypts the source into the output path with OfflineEncryption and then deletes the source.
     * If encryption throws, the source is kept and the exception goes to the caller.
     */
    private void copy(File fileFromUri, File outputFilePath) throws Exception {
        String fromPath = fileFromUri.getAbsolutePath();
        String toPath = outputFilePath.getAbsolutePath();
        OfflineEncryption.encrypt(fromPath, toPath, this);
        fileFromUri.delete();
    }


    /**
     * The job's ids, excluding subCourseId, are written back into the shared extras, along with
     * the message and status, and broadcast locally.
     */
    private void sendMessage(String message, int status) {
        // A new Bundle is made only when the intent carried no extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("KEY_COURSE_ID", courseId);
        bundle.putInt("KEY_GRADE_ID", gradeId);
        bundle.putInt("KEY_OMBOOK_ID", omBookId);
        bundle.putString("KEY_CHAPTER_ID", chapterID);
        bundle.putString("KEY_PAGE_ID", pageId);
        bundle.putString("KEY_MESSAGE", message);
        bundle.putInt("KEY_TYPE", type);
        bundle.putInt("KEY_STATUS", status);
        Intent intent = new Intent("OFFLINE_DOWNLOAD_SERVICE");
        // setAction replaces the action given to the constructor, so receivers must filter on
        // ACTION_OFFLINE_DOWNLOAD_OMBOOK.
        intent.setAction("ACTION_OFFLINE_DOWNLOAD_OMBOOK");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        SMALog.d(" sendMessage called ");
    }

    /**
     * Sends the same ids with KEY_PROGRESS from 0 to 100. KEY_MESSAGE and KEY_STATUS from the last
     * sendMessage call stay in the Bundle.
     */
    private void sendProgress(double progress) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("KEY_COURSE_ID", courseId);
        bundle.putInt("KEY_GRADE_ID", gradeId);
        bundle.putInt("KEY_OMBOOK_ID", omBookId);
        bundle.putString("KEY_CHAPTER_ID", chapterID);
        bundle.putString("KEY_PAGE_ID", pageId);
        bundle.putInt("KEY_TYPE", type);
        bundle.putDouble("KEY_PROGRESS", progress);

        Intent intent = new Intent("OFFLINE_DOWNLOAD_SERVICE");
        intent.setAction("ACTION_OFFLINE_DOWNLOAD_OMBOOK");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        SMALog.d(" sendProgress called ");
    }
}
