/*
 * Builds a menu from a course's tab list: the course in KEY_COURSE is passed through
 * CourseManager.getCourse, and each tab whose key getIcon knows becomes a KeyPairModule row of a
 * TabsAdapter. Keys without an icon are dropped, and the rest keep the order of the tab list.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ContentType;
import com.galdavia.lms.base.enums.TabsType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.KeyPairModule;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.home.adaptor.TabsAdapter;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.network.model.response.KeyPair;

import java.util.ArrayList;
import java.util.List;

/**
 * The "Others" page of a single-book course detail: the course's other tabs (overview,
 * assessments, course plan, teach kit, discussions, practice recordings, schedule, resources) as a menu, each
 * row opening its screen. Content has its own page, and teacher notes are not listed.
 */
public class CourseDetailOtherFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private Course course;

    /**
     * The arguments must carry KEY_COURSE for the menu to fill.
     */
    public static CourseDetailOtherFragment newInstance(Bundle arguments) {
        CourseDetailOtherFragment fragment = new CourseDetailOtherFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_course_detail_other;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments the course stays null and no adapter is ever set, here or in
            // requestAPICall.
            course = (Course) bundle.getSerializable("KEY_COURSE");
        }
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (course != null) {
            // The rows use the course returned by CourseManager.getCourse, not the one from the
            // arguments.
            updateData(CourseManager.getCourse(course));
        }
    }

    @Override
    protected void requestAPICall() {
        if (course != null) {
            updateData(CourseManager.getCourse(course));
        }
    }

    @Override
    protected void updateData(Object data) {
        // data must be a Course, as both callers pass.
        Course current = (Course) data;
        List<KeyPair> tabs = current.getTabList();
        List<KeyPairModule> rows = new ArrayList<>();
        // A null tab list gives an adapter with no rows rather than no adapter.
        if (tabs != null) {
            for (KeyPair pair : tabs) {
                int icon = getIcon(pair.getKey());
                // Zero marks a key that is not shown: tabs keyed as OVERVIEW, an unmatched key and
                // SCHEDULE give two rows, overview then schedule.
                if (icon != 0) {
                    rows.add(new KeyPairModule(pair, icon));
                }
            }
        }
        // A fresh adapter replaces the old one on every call, so a refresh rebuilds the whole
        // menu.
        mRecyclerView.setAdapter(new TabsAdapter((BaseActivity) getActivity(), rows, current, ContentType.SINGLE,
                current.getContentversion(), this));
    }

    private static int getIcon(String key) {
        // Keys match TabsType values ignoring case, so upper and lower case get the same icon; a
        // null key matches none and returns 0.
        if (TabsType.OVERVIEW.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_overview_24dp;
        } else if (TabsType.ASSESSMENTS.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_assessments_cd;
        } else if (TabsType.COURSE_PLAN.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_book;
        } else if (TabsType.TEACH_KIT.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_collections_bookmark;
        } else if (TabsType.DISCUSSIONS.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_comment;
        } else if (TabsType.PRACTICE_RECORDINGS.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_mic;
        } else if (TabsType.SCHEDULE.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_schedule;
        } else if (TabsType.RESOURCES.getType().equalsIgnoreCase(key)) {
            return R.drawable.ic_file_document;
        }
        return 0;
    }
}
