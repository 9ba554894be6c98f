/*
 * Lets an activity pick a file, check it, and upload it in two stages. openFileUpload asks the
 * listener for permission and to launch a system content picker, and the host must pass the picker
 * result into onActivityResult. That method works out the name, size, path and lowercase extension
 * from the returned Uri and checks them against the allowed types and the size limit. uploadFile
 * sends the file to S3, and once a non-empty URL comes back it posts that URL to the server with
 * s_id, of_id and the session id. The server reply reaches this object's onSuccess or onError,
 * which close the progress dialog and tell the user the outcome.
 */
package com.galdavia.lms.base

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.galdavia.lms.R
import com.galdavia.lms.assessments.utils.FileDataHelper
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.listener.UploadFileListener
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.APIEndpoint
import com.galdavia.network.S3UploadType
import com.galdavia.network.api.S3UploadFileApi
import com.galdavia.network.api.UploadFileApi
import com.galdavia.network.model.response.teacher.TObservationUploadResponse
import com.galdavia.uimodule.util.UIUtils
import com.galdavia.util.AppUtil
import com.galdavia.util.SMAPreference
import com.galdavia.util.SMALog
import java.io.File
import java.net.URI
import java.util.Locale

class UploadFileUtil(
    val context: BaseActivity?,
    val s_id: Long,
    var of_id: Long,
    val uploadFileListener: UploadFileListener?
) :
    UploadFileApi.UploadResponseListener<TObservationUploadResponse> {

    /**
     * onActivityResult lowercases the extension before the check, so a file named photo.JPG is
     * tested as jpg against these entries.
     */
    var supportedFilesList = ArrayList<String>()
    /**
     * Body text of the invalid-attachment dialog; it stays empty when no activity is supplied.
     */
    var supportedFiles: String = ""
    /**
     * Limit passed to FileDataHelper.issValidUpload along with the size read in onActivityResult;
     * how the two compare is decided there.
     */
    val maxFileSize: Int = 150

    private var currentRow = -1

    init {
        supportedFilesList.add("jpg")
        supportedFilesList.add("png")
        supportedFilesList.add("mp4")
        supportedFilesList.add("mp3")
        supportedFilesList.add("pdf")
        supportedFilesList.add("pptx")
        supportedFilesList.add("pptx")
        if (context != null) supportedFiles = context.getString(R.string.select_valid_file)
    }

    private fun getMimeTypeFile(uri: Uri?): String? {
        return context?.contentResolver?.getType(uri!!)
    }

    /**
     * Titles the dialog with the given error and lists the supported types from supportedFiles;
     * nothing is shown without an activity.
     */
    private fun showAttachmentInvalidDialog(title: String?) {
        if (context != null) MaterialDialog.Builder(context!!)
            .title(title!!)
            .content(supportedFiles)
            .positiveText("OK")
            .onPositive { dialog: MaterialDialog?, view: DialogAction? -> dialog!!.dismiss() }
            .show()
    }

    private fun showFileChooser() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        try {
            uploadFileListener?.openChoser(intent)
        } catch (ex: Exception) {
            context?.let { it.showShortToast(it.getString(R.string.install_file_mgr)) }
        }
    }

    /**
     * Stage one runs only when the path points to an existing file; otherwise the file-not-found
     * toast is shown. Exceptions thrown while setting up either stage are logged here.
     */
    private fun uploadFile(filePath: String?, title: String, fileExtension: String?) {
        try {
            if(context == null) return
            if (Utils.isFileExists(filePath)) {
                // Created before the S3 transfer so that the S3 success callback can reuse it for
                // the second-stage server post.
                val filehelper = UploadFileApi<Any?>(context)
                // This progress dialog is closed on an S3 error or an empty URL, or later in this
                // class's onError or onSuccess once the server answers.
                UIUtils.showProgress(context as Activity, context.getString(R.string.please_wait))
                val minFiles =
                    com.galdavia.network.api.S3UploadFileApi<String>(context)
                minFiles.addFile(
                    "file", title,
                    fileExtension!!, File(filePath)
                )
                minFiles.setListener(object :
                    com.galdavia.network.api.S3UploadFileApi.S3UploadResponseListener<String> {
                    override fun onError(e: Exception) {
                        if (context != null) {
                            UIUtils.dismissProgress()
                            context.showShortToast(e.message)
                        }
                    }

                    // A non-empty S3 URL triggers the server post, and this@UploadFileUtil
                    // receives its reply. An empty URL ends the flow with a url-not-found toast.
                    override fun onSuccess(response: String?) {
                        val awsUrl = response as String
                        if (!TextUtils.isEmpty(awsUrl)) {
                            //save awsS3 url to server
                            filehelper.setUrl(
                                String.format(APIEndpoint.UPLOAD_QUIZ_FILE_RESPONSE.url))        //Upload to Quiz
                            filehelper.setUrl(
                                String.format(APIEndpoint.UPLOAD_OBSERVATION_FILE_RESPONSE.url))    //Upload to Observation

                            filehelper.addField("app", "app")
                            filehelper.addField("name", title)
                            filehelper.addField("url", awsUrl)
                            filehelper.addField("file_type", fileExtension)
                            filehelper.addField("s_id", s_id.toString())
                            filehelper.addField("of_id", of_id.toString())

                            filehelper.setListener(this@UploadFileUtil)

                            filehelper.addField(
                                "session_id",
                                SMAPreference.getFromPref("PREF_IS_SESSION_ID", "")
                            )

                            filehelper.setResponseClass(TObservationUploadResponse::class.java)
                            filehelper.upload()
                        } else {
                            context?.let {
                                UIUtils.dismissProgress()
                                it.showShortToast(it.getString(R.string.url_not_found))
                            }
                        }
                    }
                })
                // Starts the S3 transfer under the Observation upload type; its outcome arrives in
                // the listener set above.
                minFiles.upload(S3UploadType.Observation.type)
            } else {
                UIUtils.dismissProgress()
                context.showShortToast(context.getString(R.string.file_not_found))
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            SMALog.e(ex)
        }

    }

    /**
     * Only a successful picker result is handled; cancelled results and other request codes are
     * ignored.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 103 is the file chooser request code
        if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
            try {
                var fileName = ""
                var fileExtension = ""
                var fileSize: Long = 0
                var filePath = ""
                var file: File?

                if (context != null) {
                    if (data == null) {
                        fileExtension = ""
                    } else {
                        // A null data string throws here and ends in the read-error toast from the
                        // catch below. file: Uris are read straight from disk, while any other
                        // Uri, such as content:, goes through FileDataHelper and AppUtil for the
                        // size, display name and a readable path.
                        val dataString = data.dataString!!
                        if (!TextUtils.isEmpty(dataString) && dataString.startsWith("file:")) {
                            file =
                                File(URI.create(dataString))
                            FileProvider
                                .getUriForFile(
                                    context,
                                    context.applicationContext.packageName + ".provider",
                                    file
                                )
                            filePath = file.absolutePath
                            fileSize = file.length()
                            fileName = file.name
                        } else {
                            fileSize =
                                FileDataHelper.getFileSize(context, data.data)
                                    .toLong()
                            fileName =
                                AppUtil.getDisplayNameFile(context, data.data)
                            filePath = FileDataHelper.getFilePathFromURI(context, data.data)
                        }
                        // For "Report.PDF", lastIndexOf gives 6, so substring(7) is "PDF", which
                        // is lowercased to "pdf". A name without a dot gives -1, so the whole name
                        // becomes the extension.
                        fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1)
                        fileExtension = fileExtension.lowercase(Locale.ROOT)
                    }

                    // Type and size are checked first, then the resolved path must exist as a
                    // file. If either check fails, the matching error dialog is shown and nothing
                    // is uploaded.
                    if (FileDataHelper.issValidUpload(supportedFilesList, fileExtension, fileSize, maxFileSize)) {
                        file = File(filePath)
                        if (file.exists()) {
                            uploadFile(filePath, fileName, fileExtension)
                        } else {
                            val upload_error_attachment =
                                context.resources.getString(R.string.error_in_reading_file)
                            showAttachmentInvalidDialog(upload_error_attachment)
                        }
                    } else {
                        val upload_error_attachment =
                            context.resources.getString(R.string.upload_error_attachment)
                        showAttachmentInvalidDialog(upload_error_attachment)
                    }
                }
            } catch (ex: Exception) {
                // Errors here are printed, and a read error is shown to the user.
                ex.printStackTrace()
                context?.let { it.showShortToast(it.getString(R.string.error_in_reading_file)) }
            }
        }
    }

    /**
     * Handles a failed server post: it closes the progress dialog and shows the no-network message
     * when connectivity is gone, or the generic upload error otherwise.
     */
    override fun onError(e: Exception) {
        SMALog.e("onError ", e)
        if (context != null) {
            UIUtils.dismissProgress()
            var msg = context.getString(R.string.error_in_uploading_file)
            if (!AppUtil.isNetworkAvailable(context)) {
                msg = context.getString(R.string.no_network)
            }
            context.showShortToast(msg)
        }
    }

    fun openFileUpload() {
        if (uploadFileListener?.isFilePermissionCheck()==true) {
            showFileChooser()
        }
    }

    /**
     * Status 1 counts as saved: the user sees a success toast and the listener's reloadObservation
     * receives the response. Any other status, or a null response, shows the response's error
     * description instead, which is null when the response is null.
     */
    override fun onSuccess(response: TObservationUploadResponse?) {
        try {
            if (context != null) {
                UIUtils.dismissProgress()
                var errorMsg = context.getString(R.string.error_in_uploading_file)
                if (response != null && response.getStatus() == 1) {
                    errorMsg = context.getString(R.string.file_saved)
                    context.showShortToast(errorMsg)
                    val bundle = Bundle()
                    bundle.putSerializable("KEY_UPLOAD_RESPONSE", response)
                    bundle.putInt("KEY_SUBMISSIONNO", currentRow)
                    uploadFileListener?.reloadObservation(response)

                } else if (response == null || response.getStatus() != 1) {
                    errorMsg = response?.getError_description()
                    context.showShortToast(errorMsg)
                }
            }

        } catch (ex: Exception) {
            ex.printStackTrace()
            SMALog.e("", ex)
        }
    }
}
