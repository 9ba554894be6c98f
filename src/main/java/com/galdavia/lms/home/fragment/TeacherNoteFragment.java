/*
 * Shows the teacher notes for one course and batch as a pull-to-refresh list. onCreate reads the
 * course, batch, titles and isOMBOOK flag from the arguments. initViews builds the list, the
 * divider and the zero-state view, then starts the first load. Each load creates a
 * TeacherNoteManager that reports back through the TeacherNotesListener callbacks here. Success
 * replaces the adapter or shows the zero state, errors show a toast, and every path that handles a
 * result ends in completeRefresh, which stops the spinner and enables swiping.
 */
package com.galdavia.lms.home.fragment;

import android.content.pm.ActivityInfo;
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
import com.galdavia.lms.db.Teachernote;
import com.galdavia.lms.home.adaptor.TeacherNoteAdapter;
import com.galdavia.lms.home.listener.TeacherNotesListener;
import com.galdavia.lms.home.manager.TeacherNoteManager;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.List;

public class TeacherNoteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, TeacherNotesListener {

    private RecyclerView     mRecyclerView;
    private String           subTitle;
    private String           title;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Set from the arguments; when true, onCreate forces landscape and hides the status bar.
     */
    private boolean isOMBOOK;
    /**
     * Both ids default to -2 when the argument is missing and are passed unchanged to
     * TeacherNoteManager.
     */
    private int   courseId;
    private int   batchId;


    @Override
    protected void initViews(View view) {

        setTitle(title);
        setSubTitle(subTitle);

        this.mRecyclerView = view.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        setSwipeTORefreshColor(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity())));
        // Swiping stays off until the first load finishes; completeRefresh turns it on, so the
        // user cannot pull during the initial load.
        mSwipeRefreshLayout.setEnabled(false);

        // Built before refreshData runs, because refreshData hides the zero state before loading.
        this.zeroStateView = new ZeroStateView((BaseActivity) getActivity(), view, getString(R.string.teacher_notes_not_found), R.drawable.ic_zero_state_teacher_note);
        refreshData(true);
    }


    @Override
    public int getLayoutView() {
        return R.layout.fragment_cources_schedule_list;
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments bundle the ids stay 0, the titles stay null and isOMBOOK stays false.
        Bundle bundle = getArguments();
        if (null != bundle) {
            courseId = bundle.getInt("KEY_COURSE_ID", -2);
            batchId = bundle.getInt("KEY_GRADE_ID", -2);
            title = bundle.getString("KEY_TITLE", "");
            subTitle = bundle.getString("KEY_SUB_TITLE", "");
            isOMBOOK = bundle.getBoolean("KEY_IS_OMBOOK", false);

        }



        if (isOMBOOK) {
            // Failures in changing orientation or hiding the status bar are only logged, so the
            // fragment still opens.
            try {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                hideStatusBar();
            } catch (Exception ex) {
                SMALog.e(ex);
            }

        }
    }

    @Override
    public void onError(String message) {
        // Results that arrive after the fragment is detached are dropped, because the toast and
        // progress calls need the host activity.
        if (!isAdded()) {
            return;
        }

        showShortToast(message);
        hideActivityProgress();
        completeRefresh();
    }

    @Override
    public void onFilterNotFound() {
        // Handled like an empty result: the spinner stops and the zero-state view is shown.
        completeRefresh();
        showZeroSate();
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


    @Override
    public void onRefresh() {
        SMALog.e("onRefresh ");
        refreshData(true);
    }

    @Override
    public void onSuccess(List<Teachernote> conjunctionList) {
        if (!isAdded()) {
            return;
        }

        if (conjunctionList != null) {
            // An empty list shows the zero state and leaves the old adapter in place.
            if (conjunctionList.size() == 0) {
                completeRefresh();
                showZeroSate();
                return;

            }
            hideZeroSate();
            updateData(conjunctionList);
            completeRefresh();


        }

    }


    @Override
    protected void updateData(Object obj) {
        // The cast relies on onSuccess passing its List of Teachernote.
        List<Teachernote> list = (List<Teachernote>) obj;
        // Create an TeacherNoteAdapter for the RecyclerView
        TeacherNoteAdapter teacherNoteAdapter = new TeacherNoteAdapter(getActivity(), list);
        // Set the Layout Manager
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Each update builds a new adapter and layout manager, so the whole list is replaced
        // rather than merged.
        mRecyclerView.setNestedScrollingEnabled(false);
        // Set the adapter on the RecyclerView
        mRecyclerView.setAdapter(teacherNoteAdapter);
    }


    private void completeRefresh() {
        hideActivityProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        // Enabling here is what first allows pull-to-refresh after the initial load.
        mSwipeRefreshLayout.setEnabled(true);

    }

    private void refreshData(boolean pullRefresh) {
        if (pullRefresh) {
            // Both callers pass true, so the zero state is always hidden before a reload.
            hideZeroSate();
        }
        mSwipeRefreshLayout.setRefreshing(true);
        // A new manager is created for every refresh, with this fragment as its listener; the
        // pullRefresh flag is passed to init.
        new TeacherNoteManager((BaseActivity) getActivity(), courseId, batchId, this).init(pullRefresh);
    }






}
