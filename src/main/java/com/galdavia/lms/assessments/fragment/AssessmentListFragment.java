/*
 * Shows a list of assessments in a swipe-to-refresh RecyclerView. AssessmentListingManager loads
 * the list and reports back through the AssessmentListListener callbacks. initViews builds the
 * views and the manager, then requestAPICall starts the first load. onSuccess passes the list to
 * updateData, which shows either the adapter or the zero state. The selected filter lives in
 * selectedFilterData: it starts from the screen's defaults, is handed to the filter screen when
 * the menu item is tapped, and is replaced and pushed to the manager when that screen returns a
 * result.
 */
package com.galdavia.lms.assessments.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.assessments.adaptor.AssessmentsListAdapter;
import com.galdavia.lms.assessments.listener.AssessmentListListener;
import com.galdavia.lms.assessments.manger.AssessmentListingManager;
import com.galdavia.lms.base.ZeroStateView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.FilterScreen;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.FilterData;
import com.galdavia.lms.base.utils.FilterUtil;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.network.model.response.AssessmentListResponse;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.AppUtil;

import java.util.List;

/**
 * The assessments of a course (from the course screen, with its course, sub-course and grade ids)
 * or of every course (the home tab, without arguments). Pull to refresh fetches them again; the
 * filter menu picks the statuses shown (request 101), applied to the loaded list without a fetch.
 * A tap on a row opens the assessment (AssessmentsListAdapter).
 */
public class AssessmentListFragment extends BaseFragment implements AssessmentListListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Only results carrying this request code are read as filter choices in onActivityResult.
     */
    private static final int REQUEST_FILTER = 101;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AssessmentListingManager manager;
    /**
     * Current status filter. It is both the manager's filter and the preselection sent to the
     * filter screen, so the two stay in step.
     */
    private FilterData selectedFilterData;
    /**
     * The ids stay 0 when the fragment has no arguments, and they are passed unchanged to the
     * manager and to the row adapter.
     */
    private int courseId;
    private int subCourseId;
    private int gradeId;
    private String title;
    private String subTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            courseId = bundle.getInt("KEY_COURSE_ID", 0);
            subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", 0);
            gradeId = bundle.getInt("KEY_GRADE_ID", 0);
            title = bundle.getString("KEY_TITLE", "");
            subTitle = bundle.getString("KEY_SUB_TITLE", "");
        }
        // This is set even without arguments, so the manager built in initViews gets a filter
        // whether or not arguments were given.
        selectedFilterData = FilterUtil.getDefaultFilters(FilterScreen.ASSESSSMENT_LIST.getType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the filter item to appear.
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_assessment_list;
    }

    @Override
    protected void initViews(View rootView) {
        // An empty or absent title leaves whatever title the host already shows.
        if (title != null && !title.isEmpty()) {
            setTitle(title);
        }
        recyclerView = rootView.findViewById(R.id.recyclerView);
        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(1.0, getActivity())));
        zeroStateView = new ZeroStateView((BaseActivity) getActivity(), rootView,
                getString(R.string.assessment_not_found), R.drawable.ic_zero_state_assessment);
        // The manager is built here rather than in onCreate because it needs the activity, and it
        // is given the filter chosen so far.
        manager = new AssessmentListingManager((BaseActivity) getActivity(), courseId, subCourseId, gradeId, 0,
                selectedFilterData, this);
        requestAPICall();
    }

    @Override
    protected void requestAPICall() {
        showActivityProgress();
        manager.init(false, false);
    }

    @Override
    public void onRefresh() {
        // No activity progress here: the swipe layout's own spinner is showing, and the callbacks
        // clear both.
        manager.init(false, false);
    }

    @Override
    protected void updateData(Object object) {
        List<AssessmentListResponse.AssignmentRes> list = (List<AssessmentListResponse.AssignmentRes>) object;
        // Clearing the adapter removes rows from an earlier load, so the zero state is not shown
        // over stale items.
        if (list == null || list.isEmpty()) {
            recyclerView.setAdapter(null);
            showZeroSate();
            return;
        }
        hideZeroSate();
        recyclerView.setAdapter(new AssessmentsListAdapter((BaseActivity) getActivity(), list, courseId, subCourseId,
                gradeId, subTitle));
    }

    @Override
    public void onSuccess(List<AssessmentListResponse.AssignmentRes> assignments) {
        // The response can arrive after the fragment is detached. Without this check the view and
        // string lookups below would run against a fragment with no activity.
        if (!isAdded()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        hideActivityProgress();
        updateData(assignments);
    }

    @Override
    public void onError(String error) {
        if (!isAdded()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        hideActivityProgress();
        showShortToast(error);
    }

    @Override
    public void onError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        swipeRefreshLayout.setRefreshing(false);
        hideActivityProgress();
        showShortToast(error);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops items already in the menu, so the filter item appears once and only this
        // fragment's menu is shown.
        menu.clear();
        inflater.inflate(R.menu.menu_assessment_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_filter) {
            ScreenLauncher.launchTakeQuizFilterActivity(this, FilterScreen.ASSESSSMENT_LIST.getType(),
                    selectedFilterData, getString(R.string.filter), getString(R.string.tab_assessments));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        if (requestCode == REQUEST_FILTER && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            FilterData filterData = (FilterData) data.getExtras().getSerializable("KEY_SELECTED_COURSE_STATUS");
            if (filterData != null) {
                selectedFilterData = filterData;
                // The manager gets the new filter before init so that the reload uses it. Here
                // init is called with true, unlike on the first load and on refresh.
                manager.setSelectedCourseStatus(selectedFilterData);
                manager.init(true, false);
            }
        }
        // This runs for every result, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
