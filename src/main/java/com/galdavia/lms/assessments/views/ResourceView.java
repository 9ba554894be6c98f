/*
 * Supplies ResourceBaseView with a layout, a tap handler on the inflated root and the text of one
 * label view, all fed by the base view's activity, url and fileName. getLabel feeds both the row
 * text and the web screen's title.
 */
package com.galdavia.lms.assessments.views;

import android.text.TextUtils;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.ResourceBaseView;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Cofile;
import com.galdavia.uimodule.views.AppFontTextView;

/**
 * A question's SCORM package or web page, shown as a row with its label; a tap opens the page in
 * the app's web screen, titled with the label.
 */
public class ResourceView extends ResourceBaseView {

    private AppFontTextView tvFileName;

    public ResourceView(BaseActivity activity, String url, int rType, String fileName, int screen,
                        int gradeId, int quizId, int questionId, int position, String question) {
        super(activity, url, rType, fileName, screen, gradeId, quizId, questionId, position, question);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.view_resource_web;
    }

    @Override
    protected void initViews(View rootView) {
        tvFileName = rootView.findViewById(R.id.tvFileName);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on a row whose url is null or empty does nothing.
                if (!TextUtils.isEmpty(url)) {
                    ScreenLauncher.launchWebActivity(activity, getLabel(), url);
                }
            }
        });
    }

    private String getLabel() {
        // A null or empty fileName falls back to the name Cofile.getFileNameFromUrl derives from
        // url, so the label is never left to an empty fileName.
        return TextUtils.isEmpty(fileName) ? Cofile.getFileNameFromUrl(url) : fileName;
    }

    @Override
    protected void updateData() {
        // tvFileName is only assigned in initViews, so this relies on initViews having run first.
        tvFileName.setText(getLabel());
    }
}
