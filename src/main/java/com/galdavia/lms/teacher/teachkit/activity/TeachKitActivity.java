package com.galdavia.lms.teacher.teachkit.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.teacher.teachkit.fragment.TTeahKitTOCFragment;
import com.galdavia.lms.teacher.teachkit.fragment.TeachKitDetailFragment;

/**
 * Hosts a teach-kit (TeachKitDetailFragment) and its table of contents (TTeahKitTOCFragment),
 * chosen by the SCREEN_TYPE extra.
 */
public final class TeachKitActivity extends SinglePaneActivity {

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
        if (screenType == ScreenType.T_TEACHKIT_DEATAIL.getType()) {
            final TeachKitDetailFragment fragment = new TeachKitDetailFragment();
            fragment.setArguments(args);
            return fragment;
        }
        if (screenType == ScreenType.T_TOC.getType()) {
            final TTeahKitTOCFragment fragment = new TTeahKitTOCFragment();
            fragment.setArguments(args);
            return fragment;
        }
        return new Fragment();
    }
}
