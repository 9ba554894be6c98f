/*
 * Builds the last pager page: a RecyclerView of the quiz's questions plus Submit and Reset
 * buttons, only one of which is visible. updateData rereads each question from the store so that
 * states reflect answers saved on earlier pages. It uses SectionsAdapter when setdata has supplied
 * sections, and a flat list otherwise; taps go to the listener. The hideSubmit flag can be set by
 * invisible before the view exists, and onCreateView applies it. A successful reset returns
 * RESULT_OK to the caller and closes the activity.
 */
package com.galdavia.lms.assessments.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.SectionQuestions;
import com.galdavia.lms.assessments.adaptor.AttemptLaterQuestionAdapter;
import com.galdavia.lms.assessments.adaptor.SectionsAdapter;
import com.galdavia.lms.assessments.listener.AttemptLaterQuestionListener;
import com.galdavia.lms.assessments.listener.ResetAttemptListener;
import com.galdavia.lms.assessments.manger.ResetAttemptManager;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.db.Question;
import com.galdavia.network.model.response.SubmitQuizResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The summary page at the end of the quiz pager: every question (grouped by section when the
 * quiz has sections) with its state, a tap jumps to it, and the Submit button submits the quiz.
 * invisible() hides the button for an evaluated record, which offers to reset the attempt instead
 * (ResetAttemptManager); once reset, the screen closes and the quiz can be taken again.
 */
public class QuizSubmitFragment extends QuestionBaseFragment implements ResetAttemptListener {

    /**
     * Stays empty until newInstance sets it, and an empty list gives updateData nothing to show.
     */
    private List<Question> questions = new ArrayList<>();
    private AttemptLaterQuestionListener listener;
    private SectionQuestions[] sectionQuestions;
    private RecyclerView recyclerView;
    private View tvSubmit;
    private View tvReset;
    private boolean hideSubmit;

    public static QuizSubmitFragment newInstance(QuizDetailFragment quizDetailFragment, List<Question> questions, int position, int gradeId, int quizId, int quizRecordType, AttemptLaterQuestionListener listener) {
        QuizSubmitFragment fragment = new QuizSubmitFragment();
        // No question is passed: this page overrides onCreateView and never builds a
        // QuestionFactory.
        fragment.init(quizDetailFragment, null, position, gradeId, quizId, quizRecordType);
        fragment.questions = questions;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_quiz_submit, container, false);
        recyclerView = root.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        tvSubmit = root.findViewById(R.id.tvSubmit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (quizDetailFragment != null) {
                    quizDetailFragment.saveQuiz(0, 1);
                }
            }
        });
        // Applies a hide that invisible requested before the view was built.
        tvSubmit.setVisibility(hideSubmit ? View.GONE : View.VISIBLE);
        tvReset = root.findViewById(R.id.tvReset);
        tvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ResetAttemptManager((BaseActivity) getActivity(), quizId, QuizSubmitFragment.this).reset();
            }
        });
        // Reset is the inverse of Submit, so exactly one of them shows.
        tvReset.setVisibility(hideSubmit ? View.VISIBLE : View.GONE);
        updateData();
        return root;
    }

    /**
     * Takes effect on the next updateData and does not rebuild the list itself.
     */
    public void setdata(SectionQuestions[] sectionQuestions) {
        this.sectionQuestions = sectionQuestions;
    }

    /** Rebuilds the list from the questions' saved state. */
    public void updateData() {
        // Before onCreateView, or after detachment, there is nothing to fill. onCreateView calls
        // this again once the list exists.
        if (recyclerView == null || getActivity() == null) {
            return;
        }
        List<Question> current = new ArrayList<>();
        for (Question q : questions) {
            if (q.getType() == QuestionType.SUBMIT.getType()) {
                continue;
            }
            // The stored copy carries the answers and states saved since the list was passed in.
            // The original is used when none is stored.
            Question saved = Question.getQuestion(q.getGradeid(), q.getQuizid(), q.getParentqid(), q.getQid());
            current.add(saved != null ? saved : q);
        }
        // An empty sections array falls back to the flat list.
        if (sectionQuestions != null && sectionQuestions.length > 0) {
            recyclerView.setAdapter(new SectionsAdapter(getActivity(), sectionQuestions, current, listener));
        } else {
            recyclerView.setAdapter(new AttemptLaterQuestionAdapter((BaseActivity) getActivity(), current, listener));
        }
    }

    /** Evaluated record: nothing to submit. */
    public void invisible() {
        hideSubmit = true;
        // onCreateView sets both buttons together, so checking one covers the other.
        if (tvSubmit != null) {
            tvSubmit.setVisibility(View.GONE);
            tvReset.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResetSuccess(SubmitQuizResponse response) {
        // The reset can finish after the page has left its activity, and then nothing is shown or
        // closed.
        if (getActivity() == null) {
            return;
        }
        ((BaseActivity) getActivity()).showShortToast(response.getMsg());
        // The result code is set before finish so that the opening screen receives it.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }
}
