/*
 * Callbacks for upload progress and success, each defaulting to doing nothing.
 */
package com.galdavia.lms.gamification.cropper

interface ProgressListener {
    fun showProgressBar() {}
    fun hideProgressBar() {}
    fun onUploadSuccess() {}
}
