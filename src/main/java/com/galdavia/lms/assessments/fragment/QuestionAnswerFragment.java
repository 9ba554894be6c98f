/*
 * Renders a reviewed question read-only: the question text, the learner's answer, the correct
 * answer and an optional solution. All of it comes from the question passed in the arguments and
 * from its options in the local store. answerText builds both answer strings from the same option
 * list, choosing per question type which option field to read and how to format it.
 * hasStudentAnswer and answerOf serve it as helpers. Nothing is fetched from the network.
 */
package com.galdavia.lms.assessments.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.manger.TakeQuizManger;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.QuestionType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Cofile;
import com.galdavia.lms.db.Option;
import com.galdavia.lms.db.Question;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One answered question of a reviewed quiz (VIEW_QUESTION_ANSWER): the question, the learner's
 * answer and the correct answer, from the question's stored options, and the solution when the
 * question has one.
 */
public class QuestionAnswerFragment extends BaseFragment {

    private Question question;
    private String title;
    private String subTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            question = (Question) bundle.getSerializable("KEY_QUESTION");
            title = bundle.getString("KEY_TITLE", "");
            subTitle = bundle.getString("KEY_SUB_TITLE", "");
        }
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_question_answer;
    }

    @Override
    protected void initViews(View rootView) {
        // The titles are set before the null check, so the toolbar is filled even when the
        // question is missing.
        setTitle(title);
        setSubTitle(subTitle);
        if (question == null) {
            showShortToast(getString(R.string.errorin_quiz));
            return;
        }
        // The manager is built with no quiz type or listener because only its store lookup is
        // used, and the options come back ordered by oid.
        List<Option> options = new TakeQuizManger((BaseActivity) getActivity(), question.getGradeid(),
                question.getQuizid(), null, null).getQuestionOption(question);
        ((AppFontTextView) rootView.findViewById(R.id.tvQuestion)).setText(UIUtils.fromHtml(question.getQuestion()));
        // An empty learner answer is replaced by the not-answered text rather than left blank.
        String given = answerText(options, false);
        ((AppFontTextView) rootView.findViewById(R.id.tvYourAnswer)).setText(
                getString(R.string.your_answer, TextUtils.isEmpty(given) ? getString(R.string.not_answered) : given));
        AppFontTextView correct = rootView.findViewById(R.id.tvCorrectAnswer);
        String right = answerText(options, true);
        correct.setText(getString(R.string.correct_answer_is, right));
        // Hidden when empty, as for file and audio questions, whose correct answer is never built.
        correct.setVisibility(TextUtils.isEmpty(right) ? View.GONE : View.VISIBLE);
        AppFontTextView solution = rootView.findViewById(R.id.tvSolution);
        if (!TextUtils.isEmpty(question.getSolution())) {
            // fromHtml is applied to the whole formatted string, so HTML in the solution and in
            // the resource text both render.
            solution.setText(UIUtils.fromHtml(getString(R.string.solution_is, question.getSolution())));
        }
        solution.setVisibility(TextUtils.isEmpty(question.getSolution()) ? View.GONE : View.VISIBLE);
    }

    /** The learner's answer, or the correct one, as the question type holds it in the options. */
    private String answerText(List<Option> options, boolean correct) {
        List<String> parts = new ArrayList<>();
        int type = question.getType();
        // Order questions list the text of every option, and only the sort differs. For example,
        // options A (index 2) and B (index 1) give the correct answer "B, A", while the learner's
        // answer follows Option's own natural ordering.
        if (type == QuestionType.ORDER.getType()) {
            List<Option> ordered = new ArrayList<>(options);
            if (correct) {
                Collections.sort(ordered, new Comparator<Option>() {
                    @Override
                    public int compare(Option o1, Option o2) {
                        return Integer.compare(o1.getIndex(), o2.getIndex());
                    }
                });
            } else {
                Collections.sort(ordered);
            }
            for (Option option : ordered) {
                parts.add(option.getText());
            }
            // Without any stored learner answer the order question counts as unanswered, so the
            // sorted list is not shown as the learner's.
            return correct || hasStudentAnswer(options) ? TextUtils.join(", ", parts) : "";
        }
        for (Option option : options) {
            String value = correct ? option.getAnswer() : option.getStudent_answer();
            if (type == QuestionType.MULTIPLE_CHOICE.getType() || type == QuestionType.MULTIPLE_ANSWER.getType()
                    || type == QuestionType.TRUE_FALSE.getType() || type == QuestionType.RESOURCE_OPTION.getType()) {
                // Choice options mark a selection with the string "true" in either field. For
                // example, options Paris ("true") and Rome ("false") give "Paris".
                if ("true".equalsIgnoreCase(value)) {
                    parts.add(option.getText());
                }
            } else if (type == QuestionType.MATCH.getType()) {
                // For the learner, student_answer holds the id of the chosen option, which
                // answerOf looks up. For example, row Cat with student_answer "12" and option 12
                // answering Meow gives "Cat - Meow". Rows without a match are left out.
                String matched = correct ? option.getAnswer() : answerOf(options, value);
                if (!TextUtils.isEmpty(matched)) {
                    parts.add(option.getText() + " - " + matched);
                }
            } else if (type == QuestionType.FILE_RESPONSE.getType() || type == QuestionType.AUDIO_RECORDING.getType()) {
                // File and audio questions have no correct answer, so only the learner's file name
                // is shown.
                if (!correct && !TextUtils.isEmpty(value)) {
                    parts.add(Cofile.getFileNameFromUrl(value));
                }
            } else if (!TextUtils.isEmpty(value)) {
                parts.add(value);
            }
        }
        return TextUtils.join(", ", parts);
    }

    private static boolean hasStudentAnswer(List<Option> options) {
        // Returns true at the first option with a non-empty learner answer.
        for (Option option : options) {
            if (!TextUtils.isEmpty(option.getStudent_answer())) {
                return true;
            }
        }
        return false;
    }

    /** The answer text of the option whose id a match row holds. */
    private static String answerOf(List<Option> options, String oid) {
        for (Option option : options) {
            // The id is compared as text because student_answer holds it as a string. No match
            // gives "", which the caller skips.
            if (String.valueOf(option.getOid()).equals(oid)) {
                return option.getAnswer();
            }
        }
        return "";
    }

    /**
     * There is nothing to load: all content comes from the arguments and the local store.
     */
    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void updateData(Object t) {
    }
}
