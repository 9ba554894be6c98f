package com.galdavia.lms.home.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.home.fragment.BatchResourceFragment;

/**
 * Hosts the resources of a batch (BatchResourceFragment) for the BATCH_RESOURCE_LIST screen type.
 */
public final class BatchResourceActivity extends SinglePaneActivity {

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
        if (screenType == ScreenType.BATCH_RESOURCE_LIST.getType()) {
            final BatchResourceFragment fragment = new BatchResourceFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new Fragment();
    }
}
