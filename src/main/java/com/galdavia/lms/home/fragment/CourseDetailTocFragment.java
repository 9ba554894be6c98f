/*
 * Hosts a course screen with an OMBook reader in one container and a CourseDetailTabFragment in a
 * detail container, and hands this fragment's own arguments to both. initViews reads the course
 * and screen type, creates a CourseDetailManager with this fragment as its listener, starts
 * loading through requestAPICall and commits both children. The listener callbacks for no book,
 * one book, several books and pack courses all lead to updateData, which refreshes both children,
 * the title and the subtitle. When a course needs one book chosen from several,
 * onSuccessSelectOMBookFromList first asks the user. hardRfresh is shared state: swipe refresh
 * sets it, it is passed to manager.init, and completeRefresh clears it.
 */
package com.galdavia.lms.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.db.PackCourse;
import com.galdavia.lms.home.listener.OMBookChooserListener;
import com.galdavia.lms.home.listener.PackActivateListener;
import com.galdavia.lms.home.manager.CourseDetailManager;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.showcaseview.COSVData;
import com.galdavia.util.SMALog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class CourseDetailTocFragment extends BaseFragment implements OMBookChooserListener, PackActivateListener, SwipeRefreshLayout.OnRefreshListener {


    /**
     * Stops the book-selection dialog from opening again on later callbacks; initViews resets it.
     */
    private boolean dailogShown = false;
    private Course course;
    /**
     * Replaced each time getOmBookFragment runs; page changes and refreshes go to the latest
     * instance.
     */
    private OMBookFragment omBookFragment;
    private CourseDetailTabFragment courseDetailTabFragment;
    private LinearLayout llContainerDetail;
    /**
     * Read from "SCREEN_TYPE"; Bundle.getInt gives 0 when the key is absent.
     */
    private int screenType;
    /**
     * Stays null unless the share button was set up, so showHideTocFragment checks it.
     */
    private FloatingActionButton fab;
    private CourseDetailManager manager;
    private CourseManager courseManager;
    /**
     * Starts from the portrait-content setting and goes to manager.init on the next load.
     */
    private boolean hardRfresh=SettingManager.getInstance().isAppSupportContentInPortrait();

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_course_detail_toc;
    }

    /**
     * The reader gets the same arguments Bundle instance that is later given to the detail
     * fragment.
     */
    private Fragment getOmBookFragment(){

        omBookFragment  = new OMBookFragment();
        omBookFragment.setArguments(getArguments());

        return omBookFragment;

    }

    @Override
    protected void initViews(View view) {

        llContainerDetail = (LinearLayout) view.findViewById(R.id.containerDetail);

        // A missing bundle or course returns before the manager is created, so no load starts and
        // no children are added.
        Bundle bundle = getArguments();
        if (bundle == null) {
            SMALog.e("empty bundle");
            return ;
        }

        course = (Course) bundle.getSerializable("KEY_COURSE");
        screenType = bundle.getInt("SCREEN_TYPE");


        if (course == null) {
            SMALog.e("invalid  course object");
            return ;
        }

        String status = course.getDisplayStatus();


        setTitle(course.getTitle());
        setSubTitle(status);

        // the share button is only shown in one specific app build
        if (getActivity().getPackageName().equalsIgnoreCase("example.lms.partner")) {
            fab = ((SinglePaneActivity) getActivity()).showFloatingActionButton();
            fab.setImageDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.ic_share_white_24dp));
            ((SinglePaneActivity) getActivity()).setFloatingActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScreenLauncher.launchShareApp(getActivity());
                }
            });
        }


        // Passing this fragment as listener routes the manager's results into the callbacks below.
        manager = new CourseDetailManager((BaseActivity) getActivity(), course, this);
        courseManager = new CourseManager((BaseActivity) getActivity(),null,null,false,null);

        dailogShown = false;

        // Loading starts before the children are committed. Both children are added in two
        // separate replace transactions.
        requestAPICall();
        courseDetailTabFragment = new CourseDetailTabFragment();
        courseDetailTabFragment.setArguments(getArguments());
        getChildFragmentManager().beginTransaction().replace(R.id.containerOmBook, getOmBookFragment()).commit();
        getChildFragmentManager().beginTransaction().replace(R.id.containerDetail, courseDetailTabFragment).commit();
        setHomeAsUp();
    }


    /**
     * The action bar is hidden, but the toolbar's navigation click still goes to the activity's
     * back handling.
     */
    private void setHomeAsUp() {
        getActionBar().hide();
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getToolBar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Runs when any load callback arrives. The course is fetched again so the subtitle shows its
     * latest display status. completeRefresh then clears the hard-refresh flag and hides the
     * progress shown by requestAPICall.
     */
    @Override
    protected void updateData( Object object) {
        if(!isAdded())
            return;

        if (courseDetailTabFragment != null) {
            courseDetailTabFragment.refreshTocScreen(true);
        }

        if(omBookFragment!=null){
            omBookFragment.refreshBoomBook();
        }
        course = CourseManager.getCourse(course);
        String status = course.getDisplayStatus();

        setTitle(course.getTitle());
        setSubTitle(status);


        completeRefresh();
        showCaseView("PREF_CH_COURSE_DETAILS");
        registerAnalyticsEvent("CourseEventAnalytics",getClass().getName(),course.getTitle());

    }

    private void completeRefresh(){

        hardRfresh=false;

        hideActivityProgress();
    }

    /**
     * Gets the course again, shows the activity progress and hands the current hardRfresh value to
     * manager.init. The progress is hidden later by completeRefresh or refreshToc.
     */
    @Override
    protected void requestAPICall() {
        if(!isAdded())
            return;

        course = CourseManager.getCourse(course);

        course.isHas_access();

        showActivityProgress();

        if (screenType == ScreenType.MULTIPLE_OMBOOK.getType()) {
            manager.init(hardRfresh);
        } else {
            manager.init(hardRfresh);
        }
    }

    /**
     * Returns if this key's showcase is not due or one is already showing. Errors from setting the
     * list or showing it are logged and not rethrown.
     */
    @Override
    protected void showCaseView(String prefKey){

        super.showCaseView(prefKey);

        if(!isShowCaseViewShow(prefKey)){
            return;
        }

        if (showcaseViewManager != null && (showcaseViewManager != null && showcaseViewManager.isShowing())) {
            return;
        }


        ArrayList<COSVData> cosvDatas = new ArrayList<>();
        if (showcaseViewManager!=null) {
            try {
                showcaseViewManager.setList(cosvDatas);
                showcaseViewManager.show();
            } catch (Exception ex) {
                ex.printStackTrace();
                SMALog.e(ex);
            }

        }
    }

    @Override
    public void onSuccessPackCourse(List<PackCourse> courses) {

        if (!isAdded()) {
            return;
        }
        updateData(null);
    }

    @Override
    public void onNoOMBook() {
        if (!isAdded()) {
            return;
        }

        updateData(null);
    }

    @Override
    public void onSingleOMBook() {
        if (!isAdded()) {
            return;
        }
        updateData(null);
    }

    @Override
    public void onSuccessMultipleOMBook(List<Ombook> ombooks) {
        if (!isAdded()) {
            return;
        }

        updateData(null);
    }

    /**
     * The dialog opens only if the course requires one book, none is chosen yet and there is more
     * than one book: three books with none chosen list three titles. Otherwise the flow goes on as
     * a single book.
     */
    @Override
    public void onSuccessSelectOMBookFromList(final List<Ombook> ombooks) {

        if (!isAdded()) {
            return;
        }

        course = CourseManager.getCourse(course);
        hideActivityProgress();

        if (course.getSelectoneombook() && !course.isSelected() && ombooks.size() > 1) {

            if (dailogShown) {
                return;
            }
            List<String> thumbnails = new ArrayList<>();
            for (Ombook ombook : ombooks) {
                thumbnails.add(ombook.getTitle());
            }
            // autoDismiss(false) and cancelable(false) keep the dialog open until a title is saved
            // or Cancel is pressed, and Cancel closes the activity.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.select_course)
                    .items(thumbnails)
                    .autoDismiss(false)
                    .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {
                        @Override
                        public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                            // Returning false with no title chosen keeps the dialog open.
                            if (TextUtils.isEmpty(text)) {
                                return false;
                            }
                            saveSelectOneOMBook(ombooks, which, text);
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

            // Progress is cleared while the dialog waits; the flag stops repeat dialogs on later
            // callbacks.
            completeRefresh();
            dailogShown = true;
        } else {
            // execute that single book
            onSingleOMBook();
        }
    }


    /**
     * Finds the book by title, ignoring case, and takes the first match, so duplicate titles
     * resolve to the first. If no title matches, null is saved with the course. Marking the course
     * selected keeps the dialog from opening on later loads, and onSingleOMBook then refreshes
     * through updateData.
     */
    private void saveSelectOneOMBook(List<Ombook> ombooks, int position, CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Ombook ombook = null;
        for (Ombook obm : ombooks) {
            if (text.toString().equalsIgnoreCase(obm.getTitle())) {
                ombook = obm;
                break;
            }
        }
        course.setSelected(true);
        manager.saveSelectedOMBook(course, ombook);
        onSingleOMBook();
    }

    /**
     * completeRefresh clears the hard-refresh flag before the progress is shown again.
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
     * Errors show a toast and end the refresh, which clears the flag and hides the progress.
     */
    @Override
    public void onError(String message) {
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
        completeRefresh();

    }

    @Override
    public void showMessage(String message) {
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
    }

    @Override
    public void onError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
        completeRefresh();
    }

    /**
     * The detail container and the share button are shown or hidden together.
     */
    public void showHideTocFragment(boolean isEnable){
        llContainerDetail.setVisibility((isEnable) ? View.VISIBLE : View.GONE);

        if(fab!=null) {
            if (isEnable)
                fab.show();
            else
                fab.hide();
        }
    }

    /**
     * Relays a page from the reader side to the tab fragment.
     */
    public void changeTOCPage(Ombookpage page) {
        if (courseDetailTabFragment != null) {
            courseDetailTabFragment.changeTOCPage(page);
        }
    }

    /**
     * Relays a page choice to the reader fragment.
     */
    public void changeOmBookPage(Ombookpage ombookpage){
        if (omBookFragment!=null){
            omBookFragment.changeToPosition(ombookpage);
        }
    }


    /**
     * Does nothing when detached, with no pack, before the manager exists, or with no network
     * connection. onSuccessPackActivation reloads the course afterwards.
     */
    @Override
    public void activatePackourse(PackCourse packCourse) {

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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()){
            return;
        }
        // Only request code 107 triggers a reload, and the reload runs before the superclass
        // handles the result.
        if (requestCode == 107){
            SMALog.d("onActivityResult need refresh");
            requestAPICall();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * callback after activation of course
     */
    @Override
    public void onSuccessPackActivation() {
        requestAPICall();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Shows the message, then closes the whole activity.
     */
    @Override
    public void onCourseRemoved(String message) {
        if (!isAdded()){
            return;
        }
        showShortToast(message);
        getActivity().finish();
    }

    /**
     * for swipe refresh
     */
    @Override
    public void onRefresh() {
        // called when swipe refresh triggers
        hardRfresh=true;
        // The flag set above goes to manager.init inside requestAPICall, and the next
        // completeRefresh clears it.
        requestAPICall();
    }

    /**
     * Refreshes the TOC list and hides any progress shown when the load began.
     */
    public void refreshToc(){
        if(courseDetailTabFragment!=null){
            courseDetailTabFragment.refreshTOC();
        }
        hideActivityProgress();
    }

    public void updateProgress(){
        // The local variable hides the field, so the fresh course goes only to the progress bar;
        // the field is not updated.
        Course course = CourseManager.getCourse(this.course);
        if (courseDetailTabFragment!=null){
            courseDetailTabFragment.setProgressBar(course);
        }
    }
}
