package com.galdavia.lms.assessments.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.assessments.views.QuestionFactory;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.Question;

/**
 * One page of the quiz pager: renders its question through a QuestionFactory and forwards page
 * changes (which save the answer) and activity results (file picks) to it.
 */
public class QuestionBaseFragment extends Fragment {

    protected QuizDetailFragment quizDetailFragment;
    protected Question question;
    protected int position;
    protected int gradeId;
    protected int quizId;
    protected int quizRecordType;
    private QuestionFactory questionFactory;

    public static QuestionBaseFragment newInstance(QuizDetailFragment quizDetailFragment, Question question, int position, int gradeId, int quizId, int quizRecordType) {
        QuestionBaseFragment fragment = new QuestionBaseFragment();
        fragment.init(quizDetailFragment, question, position, gradeId, quizId, quizRecordType);
        return fragment;
    }

    void init(QuizDetailFragment quizDetailFragment, Question question, int position, int gradeId, int quizId, int quizRecordType) {
        this.quizDetailFragment = quizDetailFragment;
        this.question = question;
        this.position = position;
        this.gradeId = gradeId;
        this.quizId = quizId;
        this.quizRecordType = quizRecordType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (question == null || !(getActivity() instanceof BaseActivity)) {
            return new View(inflater.getContext());
        }
        questionFactory = new QuestionFactory((BaseActivity) getActivity(), question, position, getChildFragmentManager(),
                gradeId, quizId, position, quizRecordType, false, 0);
        questionFactory.setQuizDetailFragment(quizDetailFragment);
        View root = questionFactory.getRootView();
        questionFactory.initViews(root);
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (questionFactory != null) {
            questionFactory.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The pager is leaving this page: the answer given here is saved. */
    public void onQuizChanged(Question question, int page) {
        if (questionFactory != null) {
            questionFactory.onQuizChanged(question, page);
        }
    }
}
