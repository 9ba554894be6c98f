/*
 * Shows a book's chapter list in a RecyclerView. initViews reads the arguments, refreshes the
 * course and builds an OMbookManager with this fragment as listener, then calls init with the
 * expandable flag. onSuccess and refreshList start requestAPICall, which runs a TOCChapterTask.
 * The chapter list arriving in onTOCChapter goes to updateData, which installs a new TOCAdaptor
 * and restores the scroll position. The adaptor's download and delete requests come back through
 * the listener methods. The offline service is registered only between onStart and onStop.
 * firstCall makes onResume reload only after the first request has run.
 */
package com.galdavia.lms.ombook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OfflineContentType;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.offline.listener.OfflineOMBookListener;
import com.galdavia.lms.offline.tasks.DeleteOMBookChapterTask;
import com.galdavia.lms.ombook.adaptor.TOCAdaptor;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.stuct.OmBookChapterPage;
import com.galdavia.lms.ombook.tasks.TOCChapterTask;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class TOCFragment extends BaseFragment implements OMBookListener, OfflineOMBookListener {


    /**
     * Argument key written by newInstance and read into isExapandable.
     */
    private static final String IS_EXPANDABLE = "IS_EXPANDABLE";
    /**
     * Stays true until requestAPICall first runs, so the first onResume does not fire a duplicate
     * load.
     */
    boolean firstCall = true;
    private LinearLayoutManager layourManager;
    private RecyclerView        recyclerView;
    private OMbookManager oMbookManager;
    private Course        courseRes;
    private boolean       isStart;
    private Ombookpage    selectedPage;
    private int           omBookId;
    private TOCAdaptor    tocAdaptor;
    private int           subCourseId;
    private int           omBookVersion;
    private Ombook        ombook;
    private boolean       isExapandable;

    /**
     * Copies the caller's bundle into a new one before adding the flag, so the caller's bundle is
     * not modified.
     */
    public static TOCFragment newInstance(Bundle bundle, boolean isExpandable) {
        TOCFragment tocFragment = new TOCFragment();
        bundle = new Bundle(bundle);
        bundle.putBoolean(IS_EXPANDABLE, isExpandable);
        tocFragment.setArguments(bundle);
        return tocFragment;
    }

    @Override
    public void deleteChapter(Ombookchapter chapters) {
        if (!isAdded()) {
            return;
        }
        new DeleteOMBookChapterTask((BaseActivity) getActivity(), chapters, this).execute();
    }

    @Override
    public void downloadChapter(Ombookchapter chapters) {
        if (chapters != null && isAdded()) {
            try {
                showShortToast(getString(R.string.dowloadin_progress_please_wait));
                ScreenLauncher.launchOfflineTeachkitService(getActivity(), chapters.getOmbookid(), chapters.getCid(), false, OfflineContentType.CHAPTER);
            } catch (Exception e) {
                SMALog.e(e);
            }


        }
    }


    public Course getCourseRes() {
        return courseRes;
    }

    public int getOmBookId() {
        return omBookId;
    }

    public int getOmBookVersion() {
        return omBookVersion;
    }

    public int getSubCourseId() {
        return subCourseId;
    }

    public OMbookManager getoMbookManager() {
        return oMbookManager;
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_list;
    }

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        courseRes = (Course) bundle.getSerializable("KEY_COURSE");
        isStart = bundle.getBoolean("KEY_IS_START");
        isExapandable = bundle.getBoolean(IS_EXPANDABLE);
        selectedPage = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        omBookVersion = bundle.getInt("KEY_OMBOOK_VERSION", 0);


        if (courseRes == null) {
            SMALog.e("invalid  page object");
            return;
        }
        // Replaces the passed course with the one CourseManager returns, so the title and access
        // checks use that copy.
        courseRes = CourseManager.getCourse(courseRes);
        setTitle(courseRes.getTitle());

        // The progress indicator is hidden again in onTOCChapter, updateData or either onError.
        showActivityProgress();
        oMbookManager =
                new OMbookManager((BaseActivity) getActivity(), courseRes.getCourseid(), courseRes.getGradeid(), omBookId, subCourseId, omBookVersion, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layourManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layourManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addItemDecoration(new RecyclerDivider(2));
        // The book is captured once here and passed to every adaptor built in updateData.
        ombook = oMbookManager.getOmbook();


        // Starts loading; results arrive through the OMBookListener callbacks below.
        oMbookManager.init(isExapandable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            SMALog.d("data " + data.getExtras());
            if (isStart) {
                ScreenLauncher.launchOMBookActivity(this, courseRes, data.getExtras(), false, omBookId, -2, omBookVersion);
                getActivity().finish();
            } else {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onContentDisabled() {
        // Re-reads the course and, if access has been lost, shows a non-cancelable dialog with the
        // access info whose OK button finishes the activity.
        if (courseRes != null && isAdded()) {
            courseRes = CourseManager.getCourse(courseRes);
            if (!courseRes.isHas_access()) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity())
                        .content(courseRes.getAccess_info())
                        .positiveText(R.string.ok)
                        .cancelable(false)
                        .negativeColorRes(R.color.accent_color)
                        .positiveColorRes(R.color.colorAccent)
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                builder.build().show();
            }

        }

    }

    @Override
    public void onCourseComplete() {

    }

    @Override
    public void onCourseRemoved(String msg) {
        if (!isAdded()) {
            return;
        }
        showShortToast(msg);
        getActivity().finish();
    }

    @Override
    public void onError(VolleyError volleyError) {
        if (!isAdded()) {
            return;
        }
        showShortToast(volleyError);
        hideActivityProgress();
    }

    @Override
    public void onError(String message) {
        if (!isAdded()) {
            return;
        }
        showShortToast(message);
        hideActivityProgress();
    }

    @Override
    public void onReloadOMBook() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstCall) {
            requestAPICall();
        }

    }

    @Override
    public void onStart() {
        // Registered here and unregistered in onStop, so offline events only arrive while the
        // fragment is started.
        super.onStart();
        registerOfflineService();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterOfflineService();
    }

    @Override
    public void onSuccess(List<Ombookpage> pages) {
        if (!isAdded() || pages == null) {
            return;
        }
        requestAPICall();
    }

    @Override
    public void onSuccessDeleteChapter() {
        refreshList();
    }

    @Override
    public void onTOCChapter(List<Ombookchapter> list) {
        if (!isAdded()) {
            return;
        }
        updateData(list);
        hideActivityProgress();
    }

    @Override
    public void onTOCChapterPage(List<OmBookChapterPage> list) {
    }

    @Override
    public void onTOCPages(List<Ombookpage> list) {

    }

    @Override
    public void refreshList() {
        super.refreshList();
        if (courseRes != null && isAdded()) {
            requestAPICall();
        }

    }

    @Override
    protected void requestAPICall() {
        setTitle(courseRes.getTitle());
        new TOCChapterTask((BaseActivity) getActivity(), oMbookManager, this).execute();
        firstCall = false;
    }

    @Override
    protected void updateData(Object data) {
        try {
            setTitle(courseRes.getTitle());
            final List<Ombookchapter> list = (List<Ombookchapter>) data;
            // find current visible item
            final int currentCompleteVisibleItem;

            // -1 stands for "no row to restore", which the delayed check below skips.
            if (layourManager != null) {
                currentCompleteVisibleItem = layourManager.findFirstCompletelyVisibleItemPosition();
            } else {
                currentCompleteVisibleItem = -1;
            }
            // A new adaptor is built on each update, and the same fragment is passed in two
            // listener positions.
            tocAdaptor = new TOCAdaptor((BaseActivity) getActivity(), list, this, selectedPage, ombook, false, isExapandable, this);
            recyclerView.setAdapter(tocAdaptor);
            // scroll same item position
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (currentCompleteVisibleItem > -1 && currentCompleteVisibleItem < list.size()) {
                            recyclerView.scrollToPosition(currentCompleteVisibleItem);
                        }
                    } catch (Exception e) {
                        SMALog.e(e);
                    }
                }
            }, 100);
            hideActivityProgress();
        } catch (Exception e) {
            SMALog.e(e);
        }
    }


}
