package com.galdavia.lms.teacher.batches.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.teacher.batches.fragment.TTopicsFragment;
import com.galdavia.lms.teacher.ombook.fragment.TOMBookListingFragment;
import com.galdavia.lms.teacher.student.student.TClassFragment;
import com.galdavia.lms.teacher.student.student.TStudentFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * Hosts one batch of a teacher course for the T_BATCH screen type, with a tab for each of the
 * batch's screens: its topics (TTopicsFragment, shown first), classes, students and books. Every
 * tab gets the same extras (KEY_TCOURSE, T_BATCH).
 */
public final class TBatchTopicsActivity extends SinglePaneActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_t_batch;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.t_topics));
        tabs.addTab(tabs.newTab().setText(R.string.classes));
        tabs.addTab(tabs.newTab().setText(R.string.students));
        tabs.addTab(tabs.newTab().setText(R.string.ombook));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    private void showTab(int position) {
        final Fragment fragment;
        if (position == 1) {
            fragment = new TClassFragment();
        } else if (position == 2) {
            fragment = new TStudentFragment();
        } else if (position == 3) {
            fragment = new TOMBookListingFragment();
        } else {
            fragment = new TTopicsFragment();
        }
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_home, fragment).commit();
    }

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
