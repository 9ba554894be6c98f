/*
 * Shows a course book's table of contents as one list of chapter and page rows, hosted by
 * CourseDetailTocActivity. initViews reads the course and book details, reloads the course through
 * CourseManager and prepares the list, but loads no content. callOmBookApiFirstTime and
 * refreshList call init on a manager that holds this fragment as its listener. A non-null list in
 * onSuccess starts TOCChapterPageTask, and onTOCChapterPage passes the rows to updateData. Page
 * taps go up to the host activity, page changes come back through onOmbookPageChanged, and the
 * offline callbacks start chapter downloads or deletions.
 */
package com.galdavia.lms.ombook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.galdavia.lms.ombook.activity.CourseDetailTocActivity;
import com.galdavia.lms.ombook.adaptor.TocChapterPageAdapter;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.stuct.OmBookChapterPage;
import com.galdavia.lms.ombook.tasks.TOCChapterPageTask;
import com.galdavia.uimodule.util.RecyclerDivider;
import com.galdavia.util.SMALog;

import java.util.List;

public class TOCTabFragment extends BaseFragment implements OMBookListener, OfflineOMBookListener {

    private int omBookId;
    private OMbookManager oMbookManager;
    private Course courseRes;
    private RecyclerView recyclerView;
    private LinearLayoutManager layourManager;
    private TocChapterPageAdapter tocAdaptor;
    private boolean isStart;
    private Ombookpage selectedPage;
    private int subCourseId;
    private int omBookVersion;
    private Ombook ombook;

    boolean firstCall = true;

    @Override
    protected void initViews(View view) {
        SMALog.e("initView Called");
        Bundle extras = getArguments();
        if (extras == null) {
            SMALog.e("empty bundle");
            return;
        }
        courseRes = (Course) extras.getSerializable("KEY_COURSE");
        // isStart decides in onActivityResult whether a chosen page opens the book screen or is
        // handed back to the caller.
        isStart = extras.getBoolean("KEY_IS_START");
        omBookId = extras.getInt("KEY_OMBOOK_ID", -1);
        selectedPage = (Ombookpage) extras.getSerializable("KEY_OMBOOKPAGE");
        subCourseId = extras.getInt("KEY_SUBCOURSE_ID", -2);
        omBookVersion = extras.getInt("KEY_OMBOOK_VERSION", 0);
        // Without a course the manager is never built here and courseRes stays null.
        if (courseRes == null) {
            SMALog.e("invalid  page object");
            return;
        }
        // The course from the arguments is replaced by CourseManager's copy, so the title and ids
        // come from that copy.
        courseRes = CourseManager.getCourse(courseRes);
        setTitle(courseRes.getTitle());

        // Progress stays visible until a chapter-page result or one of the onError callbacks hides
        // it.
        showActivityProgress();

        oMbookManager = new OMbookManager((BaseActivity) getActivity(), courseRes.getCourseid(), courseRes.getGradeid(), omBookId, subCourseId, omBookVersion, this);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layourManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layourManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerDivider(2));


    }

    public void callOmBookApiFirstTime() {

        SMALog.e("ombookid on callOmbook : " + omBookId);

        // Replaces the manager built in initViews with a new one made from the same fields, and
        // reads the book so that a newly created adapter can receive it. courseRes must be
        // non-null, so this must run after initViews has loaded a course.
        oMbookManager = new OMbookManager((BaseActivity) getActivity(), courseRes.getCourseid(), courseRes.getGradeid(), omBookId, subCourseId, omBookVersion, this);
        ombook = oMbookManager.getOmbook();

        oMbookManager.init(false);
    }

    @Override
    public void onTOCChapter(List<Ombookchapter> ombookchapterList) {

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
    public void onCourseComplete() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        SMALog.e("onActivityResult Called");
        if (!isAdded()) {
            return;
        }
        // Only request code 100 with RESULT_OK is handled, and data must then be non-null because
        // its extras are read.
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            SMALog.d("data " + data.getExtras());
            // When this screen was opened as the starting screen, the chosen extras open the book
            // activity and this screen closes. Otherwise the same intent is set as the host's
            // result before the host finishes.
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
    protected int getLayoutView() {
        return R.layout.fragment_list;

    }

    @Override
    public void onSuccess(List<Ombookpage> ombookpages) {
        if (!isAdded()) {
            return;
        }
        // A null list does nothing here, not even hiding progress.
        if (ombookpages != null) {
            requestAPICall();
        }
    }


    @Override
    protected void requestAPICall() {

        setTitle(courseRes.getTitle());
        SMALog.e("requestApi call");
        firstCall = false;
        new TOCChapterPageTask((BaseActivity) getActivity(), oMbookManager, this).execute();
    }

    @Override
    public void onTOCChapterPage(List<OmBookChapterPage> ch) {
        if (!isAdded()) {
            return;
        }
        SMALog.e("onTocChapterPage");
        updateData(ch);
        hideActivityProgress();
        // The host must be a CourseDetailTocActivity; any other activity type makes this cast
        // throw ClassCastException.
        if ((CourseDetailTocActivity) getActivity() != null) {
            ((CourseDetailTocActivity) getActivity()).updateProgress();
        }
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Init runs again only when a course and a manager exist and the fragment is attached; any
        // new data comes back through the listener callbacks.
        if (courseRes != null) {
            if (!isAdded()) {

                return;
            }
            if (oMbookManager!=null)
                oMbookManager.init(false);
        }
    }



    public void onPageClicked(Ombookpage page) {
        // The same cast rule applies: the host must be a CourseDetailTocActivity.
        if (getActivity() != null) {
            ((CourseDetailTocActivity) getActivity()).changeOmBookPage(page);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SMALog.e("onResume Called");

    }

    @Override
    protected void updateData(Object o) {
        try {
            setTitle(courseRes.getTitle());
            List<OmBookChapterPage> list = ( List<OmBookChapterPage>) o;
            // The position is taken before the adapter changes. For example, if row 7 was first
            // fully visible and the new list has 10 rows, the list is scrolled back to row 7; -1
            // skips the scroll.
            int finalCurrentVisibleItem = -1;
            if (layourManager != null) {
                finalCurrentVisibleItem = layourManager.findFirstCompletelyVisibleItemPosition();
            }
            if (tocAdaptor == null) {
                // This fragment is passed twice, once for each listener role. The offline-support
                // flag and the book are read only when the adapter is created, because later
                // refreshes pass just the new list.
                tocAdaptor = new TocChapterPageAdapter((BaseActivity) getActivity(), (List<OmBookChapterPage>) o, this,
                        selectedPage, oMbookManager, ombook, settingManager.isOfflineSupport(),this);
                recyclerView.setAdapter(tocAdaptor);
            } else {
                tocAdaptor.refreshList((List<OmBookChapterPage>) o);
            }
            final int finalCurrentVisibleItem1 = finalCurrentVisibleItem;
            // The 100 ms delay on the main looper lets the refreshed rows lay out before the
            // scroll runs. A saved index at or beyond the new size is skipped.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    try {
                        if (finalCurrentVisibleItem1 > -1 && finalCurrentVisibleItem1 < list.size()) {
                            recyclerView.scrollToPosition(finalCurrentVisibleItem1);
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

    public void updateTOCdata(Object o) {
        SMALog.e("updateTOC called");
    }

    @Override
    public void onReloadOMBook() {

    }

    @Override
    public void onContentDisabled() {
        if (courseRes != null) {
            if (!isAdded()) {
                return;
            }
            // The course is fetched again so the access flag matches the stored state. Without
            // access, a dialog that cannot be cancelled shows the access info and OK closes the
            // activity. With access nothing happens.
            courseRes = CourseManager.getCourse(courseRes);
            if (!courseRes.isHas_access()) {
                new MaterialDialog.Builder(getActivity())
                        .content(courseRes.getAccess_info())
                        .positiveText(R.string.ok)
                        .cancelable(false)
                        .negativeColorRes(R.color.accent_color)
                        .positiveColorRes(R.color.colorAccent)
                        .callback(new MaterialDialog.ButtonCallback() {

                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                getActivity().finish();
                            }
                        })
                        .build()
                        .show();
                return;
            }
        }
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
    public void onError(VolleyError error) {
        if (!isAdded()) {
            return;
        }
        showShortToast(error);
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
    public void onSuccessDeleteChapter() {
        // A deletion changes the chapter's stored state, so the manager is initialised again to
        // reload it.
        refreshList();
    }

    @Override
    public void downloadChapter(Ombookchapter ombookchapter) {
        // A null chapter or a detached fragment returns before the toast, so no service is
        // started.
        if (ombookchapter == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        try {
            showShortToast(getString(R.string.dowloadin_progress_please_wait));
            // The offline service downloads one chapter, identified by book id and chapter cid. A
            // failure to start it is only logged.
            ScreenLauncher.launchOfflineTeachkitService(getActivity(), ombookchapter.getOmbookid(), ombookchapter.getCid(), false, OfflineContentType.CHAPTER);

        } catch (Exception e) {
            SMALog.e(e);
        }

    }

    @Override
    public void deleteChapter(Ombookchapter ombookchapter) {
        if (!isAdded()) {
            return;
        }
        // This fragment is the task's listener, and onSuccessDeleteChapter then reloads the list.
        new DeleteOMBookChapterTask((BaseActivity) getActivity(), ombookchapter, this).execute();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onOmbookPageChanged(Ombookpage page) {
        if (oMbookManager == null) {
            return;
        }
        // The list scrolls to one past the page's TOC index; for example, index 4 scrolls to
        // position 5.
        final int pageIndex = oMbookManager.getPageNumber(page).getTocPageIndex();
        if (tocAdaptor != null) {
            tocAdaptor.updateSelectedPage(page);
            // The whole list is redrawn so that both the old and the new selected rows update.
            tocAdaptor.notifyDataSetChanged();
        }
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {

                    recyclerView.scrollToPosition(pageIndex + 1);
                } catch (Exception e) {
                    SMALog.e(e);
                }


            }
        }, 100);

    }
}
