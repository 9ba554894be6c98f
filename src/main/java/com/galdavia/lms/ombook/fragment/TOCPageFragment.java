/*
 * Shows the pages of one chapter as a vertical list. initViews reads the chapter, the selected
 * page and the course ids from the arguments, builds an OMbookManager, swaps the chapter for the
 * manager's copy by its cid and starts a TOCPageTask. The task answers through onTOCPages, which
 * passes a non-null list to updateData. updateData creates the adapter on the first result,
 * refreshes it on later ones and restores the scroll position. onDownload sends the same request
 * again.
 */
package com.galdavia.lms.ombook.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DefaultItemAnimator;

import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.adaptor.TOCPageAdaptor;
import com.galdavia.lms.ombook.listener.TOCPageListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.tasks.TOCPageTask;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class TOCPageFragment extends BaseFragment implements TOCPageListener {

    private OMbookManager oMbookManager;
    private int subCourseId;
    private int courseId;
    private int batchId;
    private RecyclerView recyclerView;

    private Ombookchapter ombookchapter;
    private LinearLayoutManager layourManager;
    private TOCPageAdaptor tocAdaptor;
    private Ombookpage selectPage;
    private String title;
    private int omBookId;

    @Override
    protected void initViews(View view) {
        Bundle bundle = getArguments();
        // Without arguments nothing is set up, so recyclerView, layourManager and oMbookManager
        // all stay null.
        if (bundle == null) {
            SMALog.e("empty bundle");
            return;
        }
        ombookchapter = (Ombookchapter) bundle.getSerializable("KEY_OMBOOK_CHAPTER");
        selectPage = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        // Missing ids fall back to -2, or -1 for the book id, and reach OMbookManager unchanged.
        courseId = bundle.getInt("KEY_COURSE_ID", -2);
        batchId = bundle.getInt("KEY_GRADE_ID", -2);
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        int omBookVersion = bundle.getInt("KEY_OMBOOK_VERSION", 0);
        title = bundle.getString("KEY_TITLE", "");

        // A null chapter stops setup before the list and manager exist, so no request is sent from
        // here.
        if (ombookchapter == null) {
            SMALog.e("invalid  ombookchapter object");
            return;
        }
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layourManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layourManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDivider(2));


        oMbookManager = new OMbookManager((BaseActivity) getActivity(), courseId, batchId, omBookId, subCourseId, omBookVersion, null);
        // The chapter from the arguments is used only for its cid; the manager's copy replaces it,
        // and the task, the adapter and the subtitle all use that copy.
        ombookchapter = oMbookManager.getOmBookChapter(ombookchapter.getCid());
        requestAPICall();
    }

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_list;

    }

    @Override
    public void onDownload(Bundle bundle) {
        super.onDownload(bundle);
        requestAPICall();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerOfflineService();
    }

    @Override
    public void onStop() {
        super.onStop();
        unRegisterOfflineService();
    }

    @Override
    public void onTOCPages(List<Ombookpage> ombookpages) {
        // Task results can arrive after the fragment has been detached, and the views must not be
        // touched then.
        if (!isAdded()) {
            return;
        }
        if (ombookpages != null) {
            updateData(ombookpages);
        } else {
            // A null result only hides progress, and the list already shown stays as it is.
            hideActivityProgress();
        }
    }

    @Override
    protected void requestAPICall() {
        // If starting the task throws, the trace is printed and nothing hides the progress shown
        // just before.
        try {
            showActivityProgress();
            new TOCPageTask((BaseActivity) getActivity(), oMbookManager, ombookchapter, -2, this).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void updateData(Object o) {
        try {

            final List<Ombookpage> list = (List<Ombookpage>) o;

            // The position is read before the adapter changes. For example, if row 5 was the first
            // fully visible row, the list is scrolled back to 5 after the refresh. A value of -1
            // means no row was fully visible or there is no layout manager.
            final int finalCurrentVisibleItem = layourManager != null
                    ? layourManager.findFirstCompletelyVisibleItemPosition() : -1;
            setTitle(title);
            setSubTitle(ombookchapter.getTitle());
            // The first result builds the adapter with the saved selected page and chapter. Later
            // results only go through refreshList, so the same adapter instance stays on the list.
            if (tocAdaptor == null) {
                tocAdaptor = new TOCPageAdaptor((BaseActivity) getActivity(), (List<Ombookpage>) o, null,
                        selectPage, oMbookManager, ombookchapter, false);
                recyclerView.setAdapter(tocAdaptor);
            } else {
                tocAdaptor.refreshList((List<Ombookpage>) o);
            }
            // Restore the previous scroll position once the list has been laid out
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The saved index is checked against the new list size. A list that shrank
                        // to 3 rows with a saved position of 5 is not scrolled.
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
}
