/*
 * Base for recording microphone audio to an AAC/MPEG-4 file and handling the save reply of an
 * upload. startRecording restarts a one-second timer that shows elapsed time in textView and
 * starts a MediaRecorder on fileId. stopRecording cancels the timer, releases the recorder and can
 * store the length. Subclasses set fileId and recordingItem and implement uploadRecording. The
 * upload helper created here sends its reply to onSuccess or onError, which finish the activity
 * with the result or show a message.
 */
package com.galdavia.lms.ombook.manager;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.widget.TextView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.RecordingType;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.recorder.listener.RecordingListener;
import com.galdavia.lms.recorder.module.RecordingItem;
import com.galdavia.network.api.UploadFileApi;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;
import com.galdavia.util.AppUtil;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;

import java.util.Timer;
import java.util.TimerTask;

public abstract class RecordingManager implements MediaRecorder.OnInfoListener, UploadFileApi.UploadResponseListener<SavePracticeRecordingResponse> {

    protected final BaseActivity activity;
    protected final String title;
    protected final RecordingType recordingType;
    protected final RecordingListener listener;
    protected String fileId;
    /**
     * Created by the main constructor and filled with fields by subclasses before they call
     * upload.
     */
    protected UploadFileApi<SavePracticeRecordingResponse> helper;
    protected final TextView textView;
    protected RecordingItem recordingItem;
    private MediaRecorder mRecorder;
    private long startTime;
    private int totalTime;
    private boolean recorded;
    private Timer myTimer;
    /**
     * Runs on the UI thread. Each tick turns elapsed wall time into whole seconds, e.g. 75,400 ms
     * gives totalTime 75, then shows it in textView.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            long millis = System.currentTimeMillis() - startTime;
            totalTime = (int) (millis / 1000);
            String songTime = DateTimeUtil.getTimeStringFromSecond(totalTime);
            textView.setText(songTime);
        }
    };

    public RecordingManager(BaseActivity activity, TextView textView, String title, RecordingType recordingType, RecordingListener recordingListener) {
        this.activity = activity;
        this.title = title;
        this.textView = textView;
        listener = recordingListener;
        this.recordingType = recordingType;
        helper = new UploadFileApi<>(activity);
    }

    /**
     * Leaves every final field null and creates no upload helper, so code that uses activity,
     * textView, listener or helper cannot run on an instance built this way.
     */
    protected RecordingManager() {
        title = null;
        activity = null;
        listener = null;
        textView = null;
        recordingType = null;
    }

    /**
     * Timer ticks arrive on the timer's own thread, so the tick is posted to the UI thread before
     * it touches textView.
     */
    private void TimerMethod() {
        activity.runOnUiThread(Timer_Tick);
    }

    public abstract void uploadRecording();

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int i, int i1) {
    }

    public String getFileId() {
        return fileId;
    }

    public boolean isRecorded() {
        return recorded;
    }

    @Override
    public void onError(Exception exception) {
        SMALog.e("onError ", exception);
        if(activity != null){
            activity.hideSDProgress();
            String error = activity.getString(R.string.error_insaving_file);
            if (!AppUtil.isNetworkAvailable(activity)) {
                error = activity.getString(R.string.no_network);
            }
            activity.showShortToast(error);
        }
    }

    /**
     * The player gets recordingItem, which carries the path and title set by the subclass.
     */
    public void playRecording() {
        try{
            if (Utils.isFileExists(fileId)) {
                ScreenLauncher.launchMP3Player(activity, recordingItem);
            } else {
                activity.showShortToast(activity.getString(R.string.file_not_found));
            }
        }catch (Exception e){
            SMALog.e("exception" , e);
        }
    }

    public void startRecording() {
        // Cancels any previous timer and releases any earlier recorder first, without overwriting
        // the stored length.
        stopRecording(false);

        startTime = System.currentTimeMillis();
        totalTime = 0;
        this.myTimer = new Timer();
        // A delay of 0 with a 1000 ms period shows "0" at once and then refreshes every second.
        this.myTimer.schedule(new TimerTask() {
            public void run() {
                TimerMethod();
            }
        }, 0, 1000);
        recorded = true;
        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source, then the format, before the file and encoder are set,
        // and all of these before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(fileId);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        SMALog.d("file id : " + fileId);
        try {
            mRecorder.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            listener.onRecordingFailed(activity.getString(R.string.error_in_recording));
            // Stopping with keepLength true records the few seconds counted so far and releases
            // the unstarted recorder.
            stopRecording(true);
            return;
        }

        try {
            mRecorder.start();
            activity.showShortToast(activity.getString(R.string.recording_started));
        } catch (Exception e) {
            listener.onRecordingFailed(activity.getString(R.string.error_in_recording));
            stopRecording(true);
        }
    }

    /**
     * keepLength true stores totalTime in seconds into recordingItem, so recordingItem must
     * already be set.
     */
    public void stopRecording(boolean keepLength) {
        if (keepLength) {
            recordingItem.setLength(totalTime);
        }
        try {
            if (myTimer != null) {
                myTimer.cancel();
            }
        } catch (Exception e1) {
            SMALog.e("onRecord Exception", e1);
            e1.printStackTrace();
        }
        try {
            if (mRecorder != null) {
                // stop can throw a RuntimeException when no audio has been captured, e.g. right
                // after a failed start. Such errors are logged.
                mRecorder.stop();
            }
        } catch (RuntimeException e) {
            SMALog.e(e);
        } catch (Exception e) {
            SMALog.e(e);
        } finally {
            // The recorder is released whether or not stop succeeded.
            if (mRecorder != null) {
                mRecorder.release();
            }
        }
        // Cleared so a second call does not stop or release the same recorder again.
        mRecorder = null;
    }

    @Override
    public void onSuccess(SavePracticeRecordingResponse savePracticeRecordingResponse) {
        SMALog.d("onSuccess " + savePracticeRecordingResponse);
        try{
            if (activity != null) {
                activity.hideSDProgress();
                String error = activity.getString(R.string.error_insaving_file);

                // A status of 1 marks the recording as saved; the response goes back to the caller
                // under KEY_UPLOAD_RESPONSE and the activity closes.
                if (savePracticeRecordingResponse != null && savePracticeRecordingResponse.getStatus() == 1) {
                    String message = activity.getString(R.string.record_saved);
                    activity.showShortToast(message);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_UPLOAD_RESPONSE", savePracticeRecordingResponse);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                } else if (savePracticeRecordingResponse != null && savePracticeRecordingResponse.getStatus() != 1) {
                    String description = savePracticeRecordingResponse.getError_description();
                    activity.showShortToast(description);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            SMALog.e("" , e);
        }
    }
}
