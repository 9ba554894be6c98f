package com.galdavia.lms.assessments.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galdavia.lms.R;
import com.galdavia.lms.base.DownloadUtil;
import com.galdavia.lms.base.utils.DeviceStorage;
import com.galdavia.lms.db.Cofile;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.io.File;

/**
 * A download-or-view row for one file, drawn into a container: until the file is on the device a
 * tap downloads it (with progress); once downloaded, a tap opens it in an app that can view it.
 * Files are kept under the app-private directory, in resources/ for plain resources or
 * resources/&lt;gradeId&gt;/&lt;quizId&gt;/&lt;questionId&gt; for a question's files.
 */
public class DownloadOrViewManager implements DownloadUtil.OnDownloadListener {

    private static final String TAG_VIEW = "DownloadOrViewManager";

    private final Context context;
    private final String url;
    private final String fileName;
    private final int type;
    private final int gradeId, quizId, questionId, position;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private View rootView;
    private ImageView imgViewIcon;
    private AppFontTextView tvFileName;
    private AppFontTextView tvStatus;
    private ProgressBar progressBar;

    public DownloadOrViewManager(Context context, String url, String name) {
        this(context, url, -2, name, -2, -2, -2, -2);
    }

    public DownloadOrViewManager(Context context, String url, int type, String fileName,
                                 int gradeId, int quizId, int questionId, int position) {
        this.context = context;
        this.url = url;
        this.type = type;
        this.fileName = TextUtils.isEmpty(fileName) ? Cofile.getFileNameFromUrl(url) : fileName;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.questionId = questionId;
        this.position = position;
    }

    /**
     * Replaces any row an earlier manager drew into the container with this one's.
     */
    public void initViews(ViewGroup container) {
        View old = container.findViewWithTag(TAG_VIEW);
        if (old != null) {
            container.removeView(old);
        }
        rootView = LayoutInflater.from(context).inflate(R.layout.view_download_or_view, container, false);
        rootView.setTag(TAG_VIEW);
        imgViewIcon = rootView.findViewById(R.id.imgDownloadIcon);
        tvFileName = rootView.findViewById(R.id.tvDownloadFileName);
        tvStatus = rootView.findViewById(R.id.tvDownloadStatus);
        progressBar = rootView.findViewById(R.id.downloadProgressBar);
        container.addView(rootView);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadOrView();
            }
        });
    }

    public View getRootView() {
        return rootView;
    }

    /** Shows the file name and whether a tap will download or open it. */
    public void updateData() {
        if (rootView == null) {
            return;
        }
        tvFileName.setText(fileName);
        progressBar.setVisibility(View.GONE);
        if (getLocalFile().exists()) {
            imgViewIcon.setImageResource(R.drawable.ic_visibility_black_24dp);
            tvStatus.setText(context.getString(R.string.view));
        } else {
            imgViewIcon.setImageResource(R.drawable.ic_file_download_24dp);
            tvStatus.setText(context.getString(R.string.download));
        }
    }

    private File getSaveDir() {
        File dir = new File(DeviceStorage.getFileDirPrivate(context), "resources");
        if (gradeId != -2 || quizId != -2 || questionId != -2) {
            dir = new File(dir, gradeId + File.separator + quizId + File.separator + questionId);
        }
        return dir;
    }

    /** Where DownloadUtil stores the file: the save directory and the URL's file name. */
    public File getLocalFile() {
        return new File(getSaveDir(), Cofile.getFileNameFromUrl(url));
    }

    private void downloadOrView() {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        File file = getLocalFile();
        if (file.exists()) {
            openFile(file);
            return;
        }
        if (!AppUtil.isNetworkAvailable(context)) {
            Toast.makeText(context, context.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        tvStatus.setText(context.getString(R.string.downloading, fileName));
        DownloadUtil.get().download(url, getSaveDir().getAbsolutePath(), this);
    }

    /** Opens the file through the app's FileProvider in whichever app views its type. */
    private void openFile(File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", file);
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension == null ? "" : extension.toLowerCase());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No application found", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    @Override
    public void onDownloadSuccess(final File file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });
    }

    @Override
    public void onDownloading(final float progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress((int) progress);
                }
            }
        });
    }

    @Override
    public void onDownloadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                updateData();
                Toast.makeText(context, context.getString(R.string.download_failed), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
