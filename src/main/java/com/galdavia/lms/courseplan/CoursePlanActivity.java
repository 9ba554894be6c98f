package com.galdavia.lms.courseplan;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.courseplan.fragments.CoursePlanDetailFragment;
import com.galdavia.lms.courseplan.fragments.CoursePlanListFragment;

/**
 * Hosts the course-plan list and a course plan's detail, chosen by the SCREEN_TYPE extra.
 */
public final class CoursePlanActivity extends SinglePaneActivity {

    @Override
    public Fragment createFragment() {
        return getScreenFragment();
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
        if (screenType == ScreenType.COURSE_PLAN.getType()) {
            final CoursePlanListFragment fragment = new CoursePlanListFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.COURSE_PLAN_DETAILS.getType()) {
            final CoursePlanDetailFragment fragment = new CoursePlanDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new Fragment();
    }
}
