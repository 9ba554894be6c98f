package com.galdavia.lms.recorder.listener;

/**
 * Told by a recording manager when an audio recording stops or fails.
 */
public interface RecordingListener {

    void onStopRecording();

    void onRecordingFailed(String errorMsg);
}
