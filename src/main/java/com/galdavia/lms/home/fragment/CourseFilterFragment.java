/*
 * Hosts a single-tab filter screen inside an activity and hands the chosen filter back to the
 * activity that launched it. onCreate reads the launching intent for the screen type, the titles,
 * a prior FilterData selection and the "IS_FILTERED" flag. initViews later reads filterScreen to
 * choose the adapter, so the onCreate step must come first. The adapter shows the categories of
 * selectedFilterData and reports edits through onFilterApplied, which replaces those categories.
 * Apply returns the selection with RESULT_OK when at least one category is checked, while Clear
 * all resets to the defaults and stays open.
 */
package com.galdavia.lms.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.FilterScreen;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.FilterData;
import com.galdavia.lms.base.utils.FilterUtil;
import com.galdavia.lms.home.adaptor.AssessmentFilterAdapter;
import com.galdavia.lms.home.adaptor.BaseFilterAdapter;
import com.galdavia.lms.home.adaptor.CourseFilterAdapter;
import com.galdavia.lms.home.listener.CourseFilterListener;
import com.galdavia.lms.home.utils.FilterCategory;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.util.UIUtils;
import com.galdavia.uimodule.views.AppFontButton;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.List;

public class CourseFilterFragment extends BaseFragment implements View.OnClickListener, CourseFilterListener {

    private AppFontButton button_clear_all, button_apply_filter;
    /**
     * Returned to the caller under "IS_FILTERED"; it starts from the intent value, Clear all sets
     * it false and a successful Apply sets it true.
     */
    private boolean isFiltered;
    private LinearLayout llStatus;
    private AppFontTextView tvStatusKey;
    private RecyclerView recyclerView;
    private BaseFilterAdapter adapter;
    /**
     * Rebuilt from the screen's default categories on every initTrackCourseFilerData call.
     */
    private List<FilterCategory> courseStatusList = new ArrayList<>();
    private String title, subtitle;
    /**
     * The only value ever assigned here is "FILTER_COURSE_STATUS".
     */
    private String currentTabSelected;
    private String filterScreen;
    /**
     * The selection the adapter edits and finishActivity returns; getDataFromBundle falls back to
     * course-list defaults when the intent carries none.
     */
    private FilterData selectedFilterData = null;


    @Override
    protected int getLayoutView() {
        return R.layout.fragment_course_filter;
    }

    @Override
    protected void initViews(View view) {
        button_clear_all = view.findViewById(R.id.button_clear_all);
        button_apply_filter = view.findViewById(R.id.button_apply_filter);
        llStatus = view.findViewById(R.id.llStatus);
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(verticalLayoutManager);
        recyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(1.0, getActivity())));

        tvStatusKey = view.findViewById(R.id.tvStatusKey);

        // Starts empty; showStatusList fills the adapter later through refreshList.
        List<FilterCategory> objects = new ArrayList<>(0);

        // Assessment-list screens get AssessmentFilterAdapter, and every other type gets
        // CourseFilterAdapter; both receive this fragment as their CourseFilterListener.
        if (filterScreen.equalsIgnoreCase(FilterScreen.ASSESSSMENT_LIST.getType())) {
            adapter = new AssessmentFilterAdapter(getActivity(), objects, this);
        } else {
            adapter = new CourseFilterAdapter(getActivity(), objects, this);

        }

        recyclerView.setAdapter(adapter);

        setListeners();
        setTitle(title);
        setSubTitle(subtitle);
        // false keeps the selection passed in by the intent and only reloads the defaults into
        // courseStatusList.
        initTrackCourseFilerData(false);
        showStatusList();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getDataFromBundle();
    }

    private void getDataFromBundle() {
        Intent mIntent = getActivity().getIntent();
        if (mIntent != null) {
            isFiltered = mIntent.getBooleanExtra("IS_FILTERED", false);
            Bundle bundle = mIntent.getExtras();
            if (bundle != null) {
                filterScreen = bundle.getString("FILTER_SCREEN");
                title = bundle.getString("KEY_TITLE");
                subtitle = bundle.getString("KEY_SUB_TITLE");
                selectedFilterData = (FilterData) bundle.getSerializable("KEY_SELECTED_COURSE_STATUS");
            }
            // With no prior selection, the screen type is forced to the course list whatever
            // FILTER_SCREEN said, and that list's defaults become the selection.
            if (selectedFilterData == null) {
                filterScreen = FilterScreen.COURSE_LIST.getType();
                selectedFilterData = FilterUtil.getDefaultFilters(filterScreen);
            }

        }
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    protected void updateData(Object data) {

    }

    private void setListeners() {
        button_clear_all.setOnClickListener(this);
        button_apply_filter.setOnClickListener(this);
        llStatus.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Resets the selection to fresh defaults and redraws it without closing the activity.
            case R.id.button_clear_all:
                isFiltered = false;
                initTrackCourseFilerData(true);
                showStatusList();

                break;
            case R.id.button_apply_filter:
                // Apply closes only when some category is checked; otherwise it shows a toast and
                // the screen stays open.
                if (isValidFilter()) {
                    isFiltered = true;
                    SMALog.d("selectedStatus " + selectedFilterData);
                    finishActivity(true);
                } else {
                    showShortToast(getString(R.string.please_atleat_one_filter));
                }

                break;


        }
    }

    /**
     * Returns the live category list of selectedFilterData, not a copy, so the adapter shows the
     * same objects; a new empty list is returned when either is missing.
     */
    private List<FilterCategory> getFilteredStatusList() {
        List<FilterCategory> filteredStatusList = new ArrayList<>();
        if (selectedFilterData != null && selectedFilterData.getFilterCategories() != null) {
            return selectedFilterData.getFilterCategories();
        }

        return filteredStatusList;
    }

    /**
     * isReset true replaces the selection with its own defaults object, separate from the one
     * loaded into courseStatusList.
     */
    private void initTrackCourseFilerData(boolean isReset) {

        if (isReset) {
            selectedFilterData = FilterUtil.getDefaultFilters(filterScreen);
        }

        courseStatusList.clear();
        FilterData filterData = FilterUtil.getDefaultFilters(filterScreen);
        courseStatusList.addAll(filterData.getFilterCategories());
    }

    private void showStatusList() {
        List<FilterCategory> list = getFilteredStatusList();
        // A missing or empty selection leaves the adapter and the left tab untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        currentTabSelected = "FILTER_COURSE_STATUS";
        if (adapter != null) {
            adapter.refreshList(list, "FILTER_COURSE_STATUS");
        }

        updateLeftItemUI();
    }

    /**
     * Update Left item UI
     */
    private void updateLeftItemUI() {
        //check filter and update UI
        if (isValidFilter()) {
            BaseFragment.setDrawableForView(getContext(), tvStatusKey, -2, -2, R.drawable.ic_check_circle, -2);
        } else {
            BaseFragment.resetDrawableForView(tvStatusKey);
        }
        modifyLeftTabOnSelected();
    }


    /**
     * Walks the categories and stops at the first checked one; for example, with three categories
     * and only the second checked it returns true there, and with none checked it returns false.
     */
    private boolean isValidFilter() {

        if (selectedFilterData == null || selectedFilterData.getFilterCategories() == null) {
            return false;
        }

        List<FilterCategory> selectedCourseStatusList = selectedFilterData.getFilterCategories();

        for (FilterCategory obj : selectedCourseStatusList) {
            if (obj.isChecked()) {
                return true;
            }
        }

        return false;
    }

    /**
     * modify Left Tabs on selected
     */
    private void modifyLeftTabOnSelected() {

        if (TextUtils.isEmpty(currentTabSelected)) {
            currentTabSelected = "FILTER_COURSE_STATUS";
        }
        resetLeftTabs();
        llStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.white));
        tvStatusKey.setTypeface(UIUtils.getDinBoldTypeFace(getActivity()));
        tvStatusKey.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_dark_grey));
    }

    /**
     * Reset left tabs
     */
    private void resetLeftTabs() {
        llStatus.setBackgroundColor(ContextCompat.getColor(getActivity(), android.R.color.transparent));
        tvStatusKey.setTypeface(UIUtils.getDinRegularTypeFace(getActivity()));
        tvStatusKey.setTextColor(ContextCompat.getColor(getActivity(), android.R.color.black));


    }

    /**
     * Both branches send the same extras, the selection and isFiltered; only the result code
     * differs, RESULT_OK when isSuccess is true and RESULT_CANCELED otherwise.
     */
    private void finishActivity(boolean isSuccess) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_SELECTED_COURSE_STATUS", selectedFilterData);
        intent.putExtras(bundle);
        intent.putExtra("IS_FILTERED", isFiltered);
        if (isSuccess) {
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            getActivity().setResult(Activity.RESULT_CANCELED, intent);

        }
        getActivity().finish();

    }

    /**
     * Receives the adapter's edited list and stores it as the selection's categories, which
     * isValidFilter and finishActivity then read.
     */
    @Override
    public void onFilterApplied(List<FilterCategory> list) {
        selectedFilterData.setFilterCategories(list);
    }
}
