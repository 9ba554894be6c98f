/*
 * Shows a course's book as swipeable pages: a ViewPager backed by OmbookPagerAdapter holds one
 * child fragment per Ombookpage, and an OMbookManager loads the pages and reports back through
 * this fragment's listener methods, where onSuccess hands them to updateData to rebuild the
 * adapter and choose the starting page. Every page change, by swipe or through
 * setPagerCurrentItem, runs onPageSelected. That method may send the pager back, records time
 * through updateTimeSpend and TimeSpendManager, then refreshes the title, page counter, annotation
 * icons and voice-over. currentPageNumber, startTime and chapterId are shared state: while
 * onPageSelected runs, currentPageNumber still names the page being left, and it is moved to the
 * new position only afterwards. Results from the table-of-contents screen (request 100) and quiz
 * submission (request 105) reload or refresh the book, and the module and course completion
 * callbacks drive time submission and navigation.
 */
package com.galdavia.lms.ombook.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.galdavia.lms.R;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.ChapterLockType;
import com.galdavia.lms.base.enums.CourseStatus;
import com.galdavia.lms.base.enums.CourseType;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.enums.TabsType;
import com.galdavia.lms.base.enums.TraversalRule;
import com.galdavia.lms.base.fragment.BaseFragment;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.base.utils.ScreenLauncher;
import com.galdavia.lms.db.Chaptertimespend;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombook;
import com.galdavia.lms.db.Ombookchapter;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.home.manager.CourseManager;
import com.galdavia.lms.ombook.activity.CourseDetailTocActivity;
import com.galdavia.lms.ombook.activity.OmbookActivity;
import com.galdavia.lms.ombook.adaptor.OmbookPagerAdapter;
import com.galdavia.lms.ombook.listener.ModuleCompletionListener;
import com.galdavia.lms.ombook.listener.OMBookListener;
import com.galdavia.lms.ombook.listener.OMBookPageChangeListener;
import com.galdavia.lms.ombook.manager.OMbookManager;
import com.galdavia.lms.ombook.manager.TimeSpendManager;
import com.galdavia.lms.ombook.manager.TmpVoiceOverManger;
import com.galdavia.lms.ombook.stuct.OmBookChapterPage;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.showcaseview.COSVData;
import com.galdavia.network.model.response.KeyPair;
import com.galdavia.network.model.response.SubmitQuizResponse;
import com.galdavia.uimodule.views.AppFontTextView;
import com.galdavia.util.DateTimeUtil;
import com.galdavia.util.SMALog;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the manager's OMBookListener, the pager's page-change listener and a
 * ModuleCompletionListener, and passes itself to the adapter as both trailing constructor
 * arguments.
 */
public class OMBookFragment extends BaseFragment implements OMBookListener, ViewPager.OnPageChangeListener, ModuleCompletionListener {
    private static final long TIME_SPEND_INFNORE_TIME = 0;
    /**
     * Page requested through the arguments or returned by the table-of-contents screen; updateData
     * uses it to pick the start index when neither resuming nor continuing to the next module.
     */
    private Ombookpage currentPage;
    private ImageView ivExpandCollapse;
    private ViewPager pager;

    private Ombook ombook;
    /**
     * Replaced as a whole by updateData, so the adapter must be rebuilt whenever this reference
     * changes, because the adapter was handed the old list.
     */
    List<Ombookpage> pages;

    private RelativeLayout viewOverlay;
    private OmbookPagerAdapter adaptor;
    private int omBookId;
    private int subCourseId;
    /**
     * Cid of the page last shown by updatePageUI; reset to empty before each load, so
     * onPageSelected skips time recording until a page has been displayed.
     */
    private String chapterId = "";
    /**
     * True once a user refresh has started; while set, updateData keeps currentPageNumber instead
     * of recomputing the start page.
     */
    private boolean ombookRfresh;
    private AppFontTextView txtvPageNumber;
    private View voiceOverButton;
    private TmpVoiceOverManger voiceOverManger;
    /**
     * Set from the current page's atn text in updatePageUI; drives both the icon and the
     * options-menu item.
     */
    private boolean pageHasAnnotation;
    /**
     * Set once in onCreate when the course tab list contains the teacher-notes tab; it does not
     * vary per page.
     */
    private boolean pageHasTeacherNotes = false;
    /**
     * Set by onClickCompleteModule so that the next updateData starts at the last accessed page;
     * cleared on every page selection.
     */
    private boolean gotoNextModulePage;
    private ImageView imgFullscreen;
    private LinearLayout topBack;
    private LinearLayout fullScreen;
    private ImageView ivAnnotation;
    private ImageView ivTeacherNotes;
    private Course course;
    /**
     * Flipped by changeOrientation and overwritten by onConfigurationChanged when portrait content
     * is supported.
     */
    private boolean isLandscape = false;
    private int omBookVersion;
    private Ombookchapter currentOMbookchapter;
    private boolean resumeOMBook;
    /**
     * Index into pages of the page on screen; it can briefly exceed pages.size() after a reload
     * returns fewer pages.
     */
    private int currentPageNumber;
    /**
     * Position selected before the current one; onPageSelected uses it to tell a VideoFragment at
     * that index that the book moved on.
     */
    private int lastPageIndex = 0;
    /**
     * Local time in milliseconds when timing of the current page began; zero makes the next
     * updateTimeSpend record nothing.
     */
    private long startTime;
    private OMbookManager oMbookManager;
    private OMBookPageChangeListener omBookPageChangeListener;
    /**
     * Debounce for the weekly-lock toast in onPageScrolled; cleared after 2000 ms or on the next
     * page selection.
     */
    private boolean callHappened;
    /**
     * Last immediate flag passed to updateTimeSpend; resumeSpendTime restarts the clock only when
     * it is true.
     */
    private boolean apiCallImidiate;
    private boolean mPageEnd;

    @Override
    protected int getLayoutView() {
        return R.layout.fragment_ombook;
    }

    /**
     * Binds views, installs an adapter over an empty list so the pager has one before data
     * arrives, and wires the buttons. Loading starts here unless the host is
     * CourseDetailTocActivity; in that host the load begins only through refreshBoomBook.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews(View rootView) {
        setHasOptionsMenu(true);

        ivExpandCollapse = (ImageView) rootView.findViewById(R.id.ivExpandCollapse);
        pager = (ViewPager) rootView.findViewById(R.id.viewpager);
        viewOverlay = rootView.findViewById(R.id.viewOverlay);
        viewOverlay.setVisibility(View.GONE);
        // Keeps one page on each side of the current page attached to the pager.
        pager.setOffscreenPageLimit(1);
        txtvPageNumber = (AppFontTextView) rootView.findViewById(R.id.txtvPageNumber);
        voiceOverButton = rootView.findViewById(R.id.voiceOverContainer);
        topBack = (LinearLayout) rootView.findViewById(R.id.topBack);
        fullScreen = (LinearLayout) rootView.findViewById(R.id.fullscreen);
        ivAnnotation = rootView.findViewById(R.id.ivAnnotation);
        ivTeacherNotes = rootView.findViewById(R.id.ivTeacherNotes);
        pages = new ArrayList<>();
        adaptor = new OmbookPagerAdapter((BaseActivity) getActivity(), getChildFragmentManager(), pages, course, omBookVersion, this, this);
        pager.addOnPageChangeListener(this);
        pager.setAdapter(adaptor);
        View fullScreenContainer = rootView.findViewById(R.id.fullscreenContainer);

        // When content may not be shown in portrait, the fullscreen control toggles the action bar
        // and swaps its icon to match; otherwise the control is hidden.
        if (!SettingManager.getInstance().isAppSupportContentInPortrait()) {
            imgFullscreen = (ImageView) rootView.findViewById(R.id.imgFullscreen);
            fullScreenContainer.setVisibility(View.VISIBLE);
            fullScreenContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActionBar().isShowing()) {
                        getActionBar().hide();
                        imgFullscreen.setImageResource(R.drawable.ic_fullscreen_exit);
                    } else {
                        getActionBar().show();
                        imgFullscreen.setImageResource(R.drawable.ic_fullscreen);
                    }
                }
            });
        } else {
            fullScreenContainer.setVisibility(View.GONE);
        }

        ivExpandCollapse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOrientation();
            }
        });

        topBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) getActivity().onBackPressed();
            }
        });
        ivTeacherNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAnnotationClick(v.getId());
            }
        });
        ivAnnotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performAnnotationClick(v.getId());
            }
        });

        // Tied to voiceOverButton; onPageSelected stops the previous page's audio and plays the
        // new page's, and onPause stops it.
        voiceOverManger = new TmpVoiceOverManger((BaseActivity) getActivity(), voiceOverButton);
        setTitle(course.getTitle());
        setSubTitle("");
        txtvPageNumber.setText("");
        ombookRfresh = false;

        // CourseDetailTocActivity triggers loading itself through refreshBoomBook.
        if (!(getActivity() instanceof CourseDetailTocActivity))
            requestAPICall();
    }

    /**
     * Maps a page to its index by pid and cid; a null or unmatched page yields index 0, so the
     * pager goes to the first page.
     */
    public void changeToPosition(Ombookpage currentPage) {
        int pageNumber = 0;
        pageNumber = getPageNumber(currentPage);
        setPagerCurrentItem(pageNumber);
    }

    /**
     * Linear scan with case-insensitive matching on both pid and cid; the first match wins. If the
     * scan throws, for example on a page with a null pid, the exception is printed and the result
     * stays 0.
     */
    private int getPageNumber(Ombookpage currentPage) {
        int pageNumber = 0;
        try {
            if (currentPage != null) {
                for (int i = 0; i < pages.size(); i++) {
                    Ombookpage page = pages.get(i);
                    if (page.getPid().equalsIgnoreCase(currentPage.getPid())
                            && page.getCid().equalsIgnoreCase(currentPage.getCid())) {
                        pageNumber = i;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pageNumber;
    }

    /**
     * The annotation button opens a dialog with the current page's atn text; the teacher-notes
     * button opens the teacher-notes screen for the whole course, not for the page.
     */
    private void performAnnotationClick(int id) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), OmbookActivity.class);
        bundle.putSerializable("KEY_COURSE", course);
        bundle.putInt("KEY_OMBOOK_ID", omBookId);
        bundle.putInt("KEY_SUBCOURSE_ID", subCourseId);
        bundle.putInt("KEY_OMBOOK_VERSION", omBookVersion);

        // Reads the page only when currentPageNumber is inside the list, for example after a
        // reload has shortened it.
        if (pages.size() > 0) {
            if (pages.size() > currentPageNumber)
                bundle.putSerializable("KEY_OMBOOKPAGE", pages.get(currentPageNumber));
        }
        switch (id) {
            case R.id.ivAnnotation:
                if (pages.size() > 0) {
                    if (pages.size() > currentPageNumber)
                        ScreenLauncher.launchStringDailog((BaseActivity) getActivity(),
                                pages.get(currentPageNumber).getAtn(), true);
                }
                break;
            case R.id.ivTeacherNotes:
                ScreenLauncher.launchTeacherNotes((BaseActivity) getActivity(), course.getCourseid(), course.getGradeid(), TabsType.TEACHER_NOTES.getType(), course.getTitle(), true);
                break;
        }
    }

    /**
     * Does nothing when offline and shows a toast instead of starting a second refresh. Setting
     * ombookRfresh makes updateData keep the current page. The reload uses init(true), whereas
     * requestAPICall uses init(false).
     */
    private void refreshOMBook() {
        if (!isNetworkConnectionAvailable()) {
            return;
        }
        if (oMbookManager.isRefreshing()) {
            showShortToast(getString(R.string.refresh_ombook_inprogress));
            return;
        }
        ombookRfresh = true;
        showShortToast(getString(R.string.refreshing_ombook));
        showActivityProgress();
        oMbookManager.init(true);
    }

    /**
     * No-op on the first page; otherwise goes through setPagerCurrentItem, so all of
     * onPageSelected's rules apply.
     */
    public void moveToPrevPage() {
        try {
            if (pages != null && currentPageNumber > 0) {
                int pos = currentPageNumber - 1;
                setPagerCurrentItem(pos);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * No-op on the last page: with 5 pages and currentPageNumber 4, the check 5 > 5 fails.
     */
    public void moveToNextPage() {
        try {
            if (pages != null && pages.size() > currentPageNumber + 1) {
                int pos = currentPageNumber + 1;
                setPagerCurrentItem(pos);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Copies the completed and pending-evaluation flags from a quiz submission into the stored
     * time-spend record of the chapter last shown (chapterId); nothing is saved when no record is
     * found.
     */
    private void saveOMBookDetails(SubmitQuizResponse.OmbookAccessAetails ombook_access_details) {
        if (oMbookManager != null && ombook_access_details != null) {
            Chaptertimespend chapter = oMbookManager.getChaptertimespend(chapterId, false);
            SMALog.d(" chapter " + chapter);
            if (chapter != null) {
                chapter.setCompleted(ombook_access_details.is_completed());
                chapter.setPendingevaluation(ombook_access_details.is_pending_evaluation());
                chapter.save();
            }
        }
    }

    /**
     * Calls onPageSelected explicitly because ViewPager fires that callback only when the item
     * actually changes. When the item does change, the pager's callback runs first and this call
     * repeats onPageSelected with currentPageNumber already equal to pos.
     */
    private void setPagerCurrentItem(int pos) {
        try {
            pager.setCurrentItem(pos, true);
            onPageSelected(pos);

        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    /**
     * Records the current page's time with immediate submission only when isStopTimer allows it,
     * then stops the voice-over before the base pause.
     */
    @Override
    public void onPause() {
        try {
            if (isStopTimer()) {
                SMALog.e("*** ON PAUSE CALLED");
                updateTimeSpend(currentPageNumber, true, false);
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
        if (voiceOverManger != null) voiceOverManger.stopVoiceOver();
        super.onPause();
    }

    /**
     * Returns true when there is no valid current page, which also makes updateTimeSpend return
     * early. Otherwise it returns true only for pages whose ttype is not "3" and whose ptype is
     * not audio, video or interactive; a video page, for example, gets false, so pausing on it
     * records nothing here.
     */
    private boolean isStopTimer() {
        boolean skip;
        if (currentPageNumber == -1 || pages == null || pages.size() == 0 || currentPageNumber >= pages.size()) {
            return true;
        }
        isRemoving();
        Ombookpage page = pages.get(currentPageNumber);
        skip = !("3".equalsIgnoreCase(page.getTtype()))
                && (page.getPtype() != OMBookPageType.AUDIO.getType())
                && (page.getPtype() != OMBookPageType.VIDEO.getType())
                && (page.getPtype() != OMBookPageType.INTERACTIVE.getType());

        return skip;
    }

    /**
     * Runs repeatedly while scrolling; when the left-hand position is the last page, the
     * weekly-lock message is shown at most once per 2-second window.
     */
    @Override
    public void onPageScrolled(int i, float position, int positionOffsetPixels) {
        if (i == pages.size() - 1) {
            if (!callHappened) {
                callHappened = true;
                // Posted on the looper of the calling thread, which for pager callbacks is the
                // main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callHappened = false;
                    }
                }, 2000);
                showChapterLockMessageForWeekly();
            }
        }
    }

    @Override
    public void onPageSelected(int pos) {
        SMALog.e("page selected : " + pos);
        // A refresh that shortened the book leaves no page to leave; the new page stands for it.
        if (pages.size() <= currentPageNumber) {
            currentPageNumber = pos;
        }
        if (pages.size() <= pos) {
            SMALog.d("IndexOutOfBoundsException  onPageSelected size " + pages.size() + " currentPageNumber " + currentPageNumber);
            return;
        }

        // Uses currentPageNumber, which at this point still names the page being left, so this is
        // that page's chapter.
        currentOMbookchapter = oMbookManager.getOmBookChapter(pages.get(currentPageNumber).getCid());
        if (voiceOverManger != null) {
            voiceOverManger.stopVoiceOver();
        }

        // Under sequential traversal, a forward move off a module-completion page of a chapter
        // that is neither completed nor pending evaluation is refused. For example, with page 3 as
        // the completion page and pos 4, the pager returns to 3. Zeroing startTime means the
        // bounce records no time.
        if (ombook.getCourse_traversal() == TraversalRule.SEQUENTIAL.getType()
                && currentOMbookchapter != null
                && currentPageNumber < pos
                && !currentOMbookchapter.isCompleted()
                && !currentOMbookchapter.isPendingevaluation()
                && pages.get(currentPageNumber).isModuleCompletionPage()) {
            startTime = 0;
            // Re-enters onPageSelected with pos equal to currentPageNumber, which passes the check
            // because currentPageNumber < pos is then false.
            setPagerCurrentItem(currentPageNumber);
            return;
        }

        mPageEnd = false;
        // When moving backwards onto an MCC checkbox or MCC time page, the pager steps back one
        // more page: going from 6 to 5 where page 5 is MCC_TIME lands on 4.
        if (currentPageNumber > pos) {
            if (pages.get(pos).getPtype() == OMBookPageType.MCC_CHECKBOX.getType() ||
                    pages.get(pos).getPtype() == OMBookPageType.MCC_TIME.getType()) {
                setPagerCurrentItem(pos - 1);
                return;
            }
        }

        // The listener hears of the change before time is recorded and before currentPageNumber
        // moves.
        if (omBookPageChangeListener != null && pages.size() > pos)
            omBookPageChangeListener.onPageChanged(pages.get(pos), pos);

        // lastPageIndex still holds the previous position here, so a video on the page being left
        // is told the new position and the page count.
        OMBookPageBaseFragment fragment = adaptor.getFragment(lastPageIndex);
        if (fragment instanceof VideoFragment) {
            ((VideoFragment) fragment).onOmBookPageChanged(pages.size(), pos);
        }
        lastPageIndex = pos;

        // An empty chapterId means no page has been shown since the last load, so there is no
        // elapsed time to charge yet.
        if (!TextUtils.isEmpty(chapterId)) {
            SMALog.e("*** ON PAGE SELECTED CALLED");
            // The skip flag is read from the page being left, but the seconds are recorded under
            // the cid and page at pos.
            updateTimeSpend(pos, false, false);
        }
        // Updated only after timing, because updateTimeSpend relies on currentPageNumber still
        // being the old page.
        currentPageNumber = pos;
        updatePageUI(pos);
        // A non-empty offline voice URL is read again through Ombookpage.getPage for the same page
        // before playback.
        String url = pages.get(pos).getOfflineVoiceUrl(getContext());
        if (!TextUtils.isEmpty(url))
            url = Ombookpage.getPage(pages.get(pos)).getOfflineVoiceUrl(getContext());
        voiceOverManger.playVoiceOver(url);
        callHappened = false;
        gotoNextModulePage = false;
        // A SCORM page refreshes its DefaultFragment through updateData(true); any other page
        // fragment gets onVisiblePage.
        BaseFragment currentFragment = adaptor.getFragment(pos);
        if (pages.get(pos).getPtype() == OMBookPageType.SCORM.getType()) {
            if (currentFragment != null && (currentFragment instanceof DefaultFragment)) {
                ((DefaultFragment) currentFragment).updateData(true);
            }
        } else {
            if (currentFragment != null) {
                currentFragment.onVisiblePage();
            }
        }
    }

    /**
     * True only when the page on screen has this pid and has assignmentId as its cid, compared
     * case-insensitively; empty arguments or an out-of-range index give false.
     */
    public boolean isScormVisible(String assignmentId, String pid) {
        boolean scormPageVisible = false;
        if (pages.size() > currentPageNumber && !TextUtils.isEmpty(assignmentId) && !TextUtils.isEmpty(pid)) {
            Ombookpage page = pages.get(currentPageNumber);
            if ((page.getPid().equalsIgnoreCase(pid) && page.getCid().equalsIgnoreCase(assignmentId)))
                scormPageVisible = true;
        }
        return scormPageVisible;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Sets the title from the page and changes the subtitle only when the chapter differs from
     * chapterId. The counter shows the manager's display index over its total, for example "3/12",
     * which need not equal pos + 1.
     */
    private void updatePageUI(int pos) {
        if (pages.size() <= pos) {
            return;
        }
        Ombookpage page = pages.get(pos);

        setTitle(page.getPtitle());
        if (!String.valueOf(page.getCid()).equalsIgnoreCase(chapterId)) {
            try {
                Ombookchapter chapter = oMbookManager.getOmBookChapter(page.getCid());
                if (chapter != null)
                    setSubTitle(chapter.getTitle());
                else
                    setSubTitle("");
            } catch (Exception e) {
                e.printStackTrace();
                SMALog.e(e);
            }
        }
        // Assigned after the comparison above, so that comparison sees the chapter of the
        // previously shown page.
        chapterId = page.getCid();
        txtvPageNumber.setText(oMbookManager.getPageNumber(page).getDisplayPageIndex() + "/"
                + oMbookManager.getTotalPages());
        pageHasAnnotation = !TextUtils.isEmpty(page.getAtn());
        updateAnnotationViews();
        if (getActivity() != null && getActivity() instanceof CourseDetailTocActivity) {
            ((CourseDetailTocActivity) getActivity()).changeTocItem(page);
        }

        // Asks the adapter for the fragment at pos and refreshes it when it tracks time spent.
        Fragment currentFragment = (Fragment) adaptor.instantiateItem(pager, pos);
        if (currentFragment instanceof TimeSpendFragment) {
            ((TimeSpendFragment) currentFragment).updateData(null);
        }
    }

    private void updateAnnotationViews() {
        ivAnnotation.setVisibility(pageHasAnnotation ? View.VISIBLE : View.GONE);
        ivTeacherNotes.setVisibility(pageHasTeacherNotes ? View.VISIBLE : View.GONE);
    }

    /**
     * Charges whole seconds since startTime: 95,400 ms becomes 95 s through integer division.
     * Nothing is charged when startTime is 0 or the clock has not advanced. Unless the call is
     * immediate, a skip page only restarts the clock. TimeSpendManager drops amounts it reports as
     * overflow for the page type. Every path past the validity checks restarts the clock, while
     * the early returns leave startTime unchanged.
     */
    private void updateTimeSpend(int pos, boolean _apiCallImidiate, boolean pauseTime) {
        // Stored before the validity checks, so even a call that records nothing decides what
        // resumeSpendTime will do.
        apiCallImidiate = _apiCallImidiate;
        long endTime;
        long spendTime;
        if (pos == -1 || pages == null || pages.size() == 0) {
            return;
        }
        if (pages.size() <= currentPageNumber) {
            return;
        }
        SMALog.d("   ispause  apiCallImidiate " + _apiCallImidiate + " position " + pos
                + " skip page " + pages.get(currentPageNumber).isSkipPage());

        endTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond();
        if (startTime > 0 && (endTime - startTime) > 0) {
            spendTime = (endTime - startTime) / 1000;
            // Guards pos against the list end; currentPageNumber was checked above.
            if (pos <= pages.size() - 1) {
                try {
                    if (!pages.get(currentPageNumber).isSkipPage()) {
                        // The last-access position moves to the page at pos unless the page being
                        // left is a skip page.
                        oMbookManager.updateLastAcces(pages.get(pos).getCid(), pages.get(pos).getPid());
                    }

                    if (!_apiCallImidiate) {
                        if (pages.get(currentPageNumber).isSkipPage()) {
                            startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond();
                            return;
                        }
                    }
                    SMALog.e("updateTimeSpend   endTime " + endTime + " startTime " + startTime
                            + " spendTime " + spendTime + " cid " + pages.get(pos).getCid());

                    if (!TimeSpendManager.getInstance().isTimeOverFlow(
                            pages.get(pos).getPtype(), spendTime)) {
                        // The pause and immediate flags are forwarded, with this fragment as the
                        // callback target for the manager's results.
                        TimeSpendManager.getInstance().updateTime((BaseActivity) getActivity(), pages
                                .get(pos).getCid(), course, ombook, spendTime, -1L, oMbookManager, pages
                                .get(pos), pauseTime, _apiCallImidiate, this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    SMALog.e(e);
                }
            }
        }
        startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond();
    }

    /**
     * Restarts the clock after resume only when the last recording was immediate, as in onPause or
     * module completion. Otherwise startTime keeps its older value, so time spent while paused on
     * such a page is included in the next recording.
     */
    public void resumeSpendTime() {
        if (apiCallImidiate)
            startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond();
        SMALog.d(" pasuedOmbook  " + apiCallImidiate + " startTime " + startTime);
    }

    public void setOmBookPageChangeListener(OMBookPageChangeListener omBookPageChangeListener) {
        this.omBookPageChangeListener = omBookPageChangeListener;
    }

    /**
     * Installs a freshly loaded page list and a new adapter over it. The start index is kept
     * during a refresh, is the last accessed page when resuming or continuing to the next module,
     * and is otherwise the index of currentPage, or 0. Clearing chapterId first means the
     * selection made here records no time, and startTime is then set fresh.
     */
    @Override
    protected void updateData(Object object) {
        chapterId = "";
        // Unchecked cast; callers must pass a List of Ombookpage.
        this.pages = (List<Ombookpage>) object;
        adaptor = new OmbookPagerAdapter((BaseActivity) getActivity(), getChildFragmentManager(), pages,
                course, omBookVersion, this, this);
        pager.setAdapter(adaptor);

        ombook = oMbookManager.getOmbook();
        ombook = OMbookManager.getOmBook(ombook);
        if (!ombookRfresh) {
            if (resumeOMBook || gotoNextModulePage)
                currentPageNumber = oMbookManager.getLastAccessPage(pages);
            else {
                if (currentPage != null) {
                    currentPageNumber = getPageNumber(currentPage);
                } else {
                    currentPageNumber = 0;
                }
            }
        }
        setPagerCurrentItem(currentPageNumber);
        // The first time an unstarted course opens its book, the start is recorded through
        // TimeSpendManager.
        if (CourseStatus.NOT_STARED.getType().equalsIgnoreCase(course.getDisplayStatus()))
            TimeSpendManager.getInstance().setOMBookStartedOn(ombook, course);
        startTime = DateTimeUtil.getCurrentLocalTimeInMilliSecond();
        hideActivityProgress();
        if (getActivity() != null && getActivity() instanceof CourseDetailTocActivity) {
            ((CourseDetailTocActivity) getActivity()).refreshTOC();
        }

    }

    /**
     * Only applies to weekly traversal in non-blended courses. currentOMbookchapter is
     * dereferenced directly, so onPageSelected must already have set it.
     */
    private void showChapterLockMessageForWeekly() {
        // if chapter is already completed and weekly lock next chapter then show error
        if (ombook == null || course == null
                || ombook.getCourse_traversal() != TraversalRule.WEEKLY.getType()
                || course.getGradetype() == CourseType.BLENDED.getType())
            return;

        Ombookchapter nextChapter = oMbookManager.getNextChapter(currentOMbookchapter.getCno());
        if (nextChapter != null && nextChapter.getLocktype() == ChapterLockType.LOCK.getType()) {
            if (currentOMbookchapter.isCompleted())
                showShortToast(getString(R.string.next_module_unlock_will_be_innext_week));
        }
    }

    /**
     * Builds one tour step for each menu view found in the action menu, in the order refresh,
     * annotation, teacher notes and table of contents, and leaves out items that are not present.
     * Nothing runs if this key's tour was already shown or another tour is showing.
     */
    @Override
    protected void showCaseView(String key) {

        super.showCaseView(key);
        if (!isShowCaseViewShow(key))
            return;
        if (showcaseViewManager != null && showcaseViewManager.isShowing())
            return;
        List<COSVData> list = new ArrayList<>();
        try {
            View v = showcaseViewManager.getActionMenuView();
            if (v != null) {
                View refresh = v.findViewById(R.id.menu_refresh);
                View annotation = v.findViewById(R.id.menu_annotation);
                View teachernotes = v.findViewById(R.id.menu_teacher_notes);
                View chapters = v.findViewById(R.id.menu_chapters);
                if (refresh != null) {
                    ViewTarget target = new ViewTarget(refresh);
                    COSVData data = new COSVData(target, getString(R.string.refresh), getString(R.string.sv_omb_refresh_content), 0);
                    list.add(data);
                }
                if (annotation != null) {
                    ViewTarget target = new ViewTarget(annotation);
                    COSVData data = new COSVData(target, getString(R.string.annotation), getString(R.string.sv_omb_annotation_content), 0);
                    list.add(data);
                }
                if (teachernotes != null) {
                    ViewTarget target = new ViewTarget(teachernotes);
                    COSVData data = new COSVData(target, getString(R.string.str_teacher_notes), getString(R.string.sv_omb_teachernote_content), 0);
                    list.add(data);
                }
                if (chapters != null) {
                    ViewTarget target = new ViewTarget(chapters);
                    COSVData data = new COSVData(target, getString(R.string.str_toc), getString(R.string.sv_omb_toc_content), 0);
                    list.add(data);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            showcaseViewManager.setList(list);
            showcaseViewManager.show();
        } catch (Exception e) {
            e.printStackTrace();
            SMALog.e(e);
        }

    }

    /**
     * Toggles the overlay between visible and gone on each call.
     */
    public void showOverlayController() {
        viewOverlay.setVisibility(viewOverlay.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /**
     * Only acts when portrait content is supported: landscape shows the fullscreen bar and page
     * number and sets the exit icon, while portrait hides them.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (SettingManager.getInstance().isAppSupportContentInPortrait()) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                isLandscape = false;
                fullScreen.setVisibility(View.GONE);
                txtvPageNumber.setVisibility(View.GONE);
            } else {
                isLandscape = true;
                fullScreen.setVisibility(View.VISIBLE);
                txtvPageNumber.setVisibility(View.VISIBLE);
                ivExpandCollapse.setImageResource(R.drawable.ic_fullscreen_exit);
            }
        }
    }

    /**
     * On an MCC quiz page the host is asked for its quiz orientation. Otherwise isLandscape is
     * flipped and the new value is passed on. Both cases only act in CourseDetailTocActivity, and
     * the flip happens only there.
     */
    public void changeOrientation() {
        if (getActivity() != null) {
            if (!pages.isEmpty() && pages.get(currentPageNumber).getPtype() == OMBookPageType.MCC_QUIZ.getType()) {
                if (getActivity() != null && getActivity() instanceof CourseDetailTocActivity) {
                    ((CourseDetailTocActivity) getActivity()).setQuizOrientation();
                }
            } else {
                if (getActivity() != null && getActivity() instanceof CourseDetailTocActivity) {
                    ((CourseDetailTocActivity) getActivity()).changeOrientation(isLandscape ^= true);
                }
            }
        }
    }

    public void closeOMBookScreen() {
        getActivity().onBackPressed();
    }

    public int getCurrentPageNumber() {
        return currentPageNumber;
    }

    /**
     * Re-reads the chapter from the manager by cid so the caller sees its latest stored state; it
     * needs currentOMbookchapter to be set already.
     */
    public Ombookchapter getCurrentOMbookchapter() {
        currentOMbookchapter = oMbookManager.getOmBookChapter(currentOMbookchapter.getCid());
        return currentOMbookchapter;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Request 100 is the table-of-contents screen opened from menu_chapters; when it returns a
     * page, that page becomes the target and the book reloads, and this path returns before super.
     * Request 105 returns a quiz submission: the quiz fragment's clicks are disabled, the chapter
     * flags are saved and the book is refreshed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent returningResult) {
        if (!isAdded()) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && requestCode == 100) {
            SMALog.d("data " + returningResult.getExtras());
            Bundle bundle = returningResult.getExtras();
            if (bundle != null) {
                Serializable object = bundle.getSerializable("KEY_OMBOOKPAGE");
                if (object != null) {
                    Ombookpage newPage = (Ombookpage) object;
                    // Clearing these flags makes the next updateData take the index of currentPage
                    // as the start page.
                    chapterId = "";
                    currentPage = newPage;
                    if (oMbookManager != null) {
                        resumeOMBook = false;
                        gotoNextModulePage = false;
                        ombookRfresh = false;
                        oMbookManager.reloadOmBook();
                    }
                    return;
                }
            }
        }

        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                if (adaptor != null) {
                    OMBookPageBaseFragment fragment = adaptor.getFragment(currentPageNumber);
                    if (fragment != null && fragment instanceof OMBookQuizFragment) {
                        ((OMBookQuizFragment) fragment).disbaleClicks();
                    }
                }
                Bundle extras = returningResult.getExtras();
                if (extras != null) {
                    SubmitQuizResponse.OmbookAccessAetails ombook_access_details = (SubmitQuizResponse.OmbookAccessAetails) extras.getSerializable("KEY_OMBOOK_ASSIGENMENT_SUBMIT");
                    SMALog.d(" ombook_access_details " + ombook_access_details);
                    saveOMBookDetails(ombook_access_details);
                    // refreshOMBook returns at once when offline, so the saved flags stand but the
                    // pages are not reloaded.
                    refreshOMBook();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, returningResult);
    }

    /**
     * Errors arriving after the fragment is detached are ignored; otherwise the message is shown
     * and the progress indicator is hidden.
     */
    @Override
    public void onError(String message) {
        if (!isAdded()) return;
        showShortToast(message);
        hideActivityProgress();
    }

    @Override
    public void onError(VolleyError error) {
        if (!isAdded()) return;
        showShortToast(error);
        hideActivityProgress();
    }

    /**
     * Wrapped in runOnUiThread so the UI work runs on the main thread. A non-pack course that
     * selects one book or has at most one book returns to the home screen; other cases go back.
     */
    @Override
    public void onCourseComplete() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    hideActivityProgress();
                    if (!course.ispackcourse() && (course.isSelectoneombook() || course.getOmbooklist().size() <= 1))
                        ScreenLauncher.launchHomeActivity((BaseActivity) getActivity(), false);
                    else
                        getActivity().onBackPressed();
                }
            });
        }

    }

    /**
     * Shows the removal message and closes the host activity, but only while the fragment is
     * attached.
     */
    @Override
    public void onCourseRemoved(String title) {
        if (!isAdded()) {
            return;
        }
        showShortToast(title);
        getActivity().finish();
    }

    /**
     * Re-reads the course; if access is gone, a non-cancelable dialog shows the access info and
     * closes the activity when confirmed.
     */
    @Override
    public void onContentDisabled() {
        if (getActivity() != null && isAdded()) {
            course = CourseManager.getCourse(course);
            if (!course.isHas_access()) {
                new MaterialDialog.Builder(getActivity())
                        .content(course.getAccess_info())
                        .positiveText(R.string.ok)
                        .cancelable(false)
                        .positiveColorRes(R.color.accent_color)
                        .negativeColorRes(R.color.colorAccent)
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                getActivity().finish();
                            }
                        })
                        .build().show();
            }


        }
    }

    /**
     * Public entry that starts the same non-refresh load that initViews starts.
     */
    public void refreshBoomBook() {
        requestAPICall();
    }

    /**
     * Sets gotoNextModulePage so the next updateData starts at the last accessed page, then
     * submits the current page's time immediately with the pause flag set.
     */
    @Override
    public void onClickCompleteModule(Ombookchapter ombookchapter) {
        gotoNextModulePage = true;
        showActivityProgress();
        SMALog.d(" onCompleteModule  " + ombookchapter.getCid());
        updateTimeSpend(currentPageNumber, true, true);
    }

    /**
     * Shows progress while TimeSpendManager completes the book; completion is reported back
     * through onCourseComplete or the error callbacks.
     */
    @Override
    public void onClickCourseComplete() {
        showActivityProgress();
        SMALog.d("onCompleteModule currentPageNumber " + currentPageNumber);
        TimeSpendManager.getInstance().completeOMBook((BaseActivity) getActivity(), course, ombook, oMbookManager, this);
    }

    /**
     * Reads the arguments, with the book id defaulting to -1, the sub-course id to -2 and the
     * version to 0. It builds the manager from the ids in the argument copy of the course, then
     * replaces the course with the copy from CourseManager, marks it resumed and saves it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle == null) {
            showShortToast(getString(R.string.errorin_ombook));
            getActivity().finish();
        }
        course = (Course) bundle.getSerializable("KEY_COURSE");
        currentPage = (Ombookpage) bundle.getSerializable("KEY_OMBOOKPAGE");
        resumeOMBook = bundle.getBoolean("RESUME_OMBOOK");
        omBookId = bundle.getInt("KEY_OMBOOK_ID", -1);
        subCourseId = bundle.getInt("KEY_SUBCOURSE_ID", -2);
        omBookVersion = bundle.getInt("KEY_OMBOOK_VERSION", 0);
        if (course == null) {
            showShortToast(getString(R.string.errorin_ombook));
            getActivity().finish();
        }
        pages = new ArrayList<>();

        oMbookManager = new OMbookManager((BaseActivity) getActivity(), course.getCourseid(),
                course.getGradeid(), omBookId, subCourseId, omBookVersion, this);
        course = CourseManager.getCourse(course);
        course.setIsresume(true);
        course.save();

        // Any tab whose key equals the teacher-notes type, compared case-insensitively, enables
        // the teacher-notes icon and menu item.
        if (course != null) {
            List<KeyPair> tabList = course.getTabList();
            if (tabList != null) {
                for (KeyPair keyPair : tabList) {
                    if (TabsType.TEACHER_NOTES.getType().equalsIgnoreCase(keyPair.getKey())) {
                        pageHasTeacherNotes = true;
                    }
                }
            }
        }
    }


    /**
     * A plain load through init(false), unlike refreshOMBook.
     */
    @Override
    protected void requestAPICall() {
        showActivityProgress();
        oMbookManager.init(false);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears existing items so the book menu is the only one shown.
        menu.clear();
        inflater.inflate(R.menu.menu_ombook, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The table-of-contents item opens OmbookActivity as the TOC screen with the course, ids,
     * current page and book, under request code 100. The other items open annotation, teacher
     * notes or refresh, and unhandled items return false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(getActivity(), OmbookActivity.class);
        bundle.putSerializable("KEY_COURSE", course);
        bundle.putInt("KEY_OMBOOK_ID", omBookId);
        bundle.putInt("KEY_SUBCOURSE_ID", subCourseId);
        bundle.putInt("KEY_OMBOOK_VERSION", omBookVersion);


        if (pages.size() > 0) {
            if (pages.size() > currentPageNumber)
                bundle.putSerializable("KEY_OMBOOKPAGE", pages.get(currentPageNumber));
        }

        switch (item.getItemId()) {
            case R.id.menu_chapters:
                bundle.putInt("SCREEN_TYPE", ScreenType.TOC.getType());
                bundle.putSerializable("KEY_OMBOOK", ombook);
                intent.putExtras(bundle);
                startActivityForResult(intent, 100);
                return true;
            case R.id.menu_annotation:
                // Reachable only when onPrepareOptionsMenu made the item visible, which requires
                // the current page to have atn text.
                ScreenLauncher.launchStringDailog((BaseActivity) getActivity(), pages.get(currentPageNumber).getAtn(), true);
                return true;
            case R.id.menu_teacher_notes:
                ScreenLauncher.launchTeacherNotes((BaseActivity) getActivity(), course.getCourseid(), course.getGradeid(), TabsType.TEACHER_NOTES.getType(), course.getTitle(), true);
                return true;
            case R.id.menu_refresh:
                refreshOMBook();
                return true;
        }
        return false;
    }

    /**
     * A null list leaves the progress indicator shown and changes nothing.
     */
    @Override
    public void onSuccess(List<Ombookpage> pages) {
        if (!isAdded()) {
            return;
        }
        if (pages != null) {
            updateData(pages);
            hideActivityProgress();
        }
    }

    /**
     * Annotation and teacher-notes visibility follow the flags set by updatePageUI and onCreate;
     * the chapters and refresh items keep their inflated state.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (!isAdded()) {
            return;
        }
        MenuItem annotatiuonItem = menu.findItem(R.id.menu_annotation);
        MenuItem teacherNotesItem = menu.findItem(R.id.menu_teacher_notes);
        MenuItem menu_chapters = menu.findItem(R.id.menu_chapters);
        MenuItem menu_refresh = menu.findItem(R.id.menu_refresh);
        if (pageHasAnnotation) {
            annotatiuonItem.setVisible(true);
        } else {
            annotatiuonItem.setVisible(false);

        }
        if (pageHasTeacherNotes) {
            teacherNotesItem.setVisible(true);

        } else {
            teacherNotesItem.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Callback from a page's script naming a chapter cid; an unknown cid is ignored.
     */
    @Override
    public void onJavaScriptClickCompleteModule(String cid) {
        SMALog.d("onJavaScriptClickIncompleteModule called " + cid);
        if (oMbookManager != null) {
            Ombookchapter ombookChapter = oMbookManager.getOmBookChapter(cid);
            if (ombookChapter != null) {
                onClickCompleteModule(ombookChapter);
            }
        }
    }

    /**
     * Jumps to the first page of the given chapter. Because currentPageNumber is set before
     * selecting, onPageSelected sees no move, so its sequential-lock and backward-MCC checks do
     * not fire for this jump.
     */
    @Override
    public void onClickIncompleteModule(Ombookchapter ombookchapter) {
        if (ombookchapter == null) {
            return;
        }
        currentPageNumber = getPageNumber(ombookchapter);
        setPagerCurrentItem(currentPageNumber);
    }

    /**
     * Returns the index of the first page whose cid matches the chapter's cid; if there is no
     * match, or the scan throws, it returns 0.
     */
    private int getPageNumber(Ombookchapter ombookchapter) {
        int pgNo = 0;
        try {
            for (int i = 0; i < pages.size(); i++) {
                Ombookpage page = pages.get(i);
                if (page.getCid().equalsIgnoreCase(ombookchapter.getCid())) {
                    pgNo = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pgNo;
    }

    /**
     * Runs on the main thread. A blended course whose current chapter has a live session gets a
     * full re-init. Otherwise the lock message may show, the book reloads, and the pager advances
     * one page past the last accessed one: if the last access is 7, it moves to 8 when that
     * exists.
     */
    @Override
    public void onReloadOMBook() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (course.getGradetype() == CourseType.BLENDED.getType()
                            && (currentOMbookchapter != null)
                            && currentOMbookchapter.getLive_session() == 1) {
                        oMbookManager.init(true);
                    } else {
                        showChapterLockMessageForWeekly();

                        oMbookManager.reloadOmBook();
                        hideActivityProgress();
                        SMALog.d("onCompleteModule currentPageNumber " + currentPageNumber);
                        currentPageNumber = oMbookManager.getLastAccessPage(pages);
                        SMALog.d("onCompleteModule post currentPageNumber " + currentPageNumber);
                        moveToNextPage();
                    }

                    if (getActivity() != null && getActivity() instanceof CourseDetailTocActivity) {
                        ((CourseDetailTocActivity) getActivity()).updateProgress();
                    }
                }
            });
        }
    }

    /**
     * Restarts the time-spend clock if the last recording was immediate.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumeSpendTime();
    }

    @Override
    public void onTOCPages(List<Ombookpage> pages) {

    }

    @Override
    public void onTOCChapterPage(List<OmBookChapterPage> chapterPages) {

    }

    @Override
    public void onTOCChapter(List<Ombookchapter> chapters) {

    }

    /**
     * Starts time uploading with the current book, which is still null before the first load; it
     * is paired with stopUploading in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        TimeSpendManager.getInstance().startUploading(ombook, null, oMbookManager);
    }

    @Override
    public void onStop() {
        TimeSpendManager.getInstance().stopUploading();
        super.onStop();
    }
}
