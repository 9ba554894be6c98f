package com.galdavia.lms.base.listener;

import android.content.Intent;

import com.galdavia.network.model.response.teacher.TObservationUploadResponse;

/**
 * The screen that hosts an UploadFileUtil: it grants file access, starts the file chooser, and
 * shows the files again once the server has saved an upload.
 */
public interface UploadFileListener {

    /** True when files may be read now; otherwise asks for the permission and returns false. */
    boolean isFilePermissionCheck();

    /** Starts the chooser intent for a result (request code 103). */
    void openChoser(Intent intent);

    /** Called with the server's answer once an uploaded file is saved. */
    void reloadObservation(TObservationUploadResponse result);
}
