package com.galdavia.lms.assessments.views;

import android.view.View;
import android.widget.LinearLayout;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.ResourceBaseView;

/**
 * A question's file resource (document, PDF, presentation, zip, or a teacher's attachment) shown
 * as a download-or-view row: tapping downloads the file, and once it is on the device opens it.
 */
public class ResourceZipView extends ResourceBaseView {

    private LinearLayout resourceContainer;
    private DownloadOrViewManager downloadOrViewManager;

    public ResourceZipView(BaseActivity activity, String url, int rType, String fileName, int screen,
                           int gradeId, int quizId, int questionId, int position, String question) {
        super(activity, url, rType, fileName, screen, gradeId, quizId, questionId, position, question);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.view_resource_zip;
    }

    @Override
    protected void initViews(View rootView) {
        resourceContainer = rootView.findViewById(R.id.resourceContainer);
        downloadOrViewManager = new DownloadOrViewManager(activity, url, rType, fileName,
                gradeId, quizId, questionId, position);
        downloadOrViewManager.initViews(resourceContainer);
    }

    @Override
    protected void updateData() {
        downloadOrViewManager.updateData();
    }
}
