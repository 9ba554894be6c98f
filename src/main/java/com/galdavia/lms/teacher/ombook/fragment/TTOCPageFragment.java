/*
 * Page list for one book chapter, shown in a vertical RecyclerView. initViews takes the chapter
 * and the selected page from the arguments, re-reads the chapter from the cache by its cid, and
 * calls requestAPICall, which shows progress and asks the manager for that chapter's pages. The
 * pages come back through onSuccessCacheOMBookChapterPages into updateData, which builds the
 * adapter once and afterwards only refreshes it. A download event repeats the request.
 */
package com.galdavia.lms.teacher.ombook.fragment;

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
import com.galdavia.lms.teacher.ombook.adaptor.TTOCPageAdaptor;
import com.galdavia.lms.teacher.ombook.manager.TOMBookViewManger;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class TTOCPageFragment extends BaseFragment implements TOMBooViewListener {

    private int courseId;
    private int batchId;
    private int omBookId;
    private int subCourseId;
    private String courseTitle;

    private RecyclerView recyclerView;
    private LinearLayoutManager layourManager;
    private TTOCPageAdaptor tocAdaptor;
    private Ombookchapter ombookchapter;
    private Ombookpage selectPage;
    private TOMBookViewManger oMbookManager;


    @Override
    protected void initViews(View v) {
        hideStatusBar();
        Bundle bundle = getArguments();
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        // Both objects arrive serialized in the arguments; the chapter is later replaced by the
        // cached copy with the same cid.
        ombookchapter = (Ombookchapter) bundle.getSerializable("KEY_OMBOOK_CHAPTER");
        selectPage = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");

        courseId = bundle.getInt("KEY_COURSE_ID", -1);
        batchId = bundle.getInt("KEY_GRADE_ID", -1);
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        courseTitle = bundle.getString("KEY_TITLE", "");
        bundle.getInt("KEY_OMBOOK_VERSION", 0);
        // Without a chapter there is no cid to load by, so setup stops before the list and the
        // manager are created.
        if (ombookchapter == null) {
            SMALog.e("invalid  ombookchapter object");
            return;
        }
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        layourManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layourManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDivider(2));
        oMbookManager = new TOMBookViewManger((BaseActivity) getActivity(), courseId, batchId, omBookId, this);
        ombookchapter = oMbookManager.getCacheManger().getOmBookChapter(ombookchapter.getCid());
        requestAPICall();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is locked to landscape before the base class's onCreate runs.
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
    protected void requestAPICall() {
        try {
            showActivityProgress();
            // -2 is passed as the skip value for the page request; any exception here is only
            // printed.
            oMbookManager.getChapterPages(ombookchapter.getCid(), -2);
            setTitle(courseTitle);
            setSubTitle(ombookchapter.getTitle());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void updateData(Object object) {
        try {
            final List<Ombookpage> list = (List<Ombookpage>) object;
            // -1 means no position was captured; it is also the value returned when no row is
            // fully visible.
            int currentVisibleItem = -1;

            if (layourManager != null) {
                currentVisibleItem = layourManager.findFirstCompletelyVisibleItemPosition();
            }
            // Built once with the selected page, the cache manager and the chapter; later results
            // only refresh its list.
            if (tocAdaptor == null) {
                tocAdaptor = new TTOCPageAdaptor((BaseActivity) getActivity(), list, this, selectPage, oMbookManager.getCacheManger(), ombookchapter);
                recyclerView.setAdapter(tocAdaptor);
            } else {
                tocAdaptor.refreshList(list);
            }
            final int finalCurrentVisibleItem = currentVisibleItem;
            // Scrolls back to the saved row after 100 ms only if that row still exists: saved row
            // 3 with a 10-page list scrolls to 3, while saved row 12 is ignored.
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
        } catch (
                Exception e) {
            SMALog.e(e);
        }

    }


    /**
     * Chapter, book and error callbacks do nothing here; this screen reacts only to page results.
     */
    @Override
    public void onSuccessOMBookChapters(List<? extends Ombookchapter> chapters) {
    }

    @Override
    public void onSuccessOMBooks(List<? extends Ombook> oMbooks) {

    }

    @Override
    public void onDownload(Bundle information) {
        super.onDownload(information);
        // After a download the chapter's pages are fetched again.
        requestAPICall();
    }

    @Override
    public void onErrorCacheOMbook(String errorMsg) {

    }

    @Override
    public void onOMBookNotFound() {

    }

    @Override
    public void onSuccessCacheOMBookChapterPages(List<? extends Ombookpage>


                                                         pages) {
        // Results that arrive after the fragment is detached are dropped, as are null page lists.
        if (!isAdded()) {
            return;
        }
        if (pages != null)
            updateData(pages);
    }
}
