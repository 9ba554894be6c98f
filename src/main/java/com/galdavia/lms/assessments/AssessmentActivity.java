package com.galdavia.lms.assessments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.assessments.fragment.AssessmentListFragment;
import com.galdavia.lms.assessments.fragment.QuestionAnswerFragment;
import com.galdavia.lms.assessments.fragment.QuizDetailFragment;
import com.galdavia.lms.assessments.fragment.ResourceFullScreenFragment;

/**
 * Hosts a quiz or assessment (QuizDetailFragment), a course's assessment list
 * (AssessmentListFragment), a question's resource in full screen and an answered question
 * (QuestionAnswerFragment), chosen by the SCREEN_TYPE extra.
 */
public final class AssessmentActivity extends SinglePaneActivity {

    private Fragment screenFragment;

    /** A quiz being taken asks before it closes (save for later, or submit). */
    @Override
    public void onBackPressed() {
        if (screenFragment instanceof QuizDetailFragment && screenFragment.isAdded()) {
            ((QuizDetailFragment) screenFragment).closePracticeScreen();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public Fragment createFragment() {
        screenFragment = getScreenFragment();
        return screenFragment;
    }

    /**
     * Maps the "SCREEN_TYPE" int extra to a fragment and hands it the whole extras bundle as its
     * arguments. No extras or an unmatched type yields an empty plain Fragment.
     */
    public Fragment getScreenFragment() {
        final Bundle args = getIntent().getExtras();
        if (args == null) {
            return new Fragment();
        }
        final int screenType = args.getInt("SCREEN_TYPE");
        if (screenType == ScreenType.TAKE_QUIZ.getType()) {
            final QuizDetailFragment fragment = new QuizDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.ASSESSMENT_DETAILS.getType()) {
            final QuizDetailFragment fragment = new QuizDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.ASSESSMENT_LIST.getType()) {
            final AssessmentListFragment fragment = new AssessmentListFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.RESOURCE_FULL_SCREEN.getType()) {
            final ResourceFullScreenFragment fragment = new ResourceFullScreenFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.VIEW_QUESTION_ANSWER.getType()) {
            final QuestionAnswerFragment fragment = new QuestionAnswerFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new Fragment();
    }
}
