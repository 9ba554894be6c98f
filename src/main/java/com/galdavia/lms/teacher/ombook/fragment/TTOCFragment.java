/*
 * Table-of-contents screen that lists a book's chapters in a vertical RecyclerView. initViews
 * reads the ids and the selected page from the arguments, loads the book from the local DB and
 * starts the view manager. When the manager reports cached pages, this fragment asks it for
 * chapters, and the chapter list arrives in onSuccessOMBookChapters, which builds or refreshes the
 * adapter. A RESULT_OK reply to request code 100 closes the hosting activity.
 */
package com.galdavia.lms.teacher.ombook.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.teacher.ombook.TOMBooViewListener;
import com.galdavia.lms.teacher.ombook.adaptor.TTOCAdaptor;
import com.galdavia.lms.teacher.ombook.manager.TOMBookViewManger;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class TTOCFragment extends BaseFragment implements TOMBooViewListener {

    private int courseId;
    private int batchId;
    private int omBookId;
    private int subCourseId;
    private int omBookVersion;
    private String courseTitle;
    /**
     * When true, a successful result for request 100 finishes the activity without passing any
     * data back.
     */
    private boolean isStart;

    private RecyclerView recyclerView;

    private LinearLayoutManager layourManager;
    private TTOCAdaptor tocAdaptor;
    private Ombookpage selectedPage;
    private TOMBookViewManger manger;
    private Ombook ombook;


    /**
     * Stays true until requestAPICall first runs; onResume re-runs requestAPICall only after that,
     * so the first resume never does.
     */
    boolean firstCall = true;

    @Override
    protected void initViews(View v) {
        hideStatusBar();
        Bundle bundle = getArguments();
        // Without arguments the method stops before manger, recyclerView and ombook are assigned.
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        courseId = bundle.getInt("KEY_COURSE_ID", -1);
        batchId = bundle.getInt("KEY_GRADE_ID", -1);
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        // A missing sub-course id defaults to -2, unlike the -1 used for the other ids.
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        courseTitle = bundle.getString("KEY_TITLE", "");
        isStart = bundle.getBoolean("KEY_IS_START");
        selectedPage = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");

        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        omBookVersion = bundle.getInt("KEY_OMBOOK_VERSION", 0);
        setTitle(courseTitle);
        showActivityProgress();

        manger = new TOMBookViewManger((BaseActivity) getActivity(), courseId, batchId, omBookId, this);

        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);


        layourManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layourManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDivider(2));
        // The book is read before init so it is already available to pass to the adapter when
        // chapters arrive.
        ombook = manger.getCacheManger().getOmBookFromDB(omBookId);
        manger.init(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            SMALog.d("data " + data.getExtras());
            // A start-screen launch ends without a result; otherwise the returned data becomes
            // this activity's result.
            if (isStart) {
                getActivity().finish();
            } else {
                getActivity().setResult(Activity.RESULT_OK, data);
                getActivity().finish();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void refreshList() {
        // Skips the reload when the fragment is detached; requestAPICall here only resets the
        // title and clears firstCall, it does not fetch anything.
        super.refreshList();
        if (!isAdded()) {
            return;
        }

        requestAPICall();
    }

    @Override
    protected void requestAPICall() {
        setTitle(courseTitle);
        firstCall = false;
    }


    @Override
    protected void updateData(Object object) {
        try {
            setTitle(courseTitle);
            final List<Ombookchapter> list = (List<Ombookchapter>) object;
            // -1 means no position was captured; findFirstCompletelyVisibleItemPosition also
            // returns -1 when no row is fully shown.
            int currentVisibleItem = -1;

            if (layourManager != null) {
                currentVisibleItem = layourManager.findFirstCompletelyVisibleItemPosition();
            }

            // The adapter is created once, with the selected page, the book and the offline flag;
            // later calls only swap its list.
            if (tocAdaptor == null) {
                tocAdaptor = new TTOCAdaptor((BaseActivity) getActivity(), list, this, selectedPage, ombook, settingManager.isOfflineSupport());
                recyclerView.setAdapter(tocAdaptor);
            } else {
                tocAdaptor.refreshList(list);
            }

            final int finalCurrentVisibleItem = currentVisibleItem;
            // Restores the saved scroll position after a 100 ms delay, and only if it still
            // exists: if row 7 was the first fully visible row and the new list has 5 chapters, no
            // scroll happens because 7 is out of range.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (finalCurrentVisibleItem > -1 && finalCurrentVisibleItem < list.size()) {
                            recyclerView.scrollToPosition(finalCurrentVisibleItem);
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


    @Override
    public void onSuccessOMBookChapters(List<? extends Ombookchapter> chapters) {
        updateData(chapters);
        hideActivityProgress();
    }

    @Override
    public void onErrorCacheOMbook(String errorMsg) {
        showShortToast(errorMsg);
        hideActivityProgress();
    }

    @Override
    public void onOMBookNotFound() {
        showShortToast(getString(R.string.errorin_ombook));
        hideActivityProgress();
    }

    @Override
    public void onSuccessOMBooks(List<? extends Ombook> oMbooks) {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstCall) requestAPICall();
    }

    @Override
    public void onSuccessCacheOMBookChapterPages(List<? extends Ombookpage> pages) {
        // Cached pages trigger a chapter request; in this class updateData is reached only through
        // onSuccessOMBookChapters.
        manger.getChapters();
    }
}
