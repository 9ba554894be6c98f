/*
 * Uploads a recorded answer to a quiz question in two stages. First the local file goes to S3
 * through S3UploadFileApi. The returned path is then posted with form fields to the quiz audio
 * endpoint through the inherited helper, with this object as listener. The constructor replaces
 * the inherited fileId with a local path built from the question id, quiz record id, submission
 * number and recording type, and keeps the caller's fileId only as the item's name. A saved reply
 * returns the ids to the calling activity as RESULT_OK extras and finishes it. Failures at either
 * stage hide progress and show a toast.
 */
package com.galdavia.lms.assessments.manger;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.ombook.manager.RecordingManager;
import com.galdavia.lms.recorder.listener.RecordingListener;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.S3UploadType;
import com.galdavia.network.api.S3UploadFileApi;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.io.File;

public class QuizAudioRecordingManager extends RecordingManager {

    /**
     * The ids stay strings so they can be formatted into the endpoint URL; they become ints only
     * in the result bundle.
     */
    private final String questionId;
    private final String quizRecordId;
    private final String submittionType;
    private final String submissionNo;

    public QuizAudioRecordingManager(final BaseActivity activity, final TextView name, final String fileId,
                                     String questionId,
                                     String quizRecordId,
                                     String submittionType,
                                     String submissionNo,
                                     RecordingType type,
                                     RecordingListener listener) {
        super(activity, name, fileId, type, listener);
        this.questionId = questionId;
        this.quizRecordId = quizRecordId;
        this.submittionType = submittionType;
        this.submissionNo = submissionNo;
        // Assigned after super, so the computed local path overrides whatever the base constructor
        // stored; the recording item's path uses it while its name keeps the caller's value.
        this.fileId = Utils.getRecordingFile(activity, questionId, quizRecordId, submissionNo, type);
        recordingItem = new RecordingItem();
        recordingItem.setFilePath(this.fileId);
        recordingItem.setName(fileId);
    }


    @Override
    public void uploadRecording() {
        try {
            // Checks the computed local path; if no file is there, nothing is uploaded and a
            // not-found toast appears.
            if (Utils.isFileExists(fileId)) {
                final String finalFilename = Cofile.getFileNameFromUrl(fileId);
                // Progress shown here is hidden on every failure path and again in onSuccess.
                activity.showSDProgrss();

                File file = new File(fileId);
                S3UploadFileApi s3Uploader =
                        new S3UploadFileApi<>(activity);
                // The part always carries the video/mp4 type and the file name taken from the
                // path, whatever the recording type.
                s3Uploader.addFile("file", finalFilename, "video/mp4", file);
                s3Uploader.setListener(new S3UploadFileApi.S3UploadResponseListener() {
                    @Override
                    public void onSuccess(Object result) {
                        String path = (String) result;
                        if (!TextUtils.isEmpty(path)) {
                            // The template's placeholders are filled in this order: question id,
                            // quiz record id, submission type, submission number.
                            helper.setUrl(String
                                    .format(APIEndpoint.UPLOAD_QUIZ_AUDIO_RECORDING.getURL(),
                                            questionId, quizRecordId, submittionType, submissionNo));
                            helper.addField("app", "app");
                            helper.addField("url", path);
                            helper.addField("filename", finalFilename);
                            // With this object as listener, the server's reply to the helper
                            // upload arrives in onSuccess below.
                            helper.setListener(QuizAudioRecordingManager.this);
                            helper.addField("session_id",
                                    SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
                            helper.setResponseClass(SavePracticeRecordingResponse.class);
                            helper.upload();
                        } else {
                            if (activity != null) {
                                activity.hideSDProgress();
                                activity
                                        .showShortToast(activity.getString(R.string.url_not_found));
                            }
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        if (activity != null) {
                            activity.hideSDProgress();
                            activity.showShortToast(error.getMessage());
                        }
                    }
                });
                // The listener is attached before the upload starts.
                s3Uploader.upload(S3UploadType.AUDIO_RECORDING.getType());
            } else {
                if (activity != null) {
                    activity.hideSDProgress();
                    activity.showShortToast(activity.getString(R.string.recording_file_not_found));
                }
            }
        } catch (Exception e) {
            if (activity != null) {
                activity.hideSDProgress();
                activity.showShortToast(activity.getString(R.string.recording_file_not_found));
            }
            e.printStackTrace();
            SMALog.e(e);
        }
    }

    @Override
    public void onSuccess(SavePracticeRecordingResponse object) {
        SMALog.d("onSuccess " + object);
        try {
            if (activity != null) {
                activity.hideSDProgress();
                String errorMessage = activity.getString(R.string.error_insaving_file);
                // Status 1 shows a saved toast and finishes with the ids; another status shows the
                // server's description and stays open; a null reply only hides progress.
                if (object != null && object.getStatus() == 1) {
                    String string = activity.getString(R.string.record_saved);
                    activity.showShortToast(string);

                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("KEY_UPLOAD_RESPONSE", object);
                    mBundle.putInt("KEY_QUESTION_ID", Utils.getIntFromString(questionId));
                    mBundle.putInt("KEY_QUIZRECORDID", Utils.getIntFromString(quizRecordId));
                    mBundle.putInt("KEY_SUBMITTIONTYPE", Utils.getIntFromString(submittionType));
                    mBundle.putInt("KEY_SUBMISSIONNO", Utils.getIntFromString(submissionNo));

                    Intent mIntent = new Intent();
                    mIntent.putExtras(mBundle);
                    // The result is set before finish so the extras reach the activity that
                    // started this one.
                    activity.setResult(Activity.RESULT_OK, mIntent);
                    activity.finish();
                } else if (object != null && object.getStatus() != 1) {
                    errorMessage = object.getError_description();
                    activity.showShortToast(errorMessage);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e("", e);
        }
    }

}
