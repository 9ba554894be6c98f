/*
 * Drives a course screen with two modes. The home dashboard is used when the list flag is off and
 * there is no search string; it shows horizontal course and blog strips, a next-class card and
 * to-do sections. The other mode is a vertical list for the full course list or for search
 * results. Every resume, swipe, filter result or search result goes through refreshData, which
 * hides every section, starts the spinner, marks a course load as running and creates new
 * AppStatusManager and CourseManager instances. The manager's success callbacks then reveal and
 * fill their own sections, and completeRefresh stops the spinner only once a course callback has
 * cleared the running flag.
 */
package com.galdavia.lms.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.Notification.activity.NotificationActivity;
import com.galdavia.lms.R;
import com.galdavia.lms.base.ZeroStateView;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseScheduleInfo;
import com.galdavia.lms.base.enums.CustomTabName;
import com.galdavia.lms.base.enums.FilterScreen;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.enums.SearchType;
import com.galdavia.lms.base.enums.StatusBarColor;
import com.galdavia.lms.base.enums.Todo;
import com.galdavia.lms.base.enums.ViewType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.FilterData;
import com.galdavia.lms.base.utils.FilterUtil;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.UserUtils;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.blogs.BlogActivity;
import com.galdavia.lms.blogs.adapter.BlogListAdapter;
import com.galdavia.lms.db.Blog;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Courseschedule;
import com.galdavia.lms.home.activities.CourseActivity;
import com.galdavia.lms.home.activities.HomeActivity;
import com.galdavia.lms.home.adaptor.CourseListAdapter;
import com.galdavia.lms.home.adaptor.ToDoListAdapter;
import com.galdavia.lms.home.listener.AppStatusListener;
import com.galdavia.lms.home.listener.BlogListener;
import com.galdavia.lms.home.listener.CourseListener;
import com.galdavia.lms.home.listener.ToDoListener;
import com.galdavia.lms.home.manager.AppStatusManager;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.home.manager.JoinClassManger;
import com.galdavia.lms.home.utils.ToDoData;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.showcaseview.COSVData;
import com.galdavia.uimodule.util.HorizantolRecyclerDivider;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMAAppPreference;
import com.galdavia.util.SMALog;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CoursesListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, CourseListener, View.OnClickListener, ToDoListener, BlogListener {
    /**
     * Number of real courses or blogs kept in a home strip before a view-more placeholder is
     * appended. With 5 courses the strip gets the first 3 plus one placeholder, 4 items in all.
     */
    int MAX_VIEW_MORE = 3;
    /**
     * References looked up again in each onPrepareOptionsMenu pass. notification is read at the
     * end of that method to swap its icon, so it holds whatever item that pass found.
     */
    MenuItem filter;
    MenuItem search;
    MenuItem notification;
    MenuItem notification2;
    /**
     * Receives the generated to-do sections; llToDoListContainer wraps it and is the view that
     * gets shown or hidden as a whole.
     */
    private LinearLayout llToDoList;
    private LinearLayout llToDoListContainer;
    private TextView mTvNoCourse;
    private LinearLayout courses, blog;
    private CourseListAdapter mCourseListAdapter;
    private GlideImageView icon;
    private RecyclerView mRecyclerView, mRecyclerViewBlog;

    private AppFontTextView tvViewMoreCourse;
    private AppFontTextView tvMyCourseName, tvBlogName;
    private AppFontTextView tvClass;
    private AppFontTextView tvStartAt;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Outer container of the content sections. Callbacks make it visible, and refreshData hides it
     * on every reload except a swipe refresh.
     */
    private View relContainer;
    private AppFontTextView tvJoinCourse;
    /**
     * Non-empty only while showing search results. Together with isListScreen it selects list mode
     * over the dashboard, and the dashboard-only updates return early while it is set.
     */
    private String searchString;
    /**
     * Read once from the arguments in onCreate. When true the screen is a vertical course list,
     * and the next-class card, to-dos and blogs are never shown.
     */
    private boolean isListScreen;
    /**
     * Starts as the default course-list filter and is replaced by the filter screen's result.
     * Every CourseManager built in refreshData receives the value current at that moment.
     */
    private FilterData selectedFilterData;
    /**
     * One-shot flag set through setRefresh. The next onResume passes it as isRefreshing and then
     * resets it to false.
     */
    private boolean refresh;
    private LinearLayout llCourseList;
    /**
     * Set in refreshData before the managers start and cleared by the course callbacks. While it
     * is true, completeRefresh returns without stopping the spinner.
     */
    private boolean isCourseApiRunning;

    //UI new Dashboard api.
    private AppFontTextView tvtodaysCourses, tvStartAtValue, tvTitle;
    private View mrelNextClassContainer;
    private long currentTime;
    /**
     * True while courses use the horizontal card layout of the dashboard. It is decided in
     * initViews and again in updateData, is passed to CourseListAdapter, and gates the view-more
     * placeholders.
     */
    private boolean newUI;

    /**
     * Return a new instance of this fragment
     */
    public static CoursesListFragment newInstance(String searchString) {
        // The bundle is attached empty, so onCreate reads neither a search string nor a list flag
        // from it and both keep their defaults, which selects the dashboard.
        Bundle bundle = new Bundle();
        CoursesListFragment mSearchResultFragment = new CoursesListFragment();
        mSearchResultFragment.setArguments(bundle);
        return mSearchResultFragment;
    }

    /**
     * Binds the views, hides every content section until data arrives, and picks the layout from
     * isListScreen and searchString, so those fields must already be set when this runs.
     */
    @Override
    protected void initViews(View rootView) {
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        mRecyclerViewBlog = (RecyclerView) rootView.findViewById(R.id.recyclerViewBlog);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        setSwipeTORefreshColor(mSwipeRefreshLayout);


        //ui new design
        mrelNextClassContainer = rootView.findViewById(R.id.relNextClassContainer);
        tvTitle = (AppFontTextView) rootView.findViewById(R.id.tvTitle);

        tvMyCourseName = (AppFontTextView) rootView.findViewById(R.id.tvMyCourseName);
        tvBlogName = (AppFontTextView) rootView.findViewById(R.id.tvBlogName);

        tvClass = (AppFontTextView) rootView.findViewById(R.id.tvClass);
        tvStartAt = (AppFontTextView) rootView.findViewById(R.id.tvStartAt);
        tvStartAtValue = (AppFontTextView) rootView.findViewById(R.id.tvStartAtValue);
        tvJoinCourse = (AppFontTextView) rootView.findViewById(R.id.tvJoinCourse);
        tvtodaysCourses = (AppFontTextView) rootView.findViewById(R.id.tvtodaysCourses);

        courses = (LinearLayout) rootView.findViewById(R.id.courses);
        blog = (LinearLayout) rootView.findViewById(R.id.blog);
        icon = (GlideImageView) rootView.findViewById(R.id.icon);


        tvViewMoreCourse = (AppFontTextView) rootView.findViewById(R.id.tvViewMoreCourse);
        relContainer = rootView.findViewById(R.id.relContainer);
        llCourseList = (LinearLayout) rootView.findViewById(R.id.llCourseList);

        llToDoList = (LinearLayout) rootView.findViewById(R.id.llToDoList);
        llToDoListContainer = (LinearLayout) rootView.findViewById(R.id.llToDoListContainer);
        mTvNoCourse = (TextView) rootView.findViewById(R.id.tvNoCourse);

        // All sections start hidden; each data callback reveals only the section it fills.
        mrelNextClassContainer.setVisibility(View.GONE);
        relContainer.setVisibility(View.GONE);
        llCourseList.setVisibility(View.GONE);
        llToDoListContainer.setVisibility(View.GONE);
        // The zero state view starts with the filter-not-found message, while the course callbacks
        // later show it with the active-course message.
        zeroStateView = new ZeroStateView((BaseActivity) getActivity(), rootView,
                getString(R.string.selected_filter_item_not_found), R.drawable.ic_zero_state_courses);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mRecyclerView.setNestedScrollingEnabled(false);
        // The blog strip is horizontal in both modes; in list mode the blog header is simply
        // hidden.
        HorizantolRecyclerDivider dividerBlog = new HorizantolRecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
        mRecyclerViewBlog.addItemDecoration(dividerBlog);
        mRecyclerViewBlog.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));

        // Dashboard mode gets horizontal course cards with the course header visible. Otherwise
        // the screen uses a vertical divided list without the course or blog headers. updateData
        // repeats this choice on every load.
        if (!isListScreen && TextUtils.isEmpty(searchString) ) {

            newUI = true;
            courses.setVisibility(View.VISIBLE);

            HorizantolRecyclerDivider horizantolRecyclerDividerhor = new HorizantolRecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
            mRecyclerView.addItemDecoration(horizantolRecyclerDividerhor);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        } else {
            courses.setVisibility(View.GONE);
            RecyclerDivider horizantolRecyclerDivider = new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
            mRecyclerView.addItemDecoration(horizantolRecyclerDivider);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            blog.setVisibility(View.GONE);
            newUI = false;
        }
        setHasOptionsMenu(true);

        initTrackCourseFilerData();


        // Tapping the dashboard course header opens CourseActivity as the course list screen, with
        // KEY_IS_LIST_SCREEN set true.
        courses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                Intent mIntent = new Intent(getActivity(), CourseActivity.class);
                mBundle.putInt("SCREEN_TYPE", ScreenType.MY_COURSE_LIST.getType());
                mBundle.putBoolean("KEY_IS_LIST_SCREEN", true);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        // Tapping the blog header opens BlogActivity as the blog listing, with the same list flag
        // set.
        blog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = new Bundle();
                Intent mIntent = new Intent(getActivity(), BlogActivity.class);
                mBundle.putInt("SCREEN_TYPE", ScreenType.BLOG_LISTING.getType());
                mBundle.putBoolean("KEY_IS_LIST_SCREEN", true);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

    }

    /**
     * Resets the filter to the default for the course list screen. It is called from initViews, so
     * a filter picked later lasts until initViews runs again.
     */
    private void initTrackCourseFilerData() {
        selectedFilterData = FilterUtil.getDefaultFilters(FilterScreen.COURSE_LIST.getType());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive while the fragment is detached are dropped, because the reload they
        // trigger touches views and the host activity.
        if (!isAdded()) {
            return;
        }
        // A result is acted on only when it is RESULT_OK with a non-null Intent. Code 106 carries
        // a new search string and 101 a new filter, and each one reloads the data.
        switch (requestCode) {
            case 106:
                if (data == null)
                    return;

                if (resultCode == Activity.RESULT_OK) {
                    setSearchCourse(data);
                }
                break;

            case 101:
                if (data == null)
                    return;

                if (resultCode == Activity.RESULT_OK) {
                    setFilteredCourse(data);
                }
                break;


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the filter with the FilterData serialized under KEY_SELECTED_COURSE_STATUS, then
     * reloads with isFilterChanged set.
     */
    private void setFilteredCourse(Intent data) {
        if (data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                selectedFilterData = (FilterData) mBundle.getSerializable("KEY_SELECTED_COURSE_STATUS");
                SMALog.d("selectedCourseStatus " + selectedFilterData.toString());
                refreshData(false, true, false);
            }
        }
    }

    /**
     * Stores the returned search string and reloads with both isFilterChanged and isSearch set.
     * The string stays in the field, so later resumes keep reloading as a search.
     */
    private void setSearchCourse(Intent data) {
        if (data != null) {
            Bundle mBundle = data.getExtras();
            if (mBundle != null) {
                searchString = mBundle.getString("KEY_SEARCH_STRING");
                SMALog.d("searchString " + searchString);
                refreshData(false, true, true);
            }
        }

    }

    private Drawable buildCounterDrawable(int count, int backgroundImageId) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.count, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return new BitmapDrawable(getResources(), bitmap);
    }

    /**
     * Reads the mode flags from the arguments. With no arguments, or with missing keys,
     * searchString stays null and isListScreen false, which gives the dashboard.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(StatusBarColor.APP_BAR);
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchString = bundle.getString("KEY_SEARCH_STRING");
            isListScreen = bundle.getBoolean("KEY_IS_LIST_SCREEN", false);
        }
    }

    @Override
    public int getLayoutView() {
        return R.layout.fragment_cources_list;
    }

    /**
     * Search and filter pass this fragment to ScreenLauncher as the caller, and the filter screen
     * receives the current selectedFilterData. Unknown items return false so other handlers can
     * take them.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_search:
                ScreenLauncher.launchSearch(this, SearchType.COURSE);
                return true;
            case R.id.menu_course:
                ScreenLauncher.launchTakeQuizFilterActivity(this,
                        FilterScreen.COURSE_LIST.getType(),
                        selectedFilterData, getString(R.string.filter), getString(R.string.my_courses));
                return true;

            case R.id.menu_notification:
                startActivity(new Intent(getContext(), NotificationActivity.class));
                return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Items from an earlier inflation are cleared first so the course menu is not duplicated.
        menu.clear();
        if (isListScreen) {
            inflater.inflate(R.menu.menu_course, menu);
        } else {
            inflater.inflate(R.menu.menu_course, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * On the dashboard, filter and search are hidden and notification stays. In list mode only
     * notification is hidden. A stored count above zero then swaps the notification icon to the
     * active one. refreshData triggers this pass through invalidateOptionsMenu on every reload.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isAdded()) {
            return;
        }
        if (!isListScreen) {
            filter = menu.findItem(R.id.menu_course);
            search = menu.findItem(R.id.menu_search);
            notification = menu.findItem(R.id.menu_notification);
            if (filter != null) {
                filter.setVisible(false);
            }
            if (search != null) {
                search.setVisible(false);
            }
        }
        if (isListScreen) {
            notification = menu.findItem(R.id.menu_notification);
            if (notification != null) {
                notification.setVisible(false);
            }
        }
        if (SMAAppPreference.getIntFromPref("0", 0) > 0) {
            if (notification != null) {
                notification.setIcon(R.drawable.ic_notifications_active_black_24dp);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Swipe gesture: reloads with isRefreshing true, which leaves relContainer visible during the
     * load.
     */
    public void onRefresh() {
        SMALog.e("onRefresh ");
        refreshData(true, false, false);
    }

    /**
     * Each resume reloads. Without a search, the pending refresh flag is used once and then reset.
     * With a search string set, the reload always runs as a search and ignores the flag.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(searchString)) {
            refreshData(refresh, false, false);
            refresh = false;
        } else {
            refreshData(false, false, true);
        }

    }

    /**
     * Hides the sections and reloads the app status and the course data
     */
    private void refreshData(boolean isRefreshing, boolean isFilterChanged, boolean isSearch) {
        // A hidden fragment skips the load completely, leaving its sections as they were.
        if (isHidden()) {
            return;
        }
        // Every section is hidden before the load so stale content never shows while new data is
        // fetched; each callback reveals its own section again.
        tvMyCourseName.setVisibility(View.GONE);
        tvBlogName.setVisibility(View.GONE);
        blog.setVisibility(View.GONE);
        llToDoListContainer.setVisibility(View.GONE);
        mrelNextClassContainer.setVisibility(View.GONE);
        mTvNoCourse.setVisibility(View.GONE);
        courses.setVisibility(View.GONE);
        llCourseList.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mRecyclerViewBlog.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(true);
        // Set before the managers start, so completeRefresh cannot stop the spinner until a course
        // callback clears this flag.
        isCourseApiRunning = true;
        // A swipe refresh keeps the outer container visible under the spinner, while every other
        // reload hides it too.
        if (!isRefreshing) {
            relContainer.setVisibility(View.GONE);
        }
        if (zeroStateView != null) {
            zeroStateView.hideZeroStateVisible();
        }
        // New manager instances are created on each call and are not kept in fields.
        AppStatusManager appStatusManager = new AppStatusManager((BaseActivity) getActivity());
        appStatusManager.init();
        // CourseManager gets the current filter, search string and mode. It reports courses back
        // through this fragment's CourseListener methods and to-dos through the listener set on
        // the next line.
        CourseManager courseManager = new CourseManager((BaseActivity) getActivity(), selectedFilterData, searchString,
                isListScreen, this);
        courseManager.setToDoListener(this);
        courseManager.init(isRefreshing, isFilterChanged, isSearch);
        // If the status check reports the app as inactive, a non-cancelable dialog shows the
        // message; its OK button logs the user out, opens the login screen and finishes the
        // activity. A saved setting restores the Home title and gamification on the dashboard.
        appStatusManager.setmAppStatusListenner(isRefreshing, new AppStatusListener() {
            @Override
            public void onMDLACD(boolean isActive, String message) {
                if (!isActive && getActivity() != null) {
                    new MaterialDialog.Builder(getActivity())
                            .content(message)
                            .cancelable(false)
                            .positiveText(R.string.ok)
                            .contentColorRes(R.color.accent_color)
                            .positiveColorRes(R.color.theme_blue)
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(MaterialDialog dialog, DialogAction which) {
                                    UserUtils.logoutUser(true, getContext());
                                    ScreenLauncher.launchACDLoginActivity(getContext());
                                    getActivity().finish();
                                }
                            }).build().show();
                }
            }

            @Override
            public void onSettingSaved(boolean first, boolean second, boolean third) {
                if (!isListScreen && TextUtils.isEmpty(searchString)) {
                    setTitle(getString(R.string.home));
                    if (getActivity() instanceof HomeActivity) {
                        ((HomeActivity) getActivity()).showHideGamification();
                    }
                }
            }
        });
        // Makes the framework run onPrepareOptionsMenu again, so the menu reflects the mode and
        // the stored notification count.
        getActivity().invalidateOptionsMenu();
    }

    /**
     * Called from onSuccess with the course list. data must be a List<Course>, because it is cast
     * without a check.
     */
    @Override
    protected void updateData(Object data) {
        if (getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).refreshProfileCourse();
        }
        relContainer.setVisibility(View.VISIBLE);

        tvMyCourseName.setVisibility(View.VISIBLE);
        tvMyCourseName.setText(SettingManager.getInstance().getTabName(CustomTabName.MY_COURSES));

        if (isListScreen) {
            courses.setVisibility(View.GONE);
        } else {
            courses.setVisibility(View.VISIBLE);
        }

        tvMyCourseName.setTypeface(tvMyCourseName.getTypeface(), Typeface.BOLD);
        mRecyclerView.setVisibility(View.VISIBLE);
        List<Course> dataList = (List<Course>) data;

        if (isListScreen) {
            courses.setClickable(false);
        }
        List<Course> items = new ArrayList<>();
        // The strip is capped only on the dashboard without a search. For example, 5 courses
        // become the first 3 plus a placeholder whose view type marks the view-more card, while 3
        // or fewer pass through unchanged.
        if (dataList.size() > MAX_VIEW_MORE && !isListScreen && newUI && TextUtils.isEmpty(searchString)) {
            items = dataList.subList(0, MAX_VIEW_MORE);
            Course course = new Course();
            course.setViewtype(ViewType.VIEW_MORW.getType());
            items.add(course);
        } else {
            items = dataList;
        }
        // Sorts the list handed to the adapter using Course's own ordering.
        Collections.sort(items);
        // Every divider, including the one added in initViews, is removed before one matching the
        // mode is added, so repeated loads do not stack decorations.
        while (mRecyclerView.getItemDecorationCount() > 0) {
            mRecyclerView.removeItemDecorationAt(0);
        }


        // The mode is decided again here because a search can begin after initViews ran. A search
        // string switches to the vertical list even on the home screen.
        if (isListScreen || !TextUtils.isEmpty(searchString)) {
            courses.setVisibility(View.GONE);
            RecyclerDivider horizantolRecyclerDivider = new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
            mRecyclerView.addItemDecoration(horizantolRecyclerDivider);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            blog.setVisibility(View.GONE);
            newUI = false;
        } else {
            newUI = true;
            courses.setVisibility(View.VISIBLE);
            HorizantolRecyclerDivider horizantolRecyclerDivider = new HorizantolRecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
            mRecyclerView.addItemDecoration(horizantolRecyclerDivider);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }


        // A new adapter is built for each load; refreshList later re-sorts this adapter's list in
        // place.
        mCourseListAdapter = new CourseListAdapter((BaseActivity) getActivity(), items, newUI, isListScreen);
        mRecyclerView.setAdapter(mCourseListAdapter);
        // Stops the spinner only because onSuccess cleared isCourseApiRunning before calling
        // updateData.
        completeRefresh();
    }

    /**
     * Ends the refresh state and hides the zero state view, but returns at once while a course
     * load is marked running. Callers that want the zero state must show it after this call,
     * because this method hides it.
     */
    private void completeRefresh() {
        if (isCourseApiRunning) {
            return;
        }
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        if (zeroStateView != null) {
            zeroStateView.hideZeroStateVisible();
        }
    }

    @Override
    protected void requestAPICall() {

    }

    @Override
    public void onSuccess(List<Course> courseList, int totalRecordFilter) {
        // The flag is cleared before the attach check, so a callback that arrives after detaching
        // still leaves it cleared.
        isCourseApiRunning = false;
        if (!isAdded()) {
            return;
        }
        if (courseList != null) {
            displayProfileTabDot();
            // An empty page while the filter total is above zero shows the no-active-course state.
            // An empty list with a zero total still goes to updateData, which shows the header
            // with an empty list.
            if (courseList.size() == 0 && totalRecordFilter > 0) {
                completeRefresh();
                if (zeroStateView != null) {
                    zeroStateView.showZeroStateVisible(getString(R.string.active_course_not_found));
                }
            } else {
                updateData(courseList);
            }
            hideActivityProgress();
        }
    }

    /**
     * Shows the message, stops the spinner and hides the activity progress. The sections that
     * refreshData hid stay hidden until the next load.
     */
    @Override
    public void onError(String error) {
        isCourseApiRunning = false;
        if (!isAdded()) {
            return;
        }

        showShortToast(error);
        completeRefresh();
        hideActivityProgress();
    }

    /**
     * Shows the zero state in place of the course list. It keeps relContainer visible so the zero
     * state has a visible parent, and hides the list itself.
     */
    @Override
    public void onFilterNotFound() {
        if (!isAdded()) {
            return;
        }
        // Zero state is shown after completeRefresh, because that call hides it.
        SMALog.e("C:OnFilterNotFound");
        isCourseApiRunning = false;
        completeRefresh();
        hideActivityProgress();
        if (zeroStateView != null) {
            zeroStateView.showZeroStateVisible(getString(R.string.active_course_not_found));
        }
        relContainer.setVisibility(View.VISIBLE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Re-sorts the current adapter's list in place and redraws it. Nothing happens before the
     * first load has created an adapter.
     */
    @Override
    public void refreshList() {
        if (mCourseListAdapter != null && isAdded()) {
            List<Course> dataList = mCourseListAdapter.getItemList();
            Collections.sort(dataList);
            mCourseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sets the isRefreshing value used by the next onResume only.
     */
    public void setRefresh(boolean refresh) {
        this.refresh = refresh;
    }

    /**
     * Passes the stored profile-dot flag, false when unset, to HomeActivity; other host activities
     * are skipped.
     */
    private void displayProfileTabDot() {
        boolean show = SMAAppPreference.getBooleanFromPref("KEY_DISPLAY_PROFILE_DOT", Boolean.FALSE);
        if (getActivity() != null && getActivity() instanceof HomeActivity) {
            ((HomeActivity) getActivity()).displayProfileDot(show);
        }
    }

    /**
     * Dashboard only: the to-do sections are rebuilt from scratch in the order today, tomorrow,
     * upcoming. A missing or empty group adds no section.
     */
    @Override
    public void onSuccess(Map<String, List<ToDoData>> todoMaps) {
        if (!isListScreen && TextUtils.isEmpty(searchString) &&  llToDoListContainer != null) {
            relContainer.setVisibility(View.VISIBLE);
            llToDoList.setVisibility(View.VISIBLE);
            llToDoList.removeAllViews();
            showActivityProgress();
            addToDoView(Todo.TODAY, todoMaps.get(Todo.TODAY.getType()));
            addToDoView(Todo.TOMORROW, todoMaps.get(Todo.TOMORROW.getType()));
            addToDoView(Todo.UPCOMING, todoMaps.get(Todo.UPCOMING.getType()));
            hideActivityProgress();
        }
    }

    /**
     * Same handling as the string error: clears the running flag, toasts the error and stops the
     * spinner.
     */
    @Override
    public void onError(VolleyError volleyError) {
        isCourseApiRunning = false;
        if (!isAdded()) {
            return;
        }

        showShortToast(volleyError);
        hideActivityProgress();
        completeRefresh();
    }

    /**
     * Adds a section only when the group has items and no search is active. The first such section
     * also reveals the container. Each section is inflated separately, titled with the group's
     * type string and given its own vertical, non-nested RecyclerView and adapter.
     */
    private void addToDoView(Todo todo, List<ToDoData> toDoData) {
        if (getActivity() != null && toDoData != null && !toDoData.isEmpty() && TextUtils.isEmpty(searchString) ) {
            llToDoListContainer.setVisibility(View.VISIBLE);
            relContainer.setVisibility(View.VISIBLE);
            View todoView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_course_catalog_list, null);
            AppFontTextView tvCatalogName = (AppFontTextView) todoView.findViewById(R.id.tvCatalogName);
            tvCatalogName.setTypeface(tvCatalogName.getTypeface(), Typeface.BOLD);
            tvCatalogName.setVisibility(View.VISIBLE);
            tvCatalogName.setText(todo.getType());
            RecyclerView addTodorecyclerView = (RecyclerView) todoView.findViewById(R.id.recyclerViewTodo);
            RecyclerDivider horizantolRecyclerDivider = new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, getActivity()));
            addTodorecyclerView.addItemDecoration(horizantolRecyclerDivider);
            addTodorecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            addTodorecyclerView.setNestedScrollingEnabled(false);
            llToDoList.addView(todoView);
            addTodorecyclerView.setVisibility(View.VISIBLE);
            ToDoListAdapter adapter = new ToDoListAdapter((BaseActivity) getActivity(), toDoData, true);
            addTodorecyclerView.setAdapter(adapter);
        }
    }

    @Override
    protected void showCaseView(String key) {
        super.showCaseView(key);
        // Returns early when isShowCaseViewShow rejects the key, the fragment is hidden, or a
        // tutorial is already on screen.
        if (!isShowCaseViewShow(key) || isHidden() || (showcaseViewManager != null && showcaseViewManager.isShowing())) {
            return;
        }
        List<COSVData> cosvDataList = new ArrayList<>();
        // Each group of steps sits in its own try block, so a failure drops only that group. Steps
        // are added in a fixed order: filter and search menu buttons, then the courses,
        // my-courses, assessments and profile tabs.
        try {
            View actionMenuView = showcaseViewManager.getActionMenuView();
            if (actionMenuView != null) {
                View searchBtn = actionMenuView.findViewById(R.id.menu_search);
                View filterBtn = actionMenuView.findViewById(R.id.menu_course);

                if (filterBtn != null) {
                    ViewTarget viewTarget = new ViewTarget(filterBtn);
                    cosvDataList.add(new COSVData(viewTarget, getString(R.string.filter), getString(R.string.sv_filter_content), 0));
                }

                if (searchBtn != null) {
                    ViewTarget viewTarget = new ViewTarget(searchBtn);
                    cosvDataList.add(new COSVData(viewTarget, getString(R.string.search), getString(R.string.sv_search_content), 0));
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // The cast assumes a HomeActivity host. Any other host throws, the exception is caught
            // below, and only the menu steps remain.
            LinearLayout bottomBar = ((HomeActivity) getActivity()).getBottomBar();
            if (bottomBar != null) {
                View coursesTab = bottomBar.findViewById(R.id.tab_courses);
                if (coursesTab != null) {
                    ViewTarget viewTarget = new ViewTarget(coursesTab);
                    cosvDataList.add(new COSVData(viewTarget, getString(R.string.courses),
                            getString(R.string.sv_courses_content), 0));
                }

                View myCoursesTab = bottomBar.findViewById(R.id.tab_my_course);
                if (myCoursesTab != null) {
                    ViewTarget viewTarget = new ViewTarget(myCoursesTab);
                    // Tab steps use the configurable tab names from SettingManager for both the
                    // title and the description text.
                    cosvDataList.add(new COSVData(viewTarget, SettingManager.getInstance().getTabName(CustomTabName.MY_COURSES),
                            getString(R.string.sv_my_course_content, SettingManager.getInstance().getTabName(CustomTabName.MY_COURSES)),
                            0));
                }

                View assessmentTab = bottomBar.findViewById(R.id.tab_assesment);
                if (assessmentTab != null) {
                    ViewTarget viewTarget = new ViewTarget(assessmentTab);
                    cosvDataList.add(new COSVData(viewTarget, SettingManager.getInstance().getTabName(CustomTabName.ASSESSMENTS),
                            getString(R.string.sv_assessmentes_content, SettingManager.getInstance().getTabName(CustomTabName.ASSESSMENTS)),
                            0));
                }

                View profileTab = bottomBar.findViewById(R.id.tab_profile);
                if (profileTab != null) {
                    ViewTarget viewTarget = new ViewTarget(profileTab);
                    cosvDataList.add(new COSVData(viewTarget, SettingManager.getInstance().getTabName(CustomTabName.PROFILE),
                            getString(R.string.sv_profile_content, SettingManager.getInstance().getTabName(CustomTabName.PROFILE)),
                            0));
                }
            }
        } catch (Exception ex) {
            SMALog.e(ex);
        }

        try {
            showcaseViewManager.setList(cosvDataList);
            showcaseViewManager.show();
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
    }

    @Override
    public void onSuccessSchedule(List<Courseschedule> data) {
        // Ignored once detached or when the list is null.
        if (isAdded() && data != null) {
            updateNextClassData(data);
        }
    }

    /**
     * Update the next class section from the course schedule list
     */
    private void updateNextClassData(List<Courseschedule> courseschedules) {
        // The next-class card is dashboard-only, so a search or list mode hides it and stops here.
        if (!TextUtils.isEmpty(searchString) || isListScreen) {
            mrelNextClassContainer.setVisibility(View.GONE);
            return;
        }
        if (courseschedules != null && courseschedules.size() != 0) {
            // Only the first schedule fills the card, so the order of the list from the manager
            // decides which class is shown.
            Courseschedule courseschedule = courseschedules.get(0);
            mrelNextClassContainer.setVisibility(View.VISIBLE);
            tvTitle.setText(courseschedule.getCoursename());
            currentTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond();
            tvClass.setText(courseschedule.getBatchname() + ", " + getString(R.string.th_class, Utils.ordinal(courseschedule.getClassno())));
            tvJoinCourse.setVisibility(View.GONE);
            tvStartAt.setVisibility(View.VISIBLE);
            tvStartAt.setText("");
            BaseFragment.setDrawableForView(getActivity(), tvStartAt, R.drawable.ic_schedule_black_24dp, -2, -2, -2);
            // A class starting today shows its start and end times and may offer Join. Any other
            // class shows its start date and time plus the end time, and no Join button.
            if (DateTimeUtil.isDateToday(courseschedule.getStarttime())) {
                tvStartAt.setText(getString(R.string.course_start_time));
                String time = getString(R.string.schedule_time,
                        DateTimeUtil.convertTimestampIntoTimeFormat(getActivity(), Long.valueOf(courseschedule.getStarttime())),
                        DateTimeUtil.convertTimestampIntoTimeFormat(getActivity(), Long.valueOf(courseschedule.getEndtime())));
                tvStartAtValue.setText(time);
                // The tag carries the schedule to the Join click handler below.
                tvJoinCourse.setTag(courseschedule);

                // Join becomes visible only for today's classes whose info equals the
                // web-conference type, compared ignoring case.
                if (!TextUtils.isEmpty(courseschedule.getInfo()) &&
                        courseschedule.getInfo().equalsIgnoreCase(CourseScheduleInfo.WEB_CONFERENCE.getType())
                ) {
                    tvJoinCourse.setVisibility(View.VISIBLE);
                }
            } else {//no show join class if course is not start class
                String startAtDateValue = getString(R.string.schedule_time,
                        DateTimeUtil.getScheduleTimeAndDateFromTimeStamp(getActivity(), Long.valueOf(courseschedule.getStarttime())),
                        DateTimeUtil.convertTimestampIntoTimeFormat(getActivity(), Long.valueOf(courseschedule.getEndtime())));
                tvStartAtValue.setText(startAtDateValue);
            }


            // cout starts at -1, so it ends one below the number of today's schedules. With 3
            // today it is 2 and the label shows 2; with 2 today it is 1 and the label stays
            // hidden.
            int cout = -1;
            for (Courseschedule courseschedule1 : courseschedules) {
                if (DateTimeUtil.isDateToday(courseschedule1.getStarttime())) {

                    cout++;
                }
            }
            if (cout > 1) {
                tvtodaysCourses.setVisibility(View.VISIBLE);
                tvtodaysCourses.setText(getString(R.string.todays_courses, cout));
            } else {
                tvtodaysCourses.setVisibility(View.GONE);
            }

            // View more shows whenever more than one schedule exists, whatever day they fall on.
            if (courseschedules.size() > 1) {
                tvViewMoreCourse.setVisibility(View.VISIBLE);
            } else {
                tvViewMoreCourse.setVisibility(View.GONE);
            }

            // One JoinClassManger is created per card update, bound to the first schedule's id and
            // captured by the click handler.
            JoinClassManger joinClassManger = new JoinClassManger((BaseActivity) getActivity(), courseschedule.getScheduleid());
            tvtodaysCourses.setOnClickListener(this);
            tvViewMoreCourse.setOnClickListener(this);
            tvJoinCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Joining also needs the schedule's own isJoinClassVisible; otherwise a toast
                    // is shown instead.
                    Courseschedule courseSchedule = (Courseschedule) tvJoinCourse.getTag();
                    if (courseSchedule != null && courseSchedule.isJoinClassVisible()) {
                        joinClassManger.joinClass();
                    } else {
                        showShortToast(getString(R.string.join_course_toast, 5L));
                    }
                }
            });
            // The tutorial is attempted only after the card has been filled.
            showCaseView("PREF_CH_HOME");
        }

    }

    /**
     * Handles the two labels registered in updateNextClassData: the today count opens the schedule
     * with IS_FILTERED true, and view more opens it with IS_FILTERED false.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.tvtodaysCourses) {
            startScheduleActivity(true);
        } else if (view.getId() == R.id.tvViewMoreCourse) {
            startScheduleActivity(false);
        }


    }

    /**
     * Opens CourseActivity as the course schedule screen, passing the date flag under IS_FILTERED.
     */
    public void startScheduleActivity(boolean isCurretDate) {
        Intent mIntent = new Intent(getActivity(), CourseActivity.class);
        Bundle mBundle = new Bundle();
        mBundle.putInt("SCREEN_TYPE", ScreenType.COURSE_SCHEDULE.getType());
        mBundle.putBoolean("IS_FILTERED", isCurretDate);

        mIntent.putExtras(mBundle);
        startActivity(mIntent);
    }

    /**
     * updateDataBlog the blog list
     */
    private void updateDataBlog(ArrayList<Blog> blogs) {
        // Blogs show only on the dashboard, with blogs enabled in settings and no search active.
        if (!isListScreen && SettingManager.getInstance().isAppBlogEnabled() && TextUtils.isEmpty(searchString) ) {
            relContainer.setVisibility(View.VISIBLE);
            tvBlogName.setVisibility(View.VISIBLE);
            blog.setVisibility(View.VISIBLE);
            tvBlogName.setTypeface(tvBlogName.getTypeface(), Typeface.BOLD);
            mRecyclerViewBlog.setVisibility(View.VISIBLE);

            List<Blog> blogList = new ArrayList<>();

            // Same cap as the course strip: more than 3 blogs become the first 3 plus a view-more
            // placeholder, and 3 or fewer pass through unchanged.
            if (blogs.size() > MAX_VIEW_MORE && !isListScreen && newUI) {
                if (TextUtils.isEmpty(searchString)) {
                    blogList = blogs.subList(0, MAX_VIEW_MORE);
                    Blog bl = new Blog();
                    bl.setViewtype(ViewType.VIEW_MORW.getType());
                    blogList.add(bl);
                }
            } else {
                blogList = blogs;
            }
            if (blogs.size() == 0) {
                blog.setVisibility(View.INVISIBLE);
            }
            // A new adapter is set on each update, so the strip always reflects the latest list.
            BlogListAdapter merchantListAdapter = new BlogListAdapter((BaseActivity) getActivity(), blogList, true);
            mRecyclerViewBlog.setAdapter(merchantListAdapter);
        }
    }

    @Override
    public void onBlogSuccess(ArrayList<Blog> blogs) {
        // A detached activity or an empty list leaves the blog section hidden, as refreshData left
        // it.
        if (getActivity() == null || blogs.isEmpty()) {
            return;
        }
        updateDataBlog(blogs);

    }

}
