/*
 * Shows one course's detail screen: a header with title, class, an access or expiry line, progress
 * and a start or resume button, above a content area. The content area is a tab pager, a list of
 * tab entries, or a list of books or pack courses. initViews reads the course and screen type from
 * the arguments, binds the views, builds the managers and calls requestAPICall, which asks
 * CourseDetailManager for data with a fresh-or-cached flag. Results arrive through the listener
 * callbacks implemented here; each redraws the header with updateData and then fills the content
 * area. The course field, the hardRfresh flag and listTab are shared across these calls, and
 * completeRefresh clears the refresh state after a result or an error.
 */
package com.galdavia.lms.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ContentType;
import com.galdavia.lms.base.enums.CourseDetailTab;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.enums.CourseType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.enums.TabsType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.KeyPairModule;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.base.utils.Utils;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.PackCourse;
import com.galdavia.lms.home.adaptor.CDTapAdapter;
import com.galdavia.lms.home.adaptor.MultipleOMBookListAdapter;
import com.galdavia.lms.home.adaptor.PackCourseListAdapter;
import com.galdavia.lms.home.adaptor.TabsAdapter;
import com.galdavia.lms.home.listener.OMBookChooserListener;
import com.galdavia.lms.home.listener.PackActivateListener;
import com.galdavia.lms.home.manager.CourseDetailManager;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.showcaseview.COSVData;
import com.galdavia.network.model.response.KeyPair;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.GlideImageView;
import com.galdavia.util.AppUtil;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the listener handed to CourseDetailManager and to the list adapters, and as the
 * swipe-to-refresh listener, so data results, book choices, pack activations and swipes all come
 * back to this one instance.
 */
public final class CourseDetailFragment extends BaseFragment implements OMBookChooserListener, PackActivateListener
        , SwipeRefreshLayout.OnRefreshListener {
    private View relContainer;
    private AppFontTextView tvTitle;
    private AppFontTextView tvClass;
    private AppFontTextView tvStartAt;
    private AppFontTextView tvStartAtValue;
    private AppFontTextView tvJoinCourse;
    private AppFontTextView tvStatus;
    private AppFontTextView tvTotalCourse;
    private AppFontTextView tvActivatedCourse;
    private AppFontTextView tvAvailableActivationCourse;
    private AppFontTextView tvTotalCourseLable;
    private AppFontTextView tvActivatedCourseLable;
    private AppFontTextView tvAvailableActivationCourseLable;
    private View btnJoinCourse;
    private GlideImageView icon;
    private ProgressBar progressBar;
    private CourseDetailManager manager;
    private CourseManager courseManager;
    /**
     * Replaced by CourseManager.getCourse on every request and redraw, so click listeners read the
     * latest copy through this field at click time.
     */
    private Course course;
    /**
     * Compared against ScreenType.MULTIPLE_OMBOOK. In that mode swipe refresh starts enabled,
     * manager.init receives hardRfresh directly, and book or pack results go to a RecyclerView
     * adapter instead of tabs.
     */
    private int screenType;
    /**
     * Set once the select-one-book dialog is shown, so a repeated result does not stack a second
     * dialog; reset in initViews.
     */
    private boolean dailogShown = false;
    private View packDetailsContainer;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * True only between a swipe in onRefresh and the next completeRefresh; while set,
     * requestAPICall asks the manager for a fresh load.
     */
    private boolean hardRfresh = false;
    private LinearLayout llTOCPageContainer;
    /**
     * The {@link ViewPager2} that will host the section contents.
     */
    private ViewPager2 viewPager;
    private TabLayout tabLayout;
    private TabLayoutMediator tabLayoutMediator;
    /**
     * Titles for the pager tabs, read by the tab mediator and by CDTapAdapter; showTabs narrows it
     * to Content alone when the course has a single tab entry.
     */
    private List<String> listTab = new ArrayList<>(Arrays.asList(
            CourseDetailTab.Content.getType(),
            CourseDetailTab.Others.getType()));

    /**
     * Ends any refresh UI after a result or error: clearing hardRfresh keeps the next request from
     * being forced fresh, and swipe is re-enabled even on screens where initViews disabled it.
     */
    private void completeRefresh() {
        hardRfresh = false;
        mSwipeRefreshLayout.setRefreshing(false);
        mSwipeRefreshLayout.setEnabled(true);
        hideActivityProgress();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_cource_detail;
    }

    @Override
    protected void initViews(View view) {
        // Without arguments or a course the method returns before any view is bound, so the view
        // fields stay null and no request is made.
        Bundle bundle = getArguments();
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        course = (Course) bundle.getSerializable("KEY_COURSE");
        screenType = bundle.getInt("SCREEN_TYPE");

        if (course == null) {
            SMALog.e("invalid  course object");
            return;
        }
        String status = course.getDisplayStatus();
        setTitle(course.getTitle());
        setSubTitle(status);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        llTOCPageContainer = (LinearLayout) view.findViewById(R.id.llTOCPageContainer);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        setSwipeTORefreshColor(mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // Divider height is AppUtil.dividerDpONE in dp, converted to pixels for the current screen
        // density.
        mRecyclerView.addItemDecoration(new RecyclerDivider(AppUtil.convertDpToPixel(AppUtil
                .dividerDpONE, getActivity())));

        if (screenType == ScreenType.MULTIPLE_OMBOOK.getType()) {
            mSwipeRefreshLayout.setEnabled(true);
        } else {
            mSwipeRefreshLayout.setEnabled(false);
        }

        tvTitle = (AppFontTextView) view.findViewById(R.id.tvTitle);
        tvClass = (AppFontTextView) view.findViewById(R.id.tvClass);

        tvStartAt = (AppFontTextView) view.findViewById(R.id.tvStartAt);
        tvStartAtValue = (AppFontTextView) view.findViewById(R.id.tvStartAtValue);
        btnJoinCourse = view.findViewById(R.id.btnJoinCourse);
        tvJoinCourse = (AppFontTextView) view.findViewById(R.id.tvJoinCourse);
        tvStatus = (AppFontTextView) view.findViewById(R.id.tvStatus);
        tvTotalCourse = (AppFontTextView) view.findViewById(R.id.tvTotalCourse);
        tvActivatedCourse = (AppFontTextView) view.findViewById(R.id.tvActivatedCourse);
        tvAvailableActivationCourse = (AppFontTextView) view.findViewById(R.id.tvAvailableActivationCourse);
        tvTotalCourseLable = (AppFontTextView) view.findViewById(R.id.tvTotalCourseLable);
        tvActivatedCourseLable = (AppFontTextView) view.findViewById(R.id.tvActivatedCourseLable);
        tvAvailableActivationCourseLable = (AppFontTextView) view.findViewById(R.id.tvAvailableActivationCourseLable);
        icon = (GlideImageView) view.findViewById(R.id.icon);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        relContainer = view.findViewById(R.id.relContainer);
        packDetailsContainer = view.findViewById(R.id.packDetailsContainer);
        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // INVISIBLE keeps the header's layout space while it is empty; updateData makes it
        // visible, and the pack summary and status stay hidden until a result shows them.
        relContainer.setVisibility(View.INVISIBLE);
        packDetailsContainer.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //for nested scroll
        mRecyclerView.setNestedScrollingEnabled(false);
        // The manager gets this fragment as its listener, which is how its results reach the
        // callback methods below.
        manager = new CourseDetailManager((BaseActivity) getActivity(), course, this);
        courseManager = new CourseManager((BaseActivity) getActivity(), null,
                null, false, null);
        // Cleared before the first request so the book-choice dialog can appear once for this
        // view.
        dailogShown = false;
        requestAPICall();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // Only request code 107 triggers a reload; super is called for every code that reaches
        // this point.
        if (requestCode == 107) {
            SMALog.d("onActivityResult need refresh");
            requestAPICall();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Runs the base handling first, then returns if the preference says the guide was already
     * seen, there is no showcase manager, or one is already showing.
     */
    @Override
    protected void showCaseView(String pref_ch_course_details) {
        super.showCaseView(pref_ch_course_details);
        if (!isShowCaseViewShow(pref_ch_course_details)) {
            return;
        }
        if (showcaseViewManager == null) {
            return;
        }
        if (showcaseViewManager != null && showcaseViewManager.isShowing()) {
            return;
        }
        List<COSVData> list = new ArrayList<>();

        // Only the join button is highlighted, and only when visible with a label; the label
        // serves as both the title and the argument of the message string.
        if (btnJoinCourse != null && btnJoinCourse.getVisibility() == View.VISIBLE) {
            String v = tvJoinCourse.getText().toString();
            if (!TextUtils.isEmpty(v)) {
                list.add(new COSVData(new ViewTarget(btnJoinCourse), v,
                        getString(R.string.sv_start_or_resume_content, v)
                        , View.VISIBLE));
            }
        }

        // Errors from building or showing the guide are logged rather than thrown, so a failing
        // guide never breaks the screen.
        try {
            showcaseViewManager.setList(list);
            showcaseViewManager.show();
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }
    }

    /**
     * Text errors show a toast and end the refresh state so the spinner does not stay on.
     */
    @Override
    public void onError(String message) {
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
        completeRefresh();
    }

    /**
     * completeRefresh also hides the activity progress, so calling it first and then showing the
     * progress swaps the swipe spinner for the blocking indicator.
     */
    @Override
    public void showProgrss() {
        if (!isAdded()) {
            return;
        }
        completeRefresh();
        showActivityProgress();
    }

    /**
     * Same handling as the text error, with the toast built from the network error.
     */
    @Override
    public void onError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
        completeRefresh();
    }

    /**
     * The course is gone, so after the toast the hosting activity is finished rather than shown
     * empty.
     */
    @Override
    public void onCourseRemoved(String message) {
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
        //close activity
        getActivity().finish();
    }

    /**
     * Redraws the header from the latest stored course; the argument is not read, and every caller
     * here passes null.
     */
    @Override
    protected void updateData(Object object) {
        if (!isAdded()) {
            return;
        }
        course = CourseManager.getCourse(course);
        String status = course.getDisplayStatus();
        setTitle(course.getTitle());
        setSubTitle(status);

        relContainer.setVisibility(View.VISIBLE);
        tvTitle.setText(course.getTitle());

        // Self-study courses have no class, so the class line is hidden for them.
        if (course.getGradetype() != CourseType.SELF_STUDY.getType()) {
            tvClass.setVisibility(View.VISIBLE);
            tvClass.setText(course.getGradename());
        } else {
            tvClass.setVisibility(View.GONE);
        }

        // Both views are reset to hidden before the branches below so a stale Start or Resume from
        // an earlier draw does not remain.
        btnJoinCourse.setVisibility(View.GONE);
        tvStatus.setVisibility(View.GONE);
        course.isJoinClassVisible();
        //if self access
        if (!course.isHas_access()) {
            btnJoinCourse.setVisibility(View.GONE);
        } else if (course.isresume() && course.getOmbooklist() != null
                && course.getOmbooklist().size() > 0) {
            btnJoinCourse.setVisibility(View.VISIBLE);
            tvJoinCourse.setText(getString(R.string.resume));
            btnJoinCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without file permission the tap only asks for it and returns, so the user
                    // must tap again after granting.
                    if (!((BaseActivity) getActivity()).isFilePermissionGiven()) {
                        ((BaseActivity) getActivity()).askFilePermission();
                        return;
                    }

                    ScreenLauncher.launchOMBookActivity(CourseDetailFragment.this,
                            course, null, true, -1, -2, course.getContentversion());
                }
            });
        } else if (course.getProgress() < 0) {
            btnJoinCourse.setVisibility(View.VISIBLE);
            tvJoinCourse.setText(getString(R.string.start));

            btnJoinCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!((BaseActivity) getActivity()).isFilePermissionGiven()) {
                        ((BaseActivity) getActivity()).askFilePermission();
                        return;
                    }
                    // Checked at click time against the current course field, which may have been
                    // replaced since the button was drawn; the dialog then explains why the
                    // content cannot open.
                    if (!course.isHas_access()) {
                        // A not-started course shows its start date, an expired one its close
                        // date, and any other status a generic loading error.
                        if (course.getDisplayStatus().equalsIgnoreCase(CourseStatus.NOT_STARED.getType())) {
                            Utils.showDialogWithOK(getActivity(), getString(R.string.course_start_on,
                                    DateTimeUtil.getTimeAndDateFromTimeStamp(getActivity(), Long.valueOf(course.getStartdate()))), "");

                        } else if (course.getDisplayStatus().equalsIgnoreCase(CourseStatus.EXPIRED.getType())) {
                            Utils.showDialogWithOK(getActivity(), getString(R.string.course_expired_on,
                                    DateTimeUtil.getTimeAndDateFromTimeStamp(getActivity(), Long.valueOf(course.getClosedate()))), "");
                        } else {
                            Utils.showDialogWithOK(getActivity(), getString(R.string.error_in_loading), "");
                        }
                    } else {
                        ScreenLauncher.launchOMBookActivity(CourseDetailFragment.this, course,
                                null, false, -1, -2, course.getContentversion());
                    }
                }
            });
        } else {
            btnJoinCourse.setVisibility(View.GONE);
            btnJoinCourse.setOnClickListener(null);
        }
        // The label is emptied; only tvStartAtValue carries the date or access text below.
        tvStartAt.setText("");

        // With offline support only self-study courses show a date line. Days of access 0 with an
        // end date already past shows expired on; days above 0 with an end date still ahead shows
        // expires on. Example: days 0 and an end date ahead falls to the else branch and hides the
        // line.
        if (settingManager.isOfflineSupport()) {
            if (course.getGradetype() == CourseType.SELF_STUDY.getType()) {
                // The end date is compared with the current local time in milliseconds, so it is
                // treated as a millisecond timestamp.
                if (course.getDaysofaccessaftercourseends() == 0 && course.getEnddate() <
                        DateTimeUtil.getCurrentLocalTimeInMilliSecond()) {
                    tvStartAtValue.setText(getString(R.string.course_expired_on,
                            DateTimeUtil.convertTimestampIntoDayMonthDate(getActivity(), Long.valueOf(course.getEnddate()))));
                    tvStartAtValue.setVisibility(View.VISIBLE);
                } else if (course.getDaysofaccessaftercourseends() > 0 && course.getEnddate()
                        > DateTimeUtil.getCurrentLocalTimeInMilliSecond()) {
                    tvStartAtValue.setText(getString(R.string.course_expire_on,
                            DateTimeUtil.convertTimestampIntoDayMonthDate(getActivity(), Long.valueOf(course.getEnddate()))));
                    tvStartAtValue.setVisibility(View.VISIBLE);
                } else {
                    tvStartAtValue.setText("");
                    tvStartAtValue.setVisibility(View.GONE);
                }
            } else {
                tvStartAtValue.setText("");
                tvStartAtValue.setVisibility(View.GONE);
            }
        } else {
            // Without offline support the line shows server-provided text: the self-study expiry
            // date when the user has access, the access info otherwise.
            if (course.isHas_access() && !TextUtils.isEmpty(course.getSelf_study_expiry_date())) {
                tvStartAtValue.setText(course.getSelf_study_expiry_date());
                tvStartAtValue.setVisibility(View.VISIBLE);
            } else if (!course.isHas_access() && !TextUtils.isEmpty(course.getAccess_info())) {
                tvStartAtValue.setText(course.getAccess_info());
                tvStartAtValue.setVisibility(View.VISIBLE);
            } else {
                tvStartAtValue.setText("");
                tvStartAtValue.setVisibility(View.GONE);
            }
        }


        // These branches only ever make views visible; tvStatus was hidden above and the bar keeps
        // its earlier visibility otherwise. A completed course shows both; otherwise progress -2
        // leaves the bar alone and only progress of zero or more shows the percentage text.
        if (CourseStatus.COMPLETED.getType().equalsIgnoreCase(status)) {
            progressBar.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
        } else {
            if (course.getProgress() != -2) {
                progressBar.setVisibility(View.VISIBLE);
            }

            if (course.getProgress() >= 0) {
                tvStatus.setVisibility(View.VISIBLE);
            }
        }
        progressBar.setProgress(course.getProgress());
        // The percentage text is set even when tvStatus stays hidden.
        tvStatus.setText(getString(R.string.completed_percentage, course.getProgress()));
        icon.setImageUrl(getActivity(), course.getThumbnail(),
                Utils.getCDNConfig());

        // Refresh state is cleared before the guide so the spinner is not left under it.
        completeRefresh();
        // show case view
        showCaseView("PREF_CH_COURSE_DETAILS");
    }

    @Override
    public void showMessage(String message) {
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
    }

    /**
     * Reloads the stored course, shows blocking progress only when the user lacks access, and
     * always shows the swipe spinner. In multiple-book mode the hard-refresh flag is passed as is.
     */
    @Override
    protected void requestAPICall() {
        if (!isAdded()) {
            return;
        }
        course = CourseManager.getCourse(course);
        if (!course.isHas_access()) {
            showActivityProgress();
        }
        mSwipeRefreshLayout.setRefreshing(true);

        if (screenType == ScreenType.MULTIPLE_OMBOOK.getType()) {
            manager.init(hardRfresh);
            return;
        }

        // Outside that mode a fresh load is asked for when there is no access and no access info
        // yet, or on a swipe. Example: access true and no swipe gives init(false); no access with
        // empty access info gives init(true).
        boolean isFreshCall = false;
        if (!course.isHas_access() && TextUtils.isEmpty(course.getAccess_info())) {
            isFreshCall = true;
        }
        if (hardRfresh) {
            isFreshCall = true;
        }
        manager.init(isFreshCall);
    }

    /**
     * The flag must be set before the call so requestAPICall sees it; completeRefresh clears it
     * once a result or error arrives.
     */
    @Override
    public void onRefresh() {
        hardRfresh = true;
        requestAPICall();
    }

    /**
     * One book: redraw the header, then show the Content and Others pager.
     */
    @Override
    public void onSingleOMBook() {
        if (!isAdded()) {
            return;
        }
        updateData(null);
        showTabs(ContentType.SINGLE);
    }

    /**
     * No books: redraw the header, then list the tab entries without the content entry.
     */
    @Override
    public void onNoOMBook() {
        if (!isAdded()) {
            return;
        }
        updateData(null);
        showTabs(ContentType.NO_OMBOOK);
    }

    /**
     * The button is suppressed after updateData because the list itself offers the books; list
     * mode shows them directly, other screens get the tab list.
     */
    @Override
    public void onSuccessMultipleOMBook(List<Ombook> list) {
        if (!isAdded()) {
            return;
        }
        updateData(null);
        btnJoinCourse.setVisibility(View.GONE);
        btnJoinCourse.setOnClickListener(null);
        if (screenType == ScreenType.MULTIPLE_OMBOOK.getType()) {
            showMultipleAdaptor(list);
        } else {
            showTabs(ContentType.MULTIPLE);
        }

    }

    /**
     * The button is suppressed after updateData as for books. In list mode the summary row shows
     * either activation counts for limited packs or progress buckets otherwise; other screens get
     * the tab list.
     */
    @Override
    public void onSuccessPackCourse(List<PackCourse> list) {
        if (!isAdded()) {
            return;
        }
        updateData(null);
        btnJoinCourse.setVisibility(View.GONE);
        btnJoinCourse.setOnClickListener(null);
        if (screenType == ScreenType.MULTIPLE_OMBOOK.getType()) {
            if (course.getLimited() == 1) {
                tvTotalCourseLable.setText(getString(R.string.total));
                tvActivatedCourseLable.setText(getString(R.string.activated));
                tvAvailableActivationCourseLable.setText(getString(R.string.available_for_activation));
                packDetailsContainer.setVisibility(View.VISIBLE);

                tvTotalCourse.setText(String.valueOf(course.getTotalpackcourses()));
                tvActivatedCourse.setText(String.valueOf(course.getActivated()));
                // Available is clamped at zero. Example: 5 courses with 7 activated gives -2,
                // shown as 0.
                int available = course.getNumberofcourses() - course.getActivated();
                tvAvailableActivationCourse.setText(String.valueOf(available > 0 ? available : 0));
            } else {
                updatePacKData(list);
            }
            showPackCourseAdaptor(list);
        } else {
            showTabs(ContentType.MULTIPLE);
        }
    }

    /**
     * Reuses the three summary views with other labels and counts packs by progress: 100 or more
     * is completed, 0 to 99 in progress, below 0 not started. Example: progresses 100, 0, -1, 45
     * give 1 not started, 2 in progress, 1 completed.
     */
    private void updatePacKData(List<PackCourse> list) {
        int notStarted = 0;
        int inProgress = 0;
        int completed = 0;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getProgress() >= 100) {
                completed = completed + 1;
            } else if (list.get(i).getProgress() >= 0) {
                inProgress = inProgress + 1;
            } else {
                notStarted = notStarted + 1;
            }
        }

        tvTotalCourseLable.setText(getString(R.string.not_started));
        tvActivatedCourseLable.setText(getString(R.string.in_progress));
        tvAvailableActivationCourseLable.setText(getString(R.string.completed));
        packDetailsContainer.setVisibility(View.VISIBLE);

        tvTotalCourse.setText(String.valueOf(notStarted));
        tvActivatedCourse.setText(String.valueOf(inProgress));
        tvAvailableActivationCourse.setText(String.valueOf(completed));
    }

    @Override
    public void onSuccessSelectOMBookFromList(final List<Ombook> list) {
        if (!isAdded()) {
            return;
        }
        // Reloads the course so the select-one and already-selected flags are current before
        // deciding.
        course = CourseManager.getCourse(course);
        hideActivityProgress();
        // The chooser appears only when the course asks for one book, none is chosen yet and there
        // are at least two; otherwise it behaves as a single book.
        if (course.getSelectoneombook() && !course.isSelected() && list.size() > 1) {
            if (dailogShown) {
                return;
            }
            List<String> item = new ArrayList<>();
            for (Ombook ombook : list) {
                item.add(ombook.getTitle());
            }
            // The dialog cannot be cancelled and does not auto-dismiss, so it closes only through
            // the callbacks: a valid choice saves and dismisses, returning false keeps it open,
            // and Cancel finishes the activity. Index -1 starts with nothing selected.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.select_course)
                    .items(item)
                    .autoDismiss(false)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int i, CharSequence text) {
                            if (i < 0 || TextUtils.isEmpty(text)) {
                                return false;
                            }
                            saveSelectOneOMBook(list, i, text);
                            dialog.dismiss();
                            return true;
                        }
                    })
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            dialog.dismiss();
                            getActivity().finish();
                        }
                    })
                    .cancelable(false)
                    .negativeText(R.string.cancel)
                    .negativeColor(ContextCompat.getColor(getActivity(), R.color.dark_gray))
                    .positiveText(R.string.save)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.colorAccent)
                    .build()
                    .show();
            // Runs after show, ending the refresh spinner while the dialog waits, and marks the
            // dialog as shown.
            completeRefresh();
            dailogShown = true;
        } else {
            onSingleOMBook();
        }
    }

    @Override
    public void onSuccessPackActivation() {
        // After activation the whole screen is reloaded so counts and the list reflect the new
        // state.
        requestAPICall();
    }

    @Override
    public void activatePackourse(PackCourse packCourse) {
        // Ignores calls once detached, for a null pack or before initViews built the manager;
        // offline it returns without showing progress.
        if (!isAdded() || packCourse == null || manager == null) {
            SMALog.d("activatePackourse null return");
            return;
        }
        if (!isNetworkConnectionAvailable()) {
            return;
        }
        showActivityProgress();
        manager.activatePackCourse(packCourse);
    }

    /**
     * Finds the book by case-insensitive title, taking the first match; if none matches, null is
     * passed to the manager. Marking the course selected first keeps the chooser from reappearing
     * for this copy.
     */
    private void saveSelectOneOMBook(List<Ombook> list, int i, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Ombook selectedBook = null;
        for (Ombook ombook : list) {
            if (text.toString().equalsIgnoreCase(ombook.getTitle())) {
                selectedBook = ombook;
                break;
            }
        }
        course.setSelected(true);
        manager.saveSelectedOMBook(course, selectedBook);
        onSingleOMBook();
    }

    /**
     * A new adapter is made on each result, so the list always reflects the latest book list.
     */
    private void showMultipleAdaptor(List<Ombook> list) {
        MultipleOMBookListAdapter multipleOMBookListAdapter =
                new MultipleOMBookListAdapter((BaseActivity) getActivity(),
                        list, course, this);
        mRecyclerView.setAdapter(multipleOMBookListAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * The fragment is passed twice, serving as the adapter's listeners.
     */
    private void showPackCourseAdaptor(List<PackCourse> list) {
        PackCourseListAdapter packCourseListAdapter =
                new PackCourseListAdapter((BaseActivity) getActivity(),
                        list, course, this, this);
        mRecyclerView.setAdapter(packCourseListAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

    }

    /**
     * Returns without changes when the course has no tab list. A single book gets the pager; other
     * cases get a list of tab entries with icons.
     */
    private void showTabs(ContentType contentType) {
        List<KeyPair> keyPairList = course.getTabList();
        if (keyPairList == null) {
            return;
        }

        if (contentType == ContentType.SINGLE) {
            // A course with one tab entry shows only the Content tab; this must happen before the
            // adapter below reads listTab.
            if (keyPairList.size() == 1) {
                listTab = new ArrayList<>(Collections.singletonList(CourseDetailTab.Content.getType()));
            }
            llTOCPageContainer.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            viewPager.setAdapter(createCardAdapter());// Set up the ViewPager with the sections adapter.

            // Detaching the old mediator before attaching a new one keeps repeated calls from
            // leaving two mediators on the same TabLayout.
            if (tabLayoutMediator != null) {
                tabLayoutMediator.detach();
            }
            tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager,
                    new TabLayoutMediator.TabConfigurationStrategy() {
                        @Override
                        public void onConfigureTab(TabLayout.Tab tab, int position) {
                            tab.setText(listTab.get(position));
                        }
                    });
            tabLayoutMediator.attach();


        } else {
            llTOCPageContainer.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            List<KeyPair> keyPairs = course.getTabList();
            if (keyPairs == null) {
                return;
            }
            // Tab keys are matched case-insensitively to icons; teacher notes and unknown keys are
            // dropped, and the content entry is dropped when there are no books.
            List<KeyPairModule> keyPairModuleList = new ArrayList<>();
            keyPairModuleList.clear();
            for (KeyPair pair : keyPairs) {
                if (TabsType.OVERVIEW.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_overview_24dp));
                } else if (TabsType.ASSESSMENTS.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_assessments_cd));
                } else if (TabsType.CONTENT.getType().equalsIgnoreCase(pair.getKey())) {
                    if (contentType == ContentType.NO_OMBOOK) {
                        continue;
                    }

                    // For one specific package name the entry's value is rewritten to the OMBOOK
                    // type; this changes the KeyPair inside the course's own tab list.
                    if (getActivity().getPackageName().equalsIgnoreCase("com.galdavia.sma")) {
                        pair.setValue(TabsType.OMBOOK.getType());
                        keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_course_view_list_black_24px));
                    } else {
                        keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_course_view_list_black_24px));
                    }
                } else if (TabsType.COURSE_PLAN.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_book));
                } else if (TabsType.TEACH_KIT.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_collections_bookmark));
                } else if (TabsType.DISCUSSIONS.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_comment));
                } else if (TabsType.TEACHER_NOTES.getType().equalsIgnoreCase(pair.getKey())) {
                    // teacher notes tab is not shown
                } else if (TabsType.PRACTICE_RECORDINGS.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_mic));
                } else if (TabsType.SCHEDULE.getType().equalsIgnoreCase(pair.getKey())) {
                    keyPairModuleList.add(new KeyPairModule(pair, R.drawable.ic_schedule));
                }
            }
            TabsAdapter tabsAdapter = new TabsAdapter(((BaseActivity) getActivity()), keyPairModuleList
                    , course, contentType, course.getContentversion(), this);
            mRecyclerView.setAdapter(tabsAdapter);
        }
    }

    /**
     * Built from the current listTab, so any narrowing in showTabs must come first.
     */
    private CDTapAdapter createCardAdapter() {
        return new CDTapAdapter(this, listTab);
    }
}
