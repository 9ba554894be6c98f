/*
 * Uploads one local file as a multipart request to the practice recording endpoint, with the
 * stored session id as a form field, and reports the outcome as a toast. upload checks that the
 * file exists, shows progress and registers this object as listener. The server's reply then lands
 * in onSuccess, or a failure in onError, and each hides progress. Unlike the quiz recording
 * manager, a successful save leaves the activity open.
 */
package com.galdavia.lms.assessments.manger;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.api.UploadFileApi;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.io.File;

public class UploadManager implements UploadFileApi.UploadResponseListener<SavePracticeRecordingResponse> {

    /**
     * Local path of the file to send; title becomes the file name of the multipart part.
     */
    String fileId;
    String title;
    String mimeType;
    BaseActivity activity;

    public UploadManager(final BaseActivity activity,final String fileId, final String title, final String mimeType) {
        this.activity = activity;
        this.fileId = fileId;
        this.title = title;
        this.mimeType = mimeType;
    }

    @Override
    public void onError(Exception e) {
        SMALog.e("onError ", e);
        if (activity != null) {
            activity.hideSDProgress();
            String msg = activity.getString(R.string.error_insaving_file);
            // When no network is available, the network message replaces the generic save error.
            if (!AppUtil.isNetworkAvailable(activity)) {
                msg = activity.getString(R.string.no_network);
            }
            activity.showShortToast(msg);
        }
    }

    public void upload() {
        // The activity must be non-null here, since this method, unlike the callbacks, does not
        // check it.
        if (Utils.isFileExists(fileId)) {
            activity.showSDProgrss();

            UploadFileApi videoUpload = new UploadFileApi<>(activity);
            videoUpload.setUrl(APIEndpoint.UPLOAD_PRACTICE_RECORDING.getURL());
            videoUpload.addFile("file", title, mimeType, new File(fileId));
            videoUpload.setListener(this);
            videoUpload.addField("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
            videoUpload.setResponseClass(SavePracticeRecordingResponse.class);
            videoUpload.upload();
        } else {
            // No progress was shown on this path; the hide call runs anyway before the not-found
            // toast.
            activity.hideSDProgress();
            activity.showShortToast(activity.getString(R.string.recording_file_not_found));
        }
    }




    @Override
    public void onSuccess(SavePracticeRecordingResponse object) {
        SMALog.d("onSuccess " + object);
        try {
            if (activity != null) {
                activity.hideSDProgress();
                // For example, status 1 shows record_saved, status 0 shows the server's
                // description, and a null reply keeps the generic save error.
                String errorMessage = activity.getString(R.string.error_insaving_file);
                if (object != null && object.getStatus() == 1) {
                    errorMessage = activity.getString(R.string.record_saved);
                } else if (object != null && object.getStatus() != 1) {
                    errorMessage = object.getError_description();
                }
                activity.showShortToast(errorMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e("", e);
        }
    }
}
