/*
 * Shows the catalog home by observing the home catalog LiveData of CatalogListViewModel. onResume
 * and swipe-to-refresh call refreshData, which asks the view model to load through initCategory.
 * The observer then rebuilds llCourseList from the response. A category-based response becomes one
 * vertical list of categories, and a course-based response is grouped by category title into one
 * horizontal row per group, each opening that category's course listing. Any other observed value
 * shows the zero state.
 */
package com.galdavia.lms.home.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.lifecycle.ViewModelProviders;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdavia.lms.R;
import com.galdavia.lms.base.ZeroStateView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CatalogListType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.enums.StatusBarColor;
import com.galdavia.lms.base.enums.ViewType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.catalog.CategoryActivity;
import com.galdavia.lms.catalog.adaptor.CatalogCourseListAdapter;
import com.galdavia.lms.catalog.adaptor.CategoryListAdapter;
import com.galdavia.lms.catalog.viewmodel.CatalogListViewModel;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.network.model.response.CatalogListResponse;
import com.galdavia.uimodule.util.HorizantolRecyclerDivider;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.SMALog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExploreListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private View relContainer;
    private LinearLayout llCourseList;
    /**
     * Passed to refreshData on the next onResume and then cleared, so a request set through
     * setRefresh applies only once.
     */
    private boolean refresh;
    private CatalogListViewModel viewModel;
    /**
     * How many courses a row shows before a trailing view-more item is added, and only when newUI
     * is true.
     */
    int MAX_VIEW_MORE = 3  ;
    private boolean newUI;


    public static ExploreListFragment newInstance(final String val) {
        Bundle args = new Bundle();

        ExploreListFragment fragment = new ExploreListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutView() {
        return R.layout.fragment_explore_list;
    }

    @Override
    protected void requestAPICall() {
    }

    @Override
    protected void initViews(View view) {
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        relContainer = view.findViewById(R.id.relContainer);
        llCourseList = view.findViewById(R.id.llCourseList);
        // Both containers stay hidden until a catalog response arrives.
        relContainer.setVisibility(View.GONE);
        llCourseList.setVisibility(View.GONE);

        setSwipeTORefreshColor(mSwipeRefreshLayout);


        zeroStateView = new ZeroStateView((BaseActivity) getActivity(), view, getString(R.string.selected_filter_item_not_found), R.drawable.ic_zero_state_courses);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        setTitle(getString(R.string.catalog));
        viewModel = ViewModelProviders.of(this).get(CatalogListViewModel.class);
        // Observed with the fragment as lifecycle owner. A non-CatalogListResponse value, null
        // included, shows the course-not-found zero state and keeps it visible through
        // completeRefresh(false). An exception while building views is logged and the spinner is
        // still stopped.
        viewModel.getCatalogListHome().observe(this, new Observer() {
            @Override
            public void onChanged(Object obj) {
                try {

                    if (obj instanceof CatalogListResponse) {

                        CatalogListResponse catalogListResponse = (CatalogListResponse) obj;
                        updateDataCatalog(catalogListResponse);
                        completeRefresh(true);
                    } else {
                        if (zeroStateView != null)
                            zeroStateView.showZeroStateVisible(getString(R.string.course_not_found));

                        completeRefresh(false);
                    }


                } catch (Exception e) {
                    SMALog.e(e);
                    completeRefresh(false);

                }

            }
        });


    }


    /**
     * isSetVisible true also hides the zero state; false leaves it as the caller set it.
     */
    private void completeRefresh(boolean isSetVisible) {
        hideActivityProgress();
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        if (isSetVisible) {
            if (zeroStateView != null)
                zeroStateView.hideZeroStateVisible();
        }


    }

    /**
     * Clears the old rows before building. A response type that matches neither enum type leaves
     * an empty but visible list.
     */
    private void updateDataCatalog(CatalogListResponse catalogListResponse) {
        if (llCourseList != null) {
            relContainer.setVisibility(View.VISIBLE);
            llCourseList.setVisibility(View.VISIBLE);
            llCourseList.removeAllViews();
            if (catalogListResponse.getType() == CatalogListType.CATEGORY_BASED.getType()) {
                addCategoryView(catalogListResponse.getCategory());
            } else if (catalogListResponse.getType() == CatalogListType.COURSE_BASED.getType()) {
                addCourseViews(catalogListResponse.getCourses());
            }
        }

    }

    /**
     * Does nothing when the fragment is hidden or detached, since it needs the activity for the
     * menu invalidation.
     */
    private void refreshData(boolean clearData) {

        if (isHidden() || getActivity() == null) {
            return;
        }

        llCourseList.setVisibility(View.GONE);


        mSwipeRefreshLayout.setRefreshing(true);

        // clearData false also hides the outer container, while a swipe refresh (true) keeps it
        // visible during the reload.
        if (!clearData)
            relContainer.setVisibility(View.GONE);


        if (zeroStateView != null) {
            zeroStateView.hideZeroStateVisible();
        }
        mSwipeRefreshLayout.setRefreshing(true);

        viewModel.initCategory(clearData);
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onRefresh() {
        SMALog.e("onRefresh ");
        refreshData(true);
    }

    /**
     * Consumes the one-time refresh flag set through setRefresh.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshData(refresh);
        refresh = false;
    }

    /**
     * Tells HomeActivity to refresh its profile courses when hosted there, then shows the content
     * and hides the zero state.
     */
    @Override
    protected void updateData(Object data) {
        if (getActivity() instanceof HomeActivity)
            ((HomeActivity) getActivity()).refreshProfileCourse();
        relContainer.setVisibility(View.VISIBLE);
        completeRefresh(true);
    }

    @Override
    public void refreshList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarColor.APP_BAR);

    }

    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }


    /**
     * Groups courses by category title while keeping their order within each group; for example,
     * A(Math), B(Art), C(Math) give Math→[A, C] and Art→[B], so two rows. Rows are added in
     * HashMap iteration order, which need not follow the response order.
     */
    private void addCourseViews(List<CatalogListResponse.CCourseRes> data) {
        if (data != null && llCourseList != null) {
            llCourseList.setVisibility(View.VISIBLE);
            llCourseList.removeAllViews();
            Map<String, List<CatalogListResponse.CCourseRes>> map = new HashMap<>();
            for (CatalogListResponse.CCourseRes ribot : data) {
                List<CatalogListResponse.CCourseRes> list = map.get(ribot.getCategory_title());
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(ribot);
                map.put(ribot.getCategory_title(), list);

            }

            for (Map.Entry<String, List<CatalogListResponse.CCourseRes>> entry : map.entrySet()) {
                System.out.println(entry.getKey()+"/"+entry.getValue());
                addCourseView(entry.getValue(),entry.getKey());
            }


        }

    }

    /**
     * Builds a single section whose header is hidden, listing a copy of the categories vertically.
     */
    private void addCategoryView(List<CatalogListResponse.CCatalogRes> data) {
        relContainer.setVisibility(View.VISIBLE);

        List<CatalogListResponse.CCatalogRes> data1 = new ArrayList<>(data);

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_course_list, null);


        AppFontTextView tvCateNameTxt = view.findViewById(R.id.tvCatalogName);
        tvCateNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CategoryActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("SCREEN_TYPE", ScreenType.CATALOG_COURSE_LISTING.getType());
                intent.putExtras(bundle);
                // The result comes back to this fragment under request code 109.
                startActivityForResult(intent, 109);
            }
        });

        tvCateNameTxt.setTypeface(tvCateNameTxt.getTypeface(), Typeface.BOLD);

        RecyclerView recyclerViewCategory = view.findViewById(R.id.recyclerViewCatalog);

        recyclerViewCategory.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity())));
        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerViewCategory.setNestedScrollingEnabled(false);

        llCourseList.addView(view);
        tvCateNameTxt.setVisibility(View.GONE);
        recyclerViewCategory.setVisibility(View.VISIBLE);


        CategoryListAdapter adapter = new CategoryListAdapter((BaseActivity) getActivity(), data1, true);
        recyclerViewCategory.setAdapter(adapter);
    }

    /**
     * Builds one horizontal row for one category group and makes the whole section open that
     * category.
     */
    private void addCourseView(List<CatalogListResponse.CCourseRes> data, String courseName) {
        if (data == null || llCourseList == null) {
            return;
        }
        relContainer.setVisibility(View.VISIBLE);
        // Sorts the caller's list in place using the natural ordering of CCourseRes.
        Collections.sort(data);
        long categoory_id=0;
        ArrayList<CatalogListResponse.CCourseRes> data1= new ArrayList<>();
        // For example, with 5 courses, MAX_VIEW_MORE 3 and newUI on, the row holds the first 3
        // plus a placeholder with the view-more type, 4 items in all; otherwise it holds every
        // course.
        if(data.size()>MAX_VIEW_MORE&&newUI) {
            data1 = new ArrayList<>(data.subList(0, MAX_VIEW_MORE));
            CatalogListResponse.CCourseRes last = new CatalogListResponse.CCourseRes();
            last.setViewtype(ViewType.VIEW_MORW.getType());
            data1.add(last);
            categoory_id=data.get(0).getCategory();

        }else {
             data1 = new ArrayList<>(data);

        }

        // The category id is taken from the first course after sorting and stays 0 for an empty
        // group.
        if(data.size()>0){
            categoory_id=data.get(0).getCategory();
        }


        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_course_list, null);
        AppFontTextView tvCateNameTxt = view.findViewById(R.id.tvCatalogName);
        LinearLayout catalog = view.findViewById(R.id.catalog);
        tvCateNameTxt.setTypeface(tvCateNameTxt.getTypeface(), Typeface.BOLD);

        RecyclerView recyclerViewCategory = view.findViewById(R.id.recyclerViewCatalog);

        HorizantolRecyclerDivider horizantolRecyclerDivider = new HorizantolRecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
        recyclerViewCategory.addItemDecoration(horizantolRecyclerDivider);


        recyclerViewCategory.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        llCourseList.addView(view);
        recyclerViewCategory.setNestedScrollingEnabled(false);

        tvCateNameTxt.setVisibility(View.VISIBLE);
        recyclerViewCategory.setVisibility(View.VISIBLE);

        tvCateNameTxt.setText(courseName);

        CatalogCourseListAdapter courseListAdapter = new CatalogCourseListAdapter((BaseActivity) getActivity(), data1, CatalogListType.COURSE_BASED.getType(), true,categoory_id,courseName,false);
        recyclerViewCategory.setAdapter(courseListAdapter);

        // The anonymous click listener can only capture an effectively final copy of the id.
        long finalCategoory_id = categoory_id;
        // Tapping the section opens the category course screen with this group's id and title.
        catalog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ScreenLauncher.launchCategoryCourse((BaseActivity) getActivity(), finalCategoory_id,courseName);
            }
        });

    }
}
