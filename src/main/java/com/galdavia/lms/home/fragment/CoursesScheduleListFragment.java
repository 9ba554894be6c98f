/*
 * Lists class schedules in a swipe-to-refresh RecyclerView in one of two modes. When the arguments
 * carry a Course, that course's schedule is loaded through CourseScheduleManager.init and the
 * course title becomes the subtitle. Without one, upcoming classes are requested through
 * getSchedule. The manager answers through the CourseListener callbacks: onSuccessSchedule either
 * fills the list or shows the zero state, and the error callbacks show a toast and stop the
 * spinner. Every refresh builds a new manager.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.ZeroStateView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseschedule;
import com.galdavia.lms.home.adaptor.CourseScheduleAdapter;
import com.galdavia.lms.home.listener.CourseListener;
import com.galdavia.lms.home.manager.CourseScheduleManager;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.List;

public class CoursesScheduleListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener
        , CourseListener {
    /**
     * Read from the "IS_FILTERED" argument and passed to getSchedule only in the no-course mode.
     */
    private boolean isToday;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private String title;
    private Course course;


    /**
     * The arguments bundle is left empty, so initViews finds no course and uses the
     * upcoming-classes mode.
     */
    public static CoursesScheduleListFragment newInstance(final String val) {
        Bundle args = new Bundle();

        CoursesScheduleListFragment fragment = new CoursesScheduleListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutView() {
        return R.layout.fragment_cources_schedule_list;
    }

    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            isToday = bundle.getBoolean("IS_FILTERED");
            course = (Course) bundle.getSerializable("KEY_COURSE");
            title = bundle.getString("KEY_TITLE");
        }
        mRecyclerView = view.findViewById(R.id.recyclerView);

        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        setSwipeTORefreshColor(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);

        mRecyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity())));


        zeroStateView = new ZeroStateView((BaseActivity) getActivity(), view, getString(R.string.course_schhedule_not_found), R.drawable.ic_zero_state_schedule);

        // A course present means refreshData(true), which also hides any zero state before
        // loading; otherwise it passes false.
        if (course != null) {
            refreshData(true);
        } else {
            refreshData(false);
        }
    }

    /**
     * Stops the spinner and re-enables swipe so the user can pull again.
     */
    private void completeRefresh() {
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);

    }

    private void refreshData(boolean clearData) {

        if (clearData) {
            hideZeroSate();
        }
        // The spinner keeps running until a callback reaches completeRefresh.
        mSwipeRefreshLayout.setRefreshing(true);


        if (course != null) {
            CourseScheduleManager courseScheduleManager = new CourseScheduleManager((BaseActivity) getActivity(), course, this);
            // clearData is passed on to the manager unchanged.
            courseScheduleManager.init(clearData);
            setTitle(title);
            setSubTitle(course.getTitle());
        } else {
            CourseScheduleManager courseScheduleManager = new CourseScheduleManager((BaseActivity) getActivity(), course, this);
            courseScheduleManager.getSchedule(isToday, null, true);
            setTitle(getString(R.string.upcoming_classes));
        }

    }

    @Override
    public void onRefresh() {
        SMALog.e("onRefresh ");
        refreshData(true);
    }

    /**
     * Casts the data to a Courseschedule list and builds a new adapter and layout manager on each
     * call instead of updating an existing adapter.
     */
    @Override
    protected void updateData(Object data) {
        List<Courseschedule> courseScheduleList = (List<Courseschedule>) data;
        CourseScheduleAdapter courseScheduleAdapter = new CourseScheduleAdapter((BaseActivity) getActivity(), courseScheduleList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setAdapter(courseScheduleAdapter);
    }

    @Override
    public void onError(String message) {
        // Callbacks can arrive after the fragment has left its activity, so UI work is skipped
        // then.
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
        hideActivityProgress();
        completeRefresh();
    }

    @Override
    public void onError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
        hideActivityProgress();
        completeRefresh();
    }

    /**
     * Unlike the other callbacks, this one has no isAdded check before touching the UI.
     */
    @Override
    public void onFilterNotFound() {
        showZeroSate();
        hideActivityProgress();
        completeRefresh();
    }

    /**
     * Course lists delivered here cause no UI change in this fragment.
     */
    @Override
    public void onSuccess(List<Course> list, int from) {
        if (!isAdded()) {
            return;
        }
        if (list == null) {
            return;
        }


    }

    @Override
    public void onSuccessSchedule(List<Courseschedule> list) {
        if (!isAdded()) {
            return;
        }
        if (list == null) {
            return;
        }

        // An empty schedule shows the zero state and stops refreshing before the list is touched.
        if (list.size() == 0) {
            showZeroSate();
            completeRefresh();
            return;
        }
        hideZeroSate();

        updateData(list);
        completeRefresh();
    }
}
