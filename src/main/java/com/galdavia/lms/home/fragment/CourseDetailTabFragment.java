/*
 * Shows a course's header (title, instructor, overview, batch name, progress) above a tab strip
 * and pager for the course's content. The course arrives under "KEY_COURSE" in the arguments, and
 * onCreate reads it and sets the teacher-notes flag. onViewCreated then binds the views, builds
 * tabList and attaches a CourseTabPagerAdapter. The parent pushes the current page through
 * changeTOCPage, which updates the annotation icon and either forwards the page to the TOC tab or
 * keeps it in selectedPage until that tab is built. refreshTOC and refreshTocScreen act only once
 * a TOC tab exists.
 */
package com.galdavia.lms.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.CourseDetailTab;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.enums.CourseType;
import com.galdavia.lms.base.enums.TabsType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.home.adaptor.CourseTabPagerAdapter;
import com.galdavia.lms.ombook.activity.CourseDetailTocActivity;
import com.galdavia.lms.ombook.fragment.NoContentFragment;
import com.galdavia.lms.ombook.fragment.TOCTabFragment;
import com.galdavia.network.model.response.KeyPair;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.uimodule.views.ReadMoreTextView;
import com.galdavia.util.SMALog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailTabFragment extends BaseFragment {

    private Bundle bundle;
    private AppFontTextView tvTitle;
    private AppFontTextView tvInstructor,tvStatus;
    private ReadMoreTextView tvOverview;
    private TabLayout mSlidingTabs;
    private ViewPager pager;
    /**
     * Read once in onCreate; stays null when there are no arguments, and then initViews stops
     * right after the overview trim settings.
     */
    private Course courseRes;
    private Ombookpage mCurrentPage;
    private ImageView ivFullScreen,ivAnnotation,ivTeacherNotes;
    private ProgressBar progressBar;
    private TextView tvBatchName;
    /**
     * Assigned as a side effect of getPagerFragment building the content tab; null until then, so
     * the page-change and refresh calls do nothing before it exists.
     */
    private TOCTabFragment tocTabFragment;
    /**
     * Holds a page that arrived before the TOC tab existed; getPagerFragment passes it to new tabs
     * under "KEY_OMBOOKPAGE".
     */
    private Ombookpage selectedPage;
    private CourseTabPagerAdapter myPagerAdapter;
    /**
     * True when any course tab has the teacher-notes key; it controls the teacher-notes icon
     * rather than adding a tab.
     */
    private boolean pageHasTeacherNotes;
    /**
     * Rebuilt by setupTabs and shared with the pager adapter, so a position passed to
     * getPagerFragment indexes this list.
     */
    private List<KeyPair> tabList = new ArrayList<>();

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_course_detail_tab;
    }


    /**
     * Both icons use this handler and are told apart by view id. The annotation dialog shows the
     * current page's getAtn text, and teacher notes open with the course id, grade id, title and
     * the TEACHER_NOTES type. Nothing happens when the page or course is still null.
     */
    private void performAnnotationClick(int viewId){
        if (viewId == R.id.ivAnnotation) {
            if (mCurrentPage != null) {
                ScreenLauncher.launchStringDailog((BaseActivity) getActivity(), mCurrentPage.getAtn(), true);
            }
        } else if (viewId == R.id.ivTeacherNotes){
            if (courseRes!=null){
                ScreenLauncher.launchTeacherNotes((BaseActivity) getActivity(), courseRes.getCourseid(), courseRes.getGradeid(), TabsType.TEACHER_NOTES.getType(), courseRes.getTitle(), false);
            }
        }
    }

    /**
     * With a single course tab, that tab is used as is. With several, only the CONTENT-keyed tabs
     * are kept and a synthetic Others tab is appended, so [content, teacher notes, quiz] becomes
     * [content, Others]. With no tabs, one Content tab is made.
     */
    private void setupTabs(){
        // Clearing first keeps tabs from doubling when the view is recreated.
        tabList.clear();
        if (courseRes.getTabList()!=null && courseRes.getTabList().size()>0){
            List<KeyPair> tabs = courseRes.getTabList();
            if (tabs.size()==1){
                tabList.add(tabs.get(0));
            }else {
                for (KeyPair tabRes : tabs){
                    if (tabRes.getKey().equalsIgnoreCase(TabsType.CONTENT.getType())){
                        tabList.add(tabRes);
                    }
                }
                KeyPair ref = new KeyPair();
                ref.setKey(CourseDetailTab.Others.getType());
                ref.setValue(CourseDetailTab.Others.getType());
                tabList.add(ref);
            }

        }else{
            KeyPair tabContent = new KeyPair();
            tabContent.setKey(TabsType.CONTENT.getType());
            tabContent.setValue(CourseDetailTab.Content.getType());
            tabList.add(tabContent);
        }
    }

    /**
     * A null page leaves the icon as it was; otherwise the icon shows only when the page has
     * non-empty annotation text.
     */
    private void showHideAnnotation(Ombookpage ombookpage){
        if (ombookpage != null) {
            boolean isAnnotation = false;
            if (!TextUtils.isEmpty(ombookpage.getAtn())) {
                isAnnotation = true;
            }
            if (ivAnnotation != null) {
                ivAnnotation.setVisibility(isAnnotation ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * The current page is always recorded for the annotation click, but it goes to the TOC tab
     * only if that tab already exists.
     */
    public void changeTOCPage(Ombookpage ombookpage) {
        mCurrentPage = ombookpage;
        showHideAnnotation(mCurrentPage);

        if (tocTabFragment!=null){
            tocTabFragment.onOmbookPageChanged(mCurrentPage);
        }else {
            selectedPage = ombookpage;
        }
    }

    /**
     * Every tab starts as NoContentFragment, so a key that is neither content nor Others gets that
     * placeholder. The arguments are copied into a new Bundle, so adding the selected page doesn't
     * touch this fragment's own arguments.
     */
    public Fragment getPagerFragment(int position){
        BaseFragment fragment =  new NoContentFragment();
        Bundle bundle;
        if (getArguments()==null) {
            bundle = new Bundle();
        }else{
            bundle = new Bundle(getArguments());
        }
        bundle.putSerializable("KEY_OMBOOKPAGE",selectedPage);

        if (tabList.get(position).getKey().equalsIgnoreCase(TabsType.CONTENT.getType())){
            // Keeping this reference is what lets changeTOCPage and the refresh methods reach the
            // content tab later.
            fragment = tocTabFragment = new TOCTabFragment();
        }else if (tabList.get(position).getKey().equalsIgnoreCase(CourseDetailTab.Others.getType())){
            fragment = new CourseDetailOtherFragment();
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {

        tvTitle = (AppFontTextView) view.findViewById(R.id.tvTitle);
        tvInstructor = (AppFontTextView) view.findViewById(R.id.tvInstructor);
        tvOverview = (ReadMoreTextView) view.findViewById(R.id.tvOverview);
        mSlidingTabs = (TabLayout) view.findViewById(R.id.sliding_tabs);
        pager =  (ViewPager) view.findViewById(R.id.pager);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        tvStatus = (AppFontTextView) view.findViewById(R.id.tvStatus);
        ivFullScreen = (ImageView) view.findViewById(R.id.ivFullScreen);
        tvBatchName = (TextView) view.findViewById(R.id.tvBatchName);
        ivAnnotation = (ImageView) view.findViewById(R.id.ivAnnotation);
        ivTeacherNotes = (ImageView) view.findViewById(R.id.ivTeacherNotes);

        // Trim settings are applied before the null-course check so they hold even when no course
        // is bound.
        tvOverview.setTrimMode(0);
        tvOverview.setTrimLines(3);

        if (courseRes == null) {
            return ;
        }
        tvTitle.setText(courseRes.getTitle());

        if (!TextUtils.isEmpty(courseRes.getInstructor())) {
            tvInstructor.setVisibility(View.VISIBLE);
            tvInstructor.setText(courseRes.getInstructor());
        }else {
            tvInstructor.setVisibility(View.GONE);
        }
       if (!TextUtils.isEmpty(courseRes.getOverview_text())) {
           tvOverview.setVisibility(View.VISIBLE);
            tvOverview.setText(courseRes.getOverview_text());
        } else {
            tvOverview.setVisibility(View.GONE);
        }

        // The batch name shows for every grade type except self study.
        if (courseRes.getGradetype()!= CourseType.SELF_STUDY.getType()){
            tvBatchName.setVisibility(View.VISIBLE);
            tvBatchName.setText(courseRes.getGradename());
        }else{
            tvBatchName.setVisibility(View.GONE);
        }

       ivFullScreen.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               if ((CourseDetailTocActivity)getActivity()!=null) {
                   ((CourseDetailTocActivity) getActivity()).changeOrientation(true);
               }

           }
       });

       // The flag is already set, because onCreate runs before the view exists.
       ivTeacherNotes.setVisibility(pageHasTeacherNotes ? View.VISIBLE : View.GONE);
        // Reapplies the annotation icon for a page that may have arrived before the view was
        // created.
        showHideAnnotation(mCurrentPage);

        setProgressBar(courseRes);

        ivAnnotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAnnotationClick(view.getId());
            }
        });

        ivTeacherNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performAnnotationClick(view.getId());
            }
        });

    }

    /**
     * Scans every course tab. Any teacher-notes key, compared without case, turns the flag on;
     * there is no break, and duplicates only set it again.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle == null){
            return;
        }
        courseRes = (Course) bundle.getSerializable("KEY_COURSE");

        if (courseRes!=null && courseRes.getTabList() != null){
            for (KeyPair tabRes: courseRes.getTabList()){
                 if (TabsType.TEACHER_NOTES.getType().equalsIgnoreCase(tabRes.getKey())){
                     pageHasTeacherNotes = true;
                 }
            }
        }
    }

    /**
     * initViews must run first because it binds pager and mSlidingTabs. setupTabs must fill
     * tabList before the adapter gets it. The tab layout is attached only after the adapter is
     * set.
     */
    @Override
    public void onViewCreated( View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupTabs();
        myPagerAdapter = null;
        myPagerAdapter = new CourseTabPagerAdapter(getChildFragmentManager(),this,tabList);

        pager.setAdapter(myPagerAdapter);
        mSlidingTabs.setupWithViewPager(pager);
        hideActivityProgress();

    }

    @Override
    protected void updateData( Object object) {

    }

    @Override
    protected void requestAPICall() {

    }

    public void refreshTOC(){
        if (tocTabFragment != null) {
            tocTabFragment.refreshList();
        }
    }

    public void refreshTocScreen(boolean shouldClearContainer) {
        SMALog.e("refreshTocScreen called ");
        if (tocTabFragment != null) {
            tocTabFragment.callOmBookApiFirstTime();
        }

    }

    /**
     * The percentage text is always set. Completed courses show both the bar and the text.
     * Otherwise the bar shows unless progress is -2, and the text only when progress is zero or
     * more: 40 shows both, -1 shows the bar only. Neither view is ever set GONE here, so anything
     * not shown keeps its earlier visibility.
     */
    public void setProgressBar(Course course){
        if(course==null)
            return;

        String courseStatus=course.getDisplayStatus();
        tvStatus.setText(getString(R.string.completed_percentage, course.getProgress()));
        if (CourseStatus.COMPLETED.getType().equalsIgnoreCase(courseStatus) ) {
            progressBar.setVisibility(View.VISIBLE);
            tvStatus.setVisibility(View.VISIBLE);
        } else{
            if( course.getProgress() != -2){
                progressBar.setVisibility(View.VISIBLE);
            }
            if(course.getProgress() >= 0){
                tvStatus.setVisibility(View.VISIBLE);
            }
        }

        progressBar.setProgress(course.getProgress());

    }
}
