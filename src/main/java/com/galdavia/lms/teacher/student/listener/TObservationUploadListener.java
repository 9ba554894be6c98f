package com.galdavia.lms.teacher.student.listener;

import com.galdavia.network.model.response.teacher.UploadedFiles;

/**
 * Told by TObservationUploadAdaptor when the teacher taps the "add file" row of an observation.
 */
public interface TObservationUploadListener {

    void uploadFile(UploadedFiles uploadedFiles);
}
