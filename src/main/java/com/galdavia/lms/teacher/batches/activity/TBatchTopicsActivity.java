package com.galdavia.lms.teacher.batches.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.teacher.batches.fragment.TTopicsFragment;

/**
 * Hosts one batch of a teacher course (its topics, TTopicsFragment) for the T_BATCH screen type.
 */
public final class TBatchTopicsActivity extends SinglePaneActivity {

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
        if (screenType == ScreenType.T_BATCH.getType()) {
            final TTopicsFragment fragment = new TTopicsFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new Fragment();
    }
}
