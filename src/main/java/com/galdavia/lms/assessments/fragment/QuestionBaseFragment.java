/*
 * Holds one quiz question on a pager page. onCreateView builds a QuestionFactory for it and, for a
 * multipart question, one more factory per stored part, added into the main factory's part
 * container. Activity results and page-change events are passed on to the main factory first and
 * then to each part factory in order. Its state comes from init, not from fragment arguments.
 */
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

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the quiz pager: renders its question through a QuestionFactory and forwards page
 * changes (which save the answer) and activity results (file picks) to it. A multipart question
 * shows its parts, each rendered by its own QuestionFactory, in the part container.
 */
public class QuestionBaseFragment extends Fragment {

    protected QuizDetailFragment quizDetailFragment;
    protected Question question;
    protected int position;
    protected int gradeId;
    protected int quizId;
    protected int quizRecordType;
    private QuestionFactory questionFactory;
    private final List<QuestionFactory> partFactories = new ArrayList<>();

    /**
     * Use this rather than the constructor, because without init the question is null and the page
     * is blank.
     */
    public static QuestionBaseFragment newInstance(QuizDetailFragment quizDetailFragment, Question question, int position, int gradeId, int quizId, int quizRecordType) {
        QuestionBaseFragment fragment = new QuestionBaseFragment();
        fragment.init(quizDetailFragment, question, position, gradeId, quizId, quizRecordType);
        return fragment;
    }

    /**
     * Package-private so that QuizSubmitFragment's factory method can reuse it.
     */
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
        // A fragment rebuilt without init, or hosted outside a BaseActivity, gets an empty view
        // and no factory, and the forwarding methods tolerate this.
        if (question == null || !(getActivity() instanceof BaseActivity)) {
            return new View(inflater.getContext());
        }
        questionFactory = new QuestionFactory((BaseActivity) getActivity(), question, position, getChildFragmentManager(),
                gradeId, quizId, position, quizRecordType, false, 0);
        questionFactory.setQuizDetailFragment(quizDetailFragment);
        View root = questionFactory.getRootView();
        questionFactory.initViews(root);
        // Parts are read only when the quiz page's manager exists, since they come from its store.
        if (question.isMultipart() && quizDetailFragment != null && quizDetailFragment.getTakeQuizManger() != null) {
            addParts();
        }
        return root;
    }

    /** Renders each stored part of this multipart question below it. */
    private void addParts() {
        questionFactory.showMultiPartQuestionOptions();
        ViewGroup container = questionFactory.getMultiPartContainer();
        // Cleared so that a recreated view does not keep the previous view's factories, which
        // would otherwise also receive results and saves.
        partFactories.clear();
        // Parts are stored with the parent's qid as their parentqid, under the same quiz record.
        List<Question> parts = quizDetailFragment.getTakeQuizManger().getQuestions(question.getQuizid(), question.getQid());
        for (Question part : parts) {
            // Each part shares the parent's page position.
            QuestionFactory partFactory = new QuestionFactory((BaseActivity) getActivity(), part, position, getChildFragmentManager(),
                    gradeId, quizId, position, quizRecordType, false, 0);
            partFactory.setQuizDetailFragment(quizDetailFragment);
            View partView = partFactory.getRootView();
            partFactory.initViews(partView);
            container.addView(partView);
            partFactories.add(partFactory);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (questionFactory != null) {
            questionFactory.onActivityResult(requestCode, resultCode, data);
        }
        // The list is empty for a single question, so then only the main factory is notified.
        for (QuestionFactory partFactory : partFactories) {
            partFactory.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** The pager is leaving this page: the answer given here is saved. */
    public void onQuizChanged(Question question, int page) {
        if (questionFactory != null) {
            questionFactory.onQuizChanged(question, page);
        }
        for (QuestionFactory partFactory : partFactories) {
            partFactory.onQuizChanged(question, page);
        }
    }
}
