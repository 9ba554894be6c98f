package com.galdavia.lms.base.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.galdavia.lms.base.activity.BaseActivity;

/**
 * A view showing one resource of a question (a file to download, a web or SCORM page, or an
 * inline page). It is not a fragment: the caller adds getRootView() to its own container. The
 * constructor inflates getLayoutView(), then calls initViews and updateData.
 *
 * screen is the screen type it is shown in (-2 inside a question page); gradeId, quizId,
 * questionId and position name the question and row the resource belongs to (-2 when none).
 */
public abstract class ResourceBaseView {

    protected final BaseActivity activity;
    protected final String url;
    protected final int rType;
    protected final String fileName;
    protected final int screen;
    protected final int gradeId;
    protected final int quizId;
    protected final int questionId;
    protected final int position;
    protected final String question;
    protected View rootView;

    public ResourceBaseView(BaseActivity activity, String url, int rType, String fileName, int screen,
                            int gradeId, int quizId, int questionId, int position, String question) {
        this.activity = activity;
        this.url = url;
        this.rType = rType;
        this.fileName = fileName;
        this.screen = screen;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.questionId = questionId;
        this.position = position;
        this.question = question;
        rootView = LayoutInflater.from(activity).inflate(getLayoutView(), null, false);
        initViews(rootView);
        updateData();
    }

    public View getRootView() {
        return rootView;
    }

    protected abstract int getLayoutView();

    protected abstract void initViews(View rootView);

    protected abstract void updateData();
}
