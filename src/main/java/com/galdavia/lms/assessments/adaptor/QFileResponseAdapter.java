/*
 * Drives a list of file-answer slots for one quiz question, where each Option row either offers an
 * upload or shows the uploaded file with a delete action. An upload starts in a row's
 * openFileUpload, which records that row in currentViewHolder and currentRow before the system
 * file picker opens. The picked file comes back through onActivityResult and is checked against
 * the allowed extensions and size. It then goes to S3, and the URL S3 returns is posted to the
 * quiz endpoint. Deleting calls the delete API and, on reply, drops matching local Cofile records
 * and clears the row. While either request runs, the activity progress and readonlyView are shown,
 * and each callback hides them again.
 */
package com.galdavia.lms.assessments.adaptor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.QuestionBase;
import com.galdavia.lms.assessments.utils.FileDataHelper;
import com.galdavia.lms.assessments.views.DownloadOrViewManager;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Option;
import com.galdavia.network.APIEndpoint;
import com.galdavia.network.S3UploadType;
import com.galdavia.network.SMAVolleyListener;
import com.galdavia.network.api.DeleteFileResponseOptionAPI;
import com.galdavia.network.api.S3UploadFileApi;
import com.galdavia.network.api.UploadFileApi;
import com.galdavia.network.model.response.GenricResponse;
import com.galdavia.network.model.response.SavePracticeRecordingResponse;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;
import com.galdavia.util.SMAPreference;

import java.io.File;
import java.net.URI;
import java.util.List;

public class QFileResponseAdapter extends QBaseAdapter {

    private final BaseActivity context;
    /**
     * Text shown as the body of the invalid-attachment dialog; the actual check uses
     * supportedFilesList and maxFileSize instead.
     */
    private final String supportedFiles;
    private final List<String> supportedFilesList;
    private final int maxFileSize;
    private final int gradeId;
    private final int quizId;
    private final View readonlyView;
    private final QuestionBase fragment;
    private final String question;
    /**
     * Row holder and index captured when the user starts an upload, because the picked file
     * arrives later through onActivityResult with no reference to the row. currentRow is sent back
     * as the submission number after a successful save. Both keep the last row chosen.
     */
    private SSViewHolder currentViewHolder = null;
    private int currentRow;
    private final int questionId;

    public QFileResponseAdapter(BaseActivity context, List<Option> list, String question, int gradeId, int quizId, int questionId, String supportedFiles, List<String> filesList, int maxFileSize, QuestionBase fragment, boolean isDisabledClicks, View readonlyView, boolean isResultFragment) {
        super(context, list, fragment, isDisabledClicks, isResultFragment);
        this.context = context;
        this.question = question;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.questionId = questionId;
        this.fragment = fragment;
        this.supportedFiles = supportedFiles;
        this.supportedFilesList = filesList;
        this.maxFileSize = maxFileSize;
        this.readonlyView = readonlyView;

    }

    /**
     * Asks the content resolver for the MIME type of a content Uri; the result may be null when
     * the provider does not report one.
     */
    private String getMimeTypeFile(Uri uri) {
        return context.getContentResolver().getType(uri);
    }

    /**
     * Ends a network operation by hiding the activity progress and the readonlyView made visible
     * by showProgress; each success and error path calls it so neither stays on screen.
     */
    private void hideProgress() {
        if (context == null) return;
        context.hideSDProgress();
        readonlyView.setVisibility(View.GONE);
    }


    /**
     * Shown when the picked file fails the extension or size check; the body lists supportedFiles
     * so the user sees what is allowed.
     */
    private void showAttachmentInvalidDialog() {
        new MaterialDialog.Builder(context).title(context.getResources().getString(R.string.upload_error_attachment)).content(supportedFiles).positiveText("OK").callback(new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }


    private void showProgress() {
        if (context == null) return;
        context.showSDProgrss();
        readonlyView.setVisibility(View.VISIBLE);
    }


    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            String path = null, extension = "", name = "";
            Long fileSize = Long.valueOf(0);
            boolean ischeck = false;
            // 103 is the request code used by showFileChooser; other codes and cancelled picks
            // leave ischeck false, so nothing happens.
            if (requestCode == 103 && resultCode == Activity.RESULT_OK) {
                String filePath = data.getDataString();
                // A file: Uri names a real path directly, so its size and name come from the File.
                // Any other Uri, usually content:, is resolved through FileDataHelper to a size, a
                // display name and a local path.
                if (!TextUtils.isEmpty(filePath) && filePath.startsWith("file:")) {
                    File file = new File(URI.create(filePath));
                    FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
                    path = file.getAbsolutePath();
                    extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
                    fileSize = file.length();
                    name = file.getName();
                } else {
                    getMimeTypeFile(data.getData());
                    fileSize = FileDataHelper.getFileSize(context, data.getData());
                    name = AppUtil.getDisplayNameFile(context, data.getData());
                    Uri uri = data.getData();
                    extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                    path = FileDataHelper.getFilePathFromURI(context, uri);
                }
                // The extension is taken from the display name after the last dot and lower-cased
                // in both branches, e.g. "Report.PDF" gives "pdf". A name with no dot makes
                // lastIndexOf return -1, so the whole name, e.g. "notes", is used as the
                // extension.
                extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase();
                ischeck = true;
            }
            if (ischeck) {
                // Rejects the file when FileDataHelper.issValidUpload finds its extension missing
                // from supportedFilesList or its size out of line with maxFileSize.
                if (FileDataHelper.issValidUpload(supportedFilesList, extension, fileSize, maxFileSize)) {

                    // With no row recorded by openFileUpload, the picked file is dropped silently.
                    if (currentViewHolder != null) {
                        File file = new File(path);

                        // The path may come from a content Uri lookup, so the file is checked on
                        // disk before uploading.
                        if (file.exists()) {
                            // The upload runs asynchronously. The row is refreshed at once, the
                            // picked file's name and formatted size are filled in, and
                            // valueChanged marks the answer as changed.
                            currentViewHolder.uploadRecording(path, name, extension);
                            currentViewHolder.reloadData();

                            currentViewHolder.tvFileName.setText(name);
                            currentViewHolder.tvFileSize.setText(context.getString(R.string.file_size, Utils.formatFileSize(fileSize)));
                            currentViewHolder.tvFileSize.setVisibility(View.VISIBLE);

                            valueChanged = true;
                        } else {
                            context.showShortToast(context.getString(R.string.error_in_reading_file));
                        }
                    }

                } else {
                    showAttachmentInvalidDialog();
                }

            }
        } catch (Exception e) {
            // Any failure here, including a null data intent, is printed and reported to the
            // user with a short message.
            e.printStackTrace();
            if (context != null) {
                context.showShortToast(context.getString(R.string.error_in_reading_file));
            }
        }
    }

    /**
     * Opens a picker for any openable local file type. It is launched from the quiz detail
     * fragment, so the result reaches that fragment under request code 103, the code
     * onActivityResult checks. If no app can handle the intent, startActivityForResult throws and
     * the user is told to install a file manager.
     */
    public void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {

            fragment.getQuizDetailFragment().startActivityForResult(intent, 103);
        } catch (Exception e) {
            context.showShortToast(context.getString(R.string.install_file_mgr));
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.quiz_option_file_response, parent, false);
        return new SSViewHolder(view);
    }


    /**
     * Binds one Option slot and acts as listener for both the upload save call (UploadFileApi) and
     * the delete call (Volley GenricResponse), so every callback acts on the option at this
     * holder's position.
     */
    class SSViewHolder extends BaseViewHolder implements UploadFileApi.UploadResponseListener<SavePracticeRecordingResponse>, SMAVolleyListener<GenricResponse> {


        final AppFontTextView tvFileSize, tvFile;
        final AppFontTextView navItemName;
        final View rootView;
        private final View layContainer;
        private final LinearLayout resourceContainer;
        final AppFontTextView tvFileName;
        /**
         * Adapter position of the bound Option, set in updateData; every list access and the
         * upload index use it.
         */
        private int position;
        private DownloadOrViewManager downloadOrViewManager;

        SSViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView;
            navItemName = rootView.findViewById(R.id.navItemName);
            tvFileName = itemView.findViewById(R.id.tvFileName);
            tvFile = itemView.findViewById(R.id.tvFile);
            tvFileSize = itemView.findViewById(R.id.tvFileSize);
            layContainer = itemView.findViewById(R.id.layContainer);
            resourceContainer = itemView.findViewById(R.id.resourceContainer);

        }

        /**
         * An option with no delete URL has no server copy to remove, so it is only cleared
         * locally. Otherwise the delete request runs with questionId and quizId, and its result
         * comes back to onResponse or onErrorResponse.
         */
        private void deleteFileResponse() {
            if (context == null) return;
            if (TextUtils.isEmpty(list.get(position).getDeleteurl())) {
                resetOptionItemData();
                return;
            }
            showProgress();
            new DeleteFileResponseOptionAPI.Builder().setListener(this).setUrl(list.get(position).getDeleteurl()).setQid(questionId).setQrid(quizId).build().execute();
        }

        /**
         * Teachers only get a dialog. A student without file permission is asked for it, and
         * nothing else happens on this tap. With permission, this holder and its position are
         * recorded for onActivityResult before the picker opens.
         */
        private void openFileUpload() {
            if (BaseFragment.isTeacher()) {
                BaseFragment.showTeacherDailog(context, false);
            } else {
                if (context.isFilePermissionGiven()) {
                    currentViewHolder = this;
                    currentRow = position;
                    showFileChooser();
                } else {
                    context.askFilePermission();
                }

            }

        }


        /**
         * Rebuilds the row from the Option's student answer. A non-empty answer shows the uploaded
         * file through DownloadOrViewManager with a red delete action. An empty one shows an
         * upload prompt on both the button and the whole row. With isDisabledClicks the action
         * button is hidden and no click listeners are set. The row label is 1-based, so position 0
         * reads as file 1.
         */
        private void reloadData() {
            String fileName = context.getString(R.string.file, position + 1);
            tvFile.setText(fileName);

            if (isDisabledClicks) {
                navItemName.setVisibility(View.GONE);
            } else {
                navItemName.setVisibility(View.VISIBLE);
            }

            final String studentAnswer = list.get(position).getStudent_answer();
            if (!TextUtils.isEmpty(studentAnswer)) {
                resourceContainer.setVisibility(View.VISIBLE);

                // INVISIBLE rather than GONE keeps the name view's space in the layout while the
                // resource view is shown.
                tvFileName.setVisibility(View.INVISIBLE);


                navItemName.setText(context.getString(R.string.delete));
                navItemName.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_red));

                if (isDisabledClicks) {
                    navItemName.setOnClickListener(null);

                } else {
                    navItemName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteFileResponse();
                        }
                    });
                }
                String title = "";
                if (!TextUtils.isEmpty(studentAnswer)) {
                    title = (context.getString(R.string.view_resource, Cofile.getFileNameFromUrl(studentAnswer)));
                }
                showDownloadView(list.get(position).getStudent_answer(), title, position);
            } else {

                if (isDisabledClicks) {
                    tvFileName.setText(context.getString(R.string.not_uploaded));
                } else {
                    tvFileName.setText(context.getString(R.string.file_upload));
                }
                resourceContainer.setVisibility(View.GONE);
                tvFileSize.setVisibility(View.GONE);
                tvFileName.setVisibility(View.VISIBLE);


                navItemName.setText(context.getString(R.string.upload));
                navItemName.setBackgroundColor(ContextCompat.getColor(context, R.color.colorAccent));

                if (isDisabledClicks) {
                    rootView.setOnClickListener(null);
                    navItemName.setOnClickListener(null);


                } else {
                    navItemName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFileUpload();
                        }
                    });


                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openFileUpload();
                        }
                    });
                }

            }
        }

        /**
         * Clears the answer and delete URL, then notifyItemChanged rebinds the row through
         * updateData, which shows the upload state again. Exceptions, such as a position no longer
         * in the list, are only logged.
         */
        private void resetOptionItemData() {
            try {
                list.get(position).setStudent_answer(null);
                list.get(position).setDeleteurl(null);
                notifyItemChanged(position);
            } catch (Exception e) {
                SMALog.e(e);
            }
        }

        /**
         * A new DownloadOrViewManager is built on each bind and draws into resourceContainer. It
         * is tagged as a question-option page and given the grade, quiz, question and row values.
         */
        private void showDownloadView(String filePath, String fileName1, int position) {
            downloadOrViewManager = new DownloadOrViewManager(
                    context,
                    filePath,
                    OMBookPageType.Question_Option.getType(),
                    fileName1,
                    gradeId, quizId, questionId, position);

            downloadOrViewManager.initViews(resourceContainer);
            downloadOrViewManager.updateData();
        }

        /**
         * Failure of the save request. The message becomes the no-network text when the device is
         * offline, and the row's answer is cleared so the row returns to the upload state.
         */
        @Override
        public void onError(Exception e) {
            SMALog.e("onError ", e);
            if (context != null) {
                hideProgress();
                String errormsg = context.getString(R.string.error_in_uploading_file);
                if (!AppUtil.isNetworkAvailable(context))
                    errormsg = context.getString(R.string.no_network);

                context.showShortToast(errormsg);
                resetOptionItemData();
            }
        }

        /**
         * The delete request failed. Only the progress is hidden and a message shown; the row
         * keeps its file.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            if (context == null) return;
            hideProgress();
            context.showShortToast(context.getString(R.string.error_file_deleted));
        }


        @Override
        protected void updateData(int position) {
            SMALog.d("viewAnswerUi   position " + list.get(position).getStudent_answer());
            this.position = position;
            reloadData();
        }

        /**
         * Two-step upload. The file first goes to S3 via S3UploadFileApi, and only a non-empty URL
         * from that step is posted with UploadFileApi to the quiz file-response endpoint. The
         * second step's result arrives in this holder's onSuccess or onError. A missing file or
         * any thrown exception ends with progress hidden and a file-not-found message.
         */
        public void uploadRecording(final String filePath, final String name, final String extension) {
            try {
                if (context == null) {
                    return;
                }
                if (!Utils.isFileExists(filePath)) {
                    if (context != null) {
                        hideProgress();
                        context.showShortToast(context.getString(R.string.file_not_found));
                    }
                    return;
                }
                final UploadFileApi helper = new UploadFileApi(context);
                showProgress();


                S3UploadFileApi api = new S3UploadFileApi(context);
                api.addFile("file", name, extension, new File(filePath));

                api.setListener(new S3UploadFileApi.S3UploadResponseListener() {
                    @Override
                    public void onError(Exception e) {
                        if (context != null) {
                            hideProgress();
                            context.showShortToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {

                        // The S3 listener hands back the URL as a plain Object, which is cast to
                        // String here.
                        String url = (String) o;
                        if (!TextUtils.isEmpty(url)) {

                            helper.setUrl(String.format(APIEndpoint.UPLOAD_QUIZ_FILE_RESPONSE.getURL()));
                            helper.addField("fileURL", url);
                            helper.addField("app", "app");

                            helper.addField("qid", "" + questionId);
                            helper.addField("qrid_far", "" + quizId);
                            // index is 1-based, so the row at position 2 is sent as "3". position
                            // is read when this callback runs.
                            helper.addField("index", "" + (position + 1));

                            helper.setListener(SSViewHolder.this);
                            // Sends the session id stored in preferences under PREF_IS_SESSION_ID,
                            // or an empty string when none is stored.
                            helper.addField("session_id", SMAPreference.getFromPref("PREF_IS_SESSION_ID", ""));
                            helper.setResponseClass(SavePracticeRecordingResponse.class);
                            helper.upload();


                        } else {
                            if (context != null) {
                                hideProgress();
                                context.showShortToast(context.getString(R.string.url_not_found));
                            }
                        }
                    }
                });
                api.upload(S3UploadType.FILE_A_RESPONSE.getType());

            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
                if (context != null) {
                    hideProgress();
                    context.showShortToast(context.getString(R.string.file_not_found));
                }
            }
        }


        /**
         * Only logs; the answer view for this adapter is built in reloadData.
         */
        @Override
        protected void viewAnswerUi(int position) {
            SMALog.d("viewAnswerUi   position " + position);

        }

        /**
         * The delete succeeded. Local Cofile records whose url equals the answer are removed one
         * by one, each in its own try, so one failed delete does not stop the rest. The option is
         * then cleared and marked as changed. The deleted message is shown even if this clean-up
         * throws.
         */
        @Override
        public void onResponse(GenricResponse response) {
            if (context == null) return;
            hideProgress();


            try {

                if (!TextUtils.isEmpty(list.get(position).getStudent_answer())) {
                    List<Cofile> mediaList = Cofile.find(Cofile.class, "url = ? ", list.get(position).getStudent_answer());
                    SMALog.d("deleteFileResponse " + mediaList.size());
                    for (Cofile mp : mediaList
                    ) {
                        try {
                            mp.delete();
                        } catch (Exception e) {
                            SMALog.e(e);
                        }
                    }

                }
                resetOptionItemData();
                valueChanged = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            context.showShortToast(context.getString(R.string.file_deleted));
        }


        /**
         * Status 1 means the file was saved: the response, question id, quiz record id and
         * currentRow are bundled and passed to onReloadAdaptor. Any other status shows the
         * server's error description. A null response only hides the progress.
         */
        @Override
        public void onSuccess(SavePracticeRecordingResponse data) {
            SMALog.d("onSuccess " + data);
            try {
                if (context != null) {
                    hideProgress();
                    String errormsg = context.getString(R.string.error_in_uploading_file);
                    if (data != null && data.getStatus() == 1) {
                        String msg = context.getString(R.string.file_saved);
                        context.showShortToast(msg);

                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("KEY_UPLOAD_RESPONSE", data);
                        mBundle.putInt("KEY_QUESTION_ID", questionId);
                        mBundle.putInt("KEY_QUIZRECORDID", quizId);
                        mBundle.putInt("KEY_SUBMISSIONNO", currentRow);
                        onReloadAdaptor(mBundle);

                    } else if (data != null && data.getStatus() != 1) {
                        errormsg = data.getError_description();
                        context.showShortToast(errormsg);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e("", e);
            }
        }
    }
}
