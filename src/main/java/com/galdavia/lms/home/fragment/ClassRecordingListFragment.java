/*
 * Lists the recording URLs handed in under KEY_SCHEDULE, one ClassRecordingAdapter row each, under
 * the class recordings title. Nothing is fetched: initViews and requestAPICall both show the same
 * list from the arguments again, or the zero state when it is null or empty.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdavia.lms.R;
import com.galdavia.lms.base.ZeroStateView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.home.adaptor.ClassRecordingAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The recordings of one class (the URLs passed as KEY_SCHEDULE), one row each; a row opens its
 * recording. With no recordings the zero state shows.
 */
public class ClassRecordingListFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Stays an empty list when the arguments carry no KEY_SCHEDULE, which updateData shows as the
     * zero state.
     */
    private List<String> recordings = new ArrayList<>();
    private String title;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_cources_schedule_list;
    }

    @Override
    protected void initViews(View rootView) {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getStringArrayList("KEY_SCHEDULE") != null) {
            recordings = bundle.getStringArrayList("KEY_SCHEDULE");
        }
        title = getString(R.string.class_recordings);
        mRecyclerView = rootView.findViewById(R.id.recyclerView);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        // The list comes with the screen; there is nothing to refresh from the server.
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Created before the first updateData call below, which may switch the zero state on.
        zeroStateView = new ZeroStateView((BaseActivity) getActivity(), rootView, getString(R.string.class_recordings),
                R.drawable.ic_zero_state_schedule);
        setTitle(title);
        updateData(recordings);
    }

    @Override
    protected void requestAPICall() {
        // A refresh shows the same list from the arguments again; no request is sent.
        updateData(recordings);
    }

    @Override
    protected void updateData(Object data) {
        @SuppressWarnings("unchecked")
        List<String> list = (List<String>) data;
        // A null or empty list shows the zero state and sets no adapter.
        if (list == null || list.isEmpty()) {
            showZeroSate();
            return;
        }
        hideZeroSate();
        // A new adapter is built on each call and gets the screen title along with the list.
        mRecyclerView.setAdapter(new ClassRecordingAdapter((BaseActivity) getActivity(), list, title));
    }
}
