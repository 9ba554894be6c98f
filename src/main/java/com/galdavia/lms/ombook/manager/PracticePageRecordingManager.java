/*
 * Records a practice page's spoken answer to a local file and uploads it in two steps. The
 * constructor fixes the file path, which the inherited recorder writes to and playback reads.
 * uploadRecording first sends the file to S3. The URL that comes back is then posted with the
 * session and practice ids through the inherited helper, and the inherited onSuccess and onError
 * handle that reply.
 */
package com.galdavia.lms.ombook.manager;

import android.text.TextUtils;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.recorder.listener.RecordingListener;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.S3UploadType;
import com.galdavia.network.api.S3UploadFileApi;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.io.File;

public class PracticePageRecordingManager extends RecordingManager {

    /**
     * Sent as practice_id in the second upload step, so the server can tie the stored URL to this
     * practice.
     */
    private final String practiceId;

    public PracticePageRecordingManager(final BaseActivity activity, final TextView textView, final String title, final int courseId, final int bookId, final String practiceId, final RecordingType recordingType, final RecordingListener recordingListener) {
        super(activity, textView, title, recordingType, recordingListener);
        this.practiceId = practiceId;
        // The path built from course, book and practice ids becomes fileId; startRecording writes
        // to it, and playRecording and uploadRecording read it.
        fileId = Utils.getRecordingFile(activity, "" + courseId, "" + bookId, practiceId, recordingType);
        // The item must exist before any stopRecording(true), which writes the recorded length
        // into it.
        recordingItem = new RecordingItem();
        recordingItem.setFilePath(fileId);
        recordingItem.setName(title);
    }

    @Override
    public void uploadRecording() {
        try {
            // Nothing is uploaded unless a recording has been written to the path.
            if (Utils.isFileExists(fileId)) {
                activity.showSDProgrss();
                S3UploadFileApi uploadFileApi = new S3UploadFileApi<>(activity);
                String fileName = Cofile.getFileNameFromUrl(fileId);
                // Anything other than letters, digits, underscore and dot becomes an underscore,
                // e.g. "my rec(1).mp4" turns into "my_rec_1_.mp4".
                fileName = fileName.replaceAll("[^a-zA-Z0-9_.]", "_");
                uploadFileApi.addFile("file", fileName, "video/mp4", new File(fileId));
                // The S3 reply arrives here; only on success does the second request, which saves
                // the URL, start.
                uploadFileApi.setListener(new S3UploadFileApi.S3UploadResponseListener() {

                    @Override
                    public void onError(final Exception e) {
                        final BaseActivity baseActivity = activity;
                        if (baseActivity != null) {
                            baseActivity.hideSDProgress();
                            // The progress shown before the S3 upload is hidden here, and the
                            // exception's own message is shown.
                            activity.showShortToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(final Object response) {
                        // The S3 response is taken to be the stored file's URL as a String.
                        final String urls = (String) response;
                        if (!TextUtils.isEmpty(urls)) {
                            helper.setUrl(APIEndpoint.UPLOAD_PRACTICE_RECORDING.getURL());
                            // This manager is the listener, so the inherited onSuccess and onError
                            // handle the save reply, and they hide the progress.
                            helper.setListener(PracticePageRecordingManager.this);
                            helper.addField("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
                            helper.addField("practice_id", practiceId);
                            helper.addField("url", "" + urls);
                            helper.setResponseClass(SavePracticeRecordingResponse.class);
                            helper.upload();
                        } else {
                            final BaseActivity baseActivity = activity;
                            if (baseActivity != null) {
                                baseActivity.hideSDProgress();
                                activity.showShortToast(activity.getString(R.string.url_not_found));
                            }
                        }
                    }
                });
                uploadFileApi.upload(S3UploadType.PRACTICE_RECORDING.getType());
            } else {
                // No progress was shown in this call; hiding it here just clears any left from an
                // earlier one.
                activity.hideSDProgress();
                activity.showShortToast(activity.getString(R.string.recording_file_not_found));
            }
        } catch (Exception e) {
            SMALog.e(e);
            e.printStackTrace();
        }
    }
}
