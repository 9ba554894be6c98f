/*
 * Lists the course plans of one course, with pull-to-refresh and an empty-state view. initViews
 * reads the course and title from the arguments, wires up the swipe layout, divider and
 * ZeroStateView, then calls refreshData(false). A swipe calls refreshData(true), which also hides
 * the empty state first. Each refresh builds a new CoursePlanManager, which answers through
 * onSuccess, onFilterNotFound or one of the onError methods. Each of these stops the spinner,
 * except a success that arrives detached or with a null list. A non-empty result goes to
 * updateData, which builds a fresh adapter every time.
 */
package com.galdavia.lms.courseplan.fragments;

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
import com.galdavia.lms.courseplan.adaptor.CoursePlanListAdaptor;
import com.galdavia.lms.courseplan.listener.CoursePlanListListener;
import com.galdavia.lms.courseplan.manger.CoursePlanManager;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseplan;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.List;

public class CoursePlanListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CoursePlanListListener {

	private RecyclerView mRecyclerView;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private String title;
	private Course course;

	/**
	 * Stops the spinner and re-enables swiping; each callback that finishes a load ends here.
	 */
	private void completeRefresh() {
		mSwipeRefreshLayout.setRefreshing(false);
		mSwipeRefreshLayout.setEnabled(true);
	}

	/**
	 * override goes straight to the manager's init: true for a user swipe, false for the first
	 * load from initViews.
	 */
	private void refreshData(boolean override) {
		if (override) {
			hideZeroSate();
		}
		// The spinner is shown before the request starts so the user sees the load even when the
		// swipe gesture did not trigger it.
		mSwipeRefreshLayout.setRefreshing(true);
		CoursePlanManager maangerCourseplans = new CoursePlanManager(((BaseActivity) getActivity()),
				course, this);
		maangerCourseplans.init(override);

		setTitle(title);
		// Needs course to have been set from the arguments in initViews, because its title becomes
		// the subtitle.
		setSubTitle(course.getTitle());

	}

	@Override
	protected void initViews(View rootView) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			course = (Course) bundle.getSerializable("KEY_COURSE");
			title = bundle.getString("KEY_TITLE");
		}

		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
		mSwipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		setSwipeTORefreshColor(mSwipeRefreshLayout);

		mSwipeRefreshLayout.setOnRefreshListener(this);
		// The divider thickness is given in dp and converted to pixels for this screen's density.
		mRecyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity())

		));
		// zeroStateView is an inherited field, and showZeroSate and hideZeroSate act through it,
		// so it must be set before the first refresh.
		zeroStateView = new ZeroStateView(((BaseActivity) getActivity()), rootView,
				getString(R.string.course_plan_not_found), R.drawable.ic_zero_sate_courseplan);

		refreshData(false);
	}

	@Override
	public int getLayoutView() {
		return R.layout.fragment_cources_schedule_list;
	}

	@Override
	protected void requestAPICall() {
		//do nothing
	}


	@Override
	public void onError(String message) {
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


	@Override
	protected void updateData(Object data) {
		// onSuccess is the caller here and passes a List of Courseplan, so the unchecked cast
		// holds for that path.
		@SuppressWarnings("unchecked")
		List<Courseplan> list = (List<Courseplan>) data;

		// A new adapter is built on every update rather than refilled, so the list shown always
		// matches the latest response.
		CoursePlanListAdaptor adaptor = new CoursePlanListAdaptor(((BaseActivity) getActivity()),
				list, course);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		mRecyclerView.setNestedScrollingEnabled(false);
		mRecyclerView.setAdapter(adaptor);
	}

	@Override
	public void onFilterNotFound() {
		showZeroSate();
		hideActivityProgress();
		completeRefresh();
	}

	@Override
	public void onRefresh() {
		SMALog.e("onRefresh ");
		refreshData(true);
	}

	@Override
	public void onSuccess(List<Courseplan> response) {
		if (!isAdded()) {
			return;
		}

		if (response == null) {
			return;
		}

		// An empty list shows the zero state and stops the spinner, but leaves any earlier adapter
		// attached to the RecyclerView.
		if (response.size() == 0) {
			showZeroSate();
			completeRefresh();
			return;
		}

		// Undoes a zero state left by an earlier empty or not-found result before the new rows are
		// shown.
		hideZeroSate();


		updateData(response);
		completeRefresh();
	}

}
