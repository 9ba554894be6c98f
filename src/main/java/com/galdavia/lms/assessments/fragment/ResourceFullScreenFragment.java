/*
 * Shows one quiz resource full screen. onCreate reads the grade, quiz and question ids, the
 * resource URL and type, the screen type and two texts from the fragment arguments, and sets them
 * as the title and subtitle. onCreateView then passes those fields to a ResourceDefaultView and
 * returns its root view as the content. onCreate must run first, because onCreateView reads the
 * fields it fills. getLayoutView returns 0 and the other base-class hooks do nothing.
 */
package com.galdavia.lms.assessments.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdavia.lms.assessments.views.ResourceDefaultView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Cofile;
import com.galdavia.util.SMALog;

public class ResourceFullScreenFragment extends BaseFragment {

    private String question;
    private ResourceDefaultView defaultView;
    protected int gradeId, quizId;
    protected QuizDetailFragment quizDetailFragment;
    private int rType;
    private String rUrl;
    private int screen;
    private int questonId;
    private String title;

    @Override
    protected int getLayoutView() {
        return 0;
    }

    @Override
    protected void initViews(View view) {

    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData(Object data) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments the fields keep Java defaults (0 and null) instead of the -2 and ""
        // fallbacks below, and no title or subtitle is set.
        if (arguments == null) {
            SMALog.e("empty bundle");
            return;
        }
        // -2 is the value used for any int key that is absent from the arguments.
        gradeId = arguments.getInt("KEY_GRADE_ID", -2);
        quizId = arguments.getInt("KEY_QUIZ_ID", -2);
        questonId = arguments.getInt("KEY_QUESTION_ID", -2);
        rUrl = arguments.getString("KEY_PAGE_URL", "");
        question = arguments.getString("KEY_QUESTION", "");
        title = arguments.getString("KEY_TITLE", "");
        rType = arguments.getInt("KEY_PAGE_TYPE", -2);
        screen = arguments.getInt("SCREEN_TYPE", -2);
        // An empty or absent title falls back to a name Cofile derives from the resource URL.
        if (TextUtils.isEmpty(title)) {
            title = Cofile.getFileNameFromUrl(rUrl);
        }
        setTitle(title);
        setSubTitle(question);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The cast requires the host activity to be a BaseActivity. The empty string and the -2
        // are fixed values passed to the view for every resource.
        defaultView = new ResourceDefaultView((BaseActivity) getActivity(), rUrl, rType, "", screen, gradeId, quizId,
                questonId, -2, question);
        return defaultView.getRootView();
    }

    public void setQuizDetailFragment(QuizDetailFragment quizDetailFragment) {
        this.quizDetailFragment = quizDetailFragment;
    }

}
