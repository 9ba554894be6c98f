/*
 * Uploads a chosen photo as the user's profile picture in two network steps. The file first goes
 * to S3 storage, and the URL returned by that upload is then saved through the profile picture
 * API. Progress and completion are reported through the optional ProgressListener, and each
 * failure along the chain hides progress and shows a short toast. upload() resolves the Uri to a
 * local path, derives the file name and extension, and starts the chain only when that file
 * exists. The UploadFileApi listener callbacks at the end report a status-coded response or an
 * error by toast.
 */
package com.galdavia.lms.gamification.cropper

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.assessments.utils.FileDataHelper
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.S3UploadType
import com.galdavia.network.SMAVolleyListener
import com.galdavia.network.api.S3UploadFileApi
import com.galdavia.network.api.UploadFileApi
import com.galdavia.network.api.UploadProfilePictureAPI
import com.galdavia.network.model.response.SavePracticeRecordingResponse
import com.galdavia.uimodule.util.UIUtils
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import java.io.File
import java.util.Locale

/**
 * Both context and listener are nullable; every listener call is skipped when the listener is
 * null.
 */
class PhotoChangeManger(val context: Activity?, val listener: ProgressListener?) : UploadFileApi.UploadResponseListener<SavePracticeRecordingResponse> {

    fun upload(fileUri: Uri) {
        try {
            // The name is taken from the Uri's own path, but the readable path comes from
            // FileDataHelper, and the existence check below uses that second path.
            val justFile = fileUri.path?.let { File(it) }
            val filePath: String? = FileDataHelper.getFilePathFromURI(context, fileUri)
            val fileName: String = justFile?.name.toString()
            // The extension is everything after the first dot, lowercased. For example,
            // "IMG.Final.JPG" gives "final.jpg". A name with no dot gives -1 here, so the whole
            // name is used.
            val dotPosition: Int = fileName.indexOf(".")
            val fileType: String = fileName.substring(dotPosition + 1).lowercase(Locale.getDefault())
            val file = filePath?.let { File(it) }
            if (file != null && file.exists()) {
                uploadRecording(filePath, fileName, fileType)
            } else {
                UIUtils.showShortToast(context, context?.getString(R.string.error_in_reading_file))
            }
        } catch (ex: Exception) {
            // An exception here is only printed; no toast is shown and progress is not changed.
            ex.printStackTrace()
        }
    }

    private fun uploadRecording(filePath: String?, fileName: String, fileType: String) {
        try {
            // Existence is checked again through Utils before any progress is shown.
            if (Utils.isFileExists(filePath)) {
                // Progress is shown before the S3 upload starts, and each failure path below hides
                // it again.
                listener?.showProgressBar()
                val api = S3UploadFileApi<Any>(context)
                api.addFile("file", fileName, fileType, File(filePath))
                api.setListener(object : S3UploadFileApi.S3UploadResponseListener<Any> {
                    override fun onError(e: Exception) {
                        listener?.hideProgressBar()
                        UIUtils.showShortToast(context, e.message)
                    }

                    override fun onSuccess(responseData: Any?) {
                        // The S3 step delivers the stored file's URL as a String. A null or empty
                        // value ends the flow with a url-not-found toast.
                        val s3Url = responseData as String?

                        if (!TextUtils.isEmpty(s3Url)) {

                            val builder = UploadProfilePictureAPI.Builder()
                            builder.setPicture(s3Url)
                                    .setListener(object : SMAVolleyListener<SavePracticeRecordingResponse> {
                                        override fun onErrorResponse(error: VolleyError?) {
                                            listener?.hideProgressBar()
                                            UIUtils.showShortToast(context, error?.message)
                                        }

                                        override fun onResponse(result: SavePracticeRecordingResponse?) {
                                            // Progress is not hidden on this path; onUploadSuccess
                                            // is the only signal the listener gets.
                                            listener?.onUploadSuccess()
                                        }
                                    })
                            builder.build().execute()
                        } else {
                            listener?.hideProgressBar()
                            UIUtils.showShortToast(context, context?.getString(R.string.url_not_found))
                        }
                    }
                })
                // The upload starts only after the listener is attached, so the callbacks are in
                // place when results arrive.
                api.upload(S3UploadType.PROFILE_IMAGES.type)
            } else {
                listener?.hideProgressBar()
                UIUtils.showShortToast(context, context?.getString(R.string.file_not_found))
            }
        } catch (ex: Exception) {
            // Any exception while setting up either request hides progress and is reported as a
            // missing file.
            ex.printStackTrace()
            SMALog.e(ex)
            listener?.hideProgressBar()
            UIUtils.showShortToast(context, context?.getString(R.string.file_not_found))
        }

    }

    /**
     * Status 1 adds the file-saved toast, any other status shows the server's error_description,
     * and a null response adds nothing after the first toast.
     */
    override fun onSuccess(uploadResponse: SavePracticeRecordingResponse?) {
        SMALog.d("onSuccess $uploadResponse")
        try {
            if (context != null) {
                val error: String = context.getString(R.string.error_in_uploading_file)
                UIUtils.showShortToast(context, error)
                if (uploadResponse != null && uploadResponse.status == 1) {
                    val activityCompleted: String = context.getString(R.string.file_saved)
                    UIUtils.showShortToast(context, activityCompleted)
                    val bundle = Bundle()
                    bundle.putSerializable("KEY_UPLOAD_RESPONSE", uploadResponse)
                } else if (uploadResponse != null && uploadResponse.status != 1) {
                    val errorDescription: String? = uploadResponse.error_description
                    UIUtils.showShortToast(context, errorDescription)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            SMALog.e("", ex)
        }
    }

    /**
     * The no-network text is chosen when the network is unavailable, otherwise the generic upload
     * error. Without a context nothing happens, not even hiding progress.
     */
    override fun onError(e: Exception) {
        SMALog.e("onError ", e)
        context?.let {
            listener?.hideProgressBar()
            var error = context.getString(R.string.error_in_uploading_file)
            if (!AppUtil.isNetworkAvailable(context)) {
                error = context.getString(R.string.no_network)
            }
            UIUtils.showShortToast(context, error)
        }
    }
}
