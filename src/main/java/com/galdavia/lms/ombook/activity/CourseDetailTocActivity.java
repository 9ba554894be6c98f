/*
 * Full-screen single-pane activity that builds one fragment chosen by the SCREEN_TYPE extra of its
 * launching intent, passing the whole extras bundle to it as arguments. Only the non-pack
 * course-detail screen is kept as courseDetailTocFragment, and the public relay methods forward
 * page changes, TOC selection, progress updates and refreshes to that fragment. Configuration
 * changes and the quiz toggle show or hide its TOC panel. In landscape, back requests portrait
 * instead of leaving. Relays do nothing for any other screen type.
 */
package com.galdavia.lms.ombook.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.assessments.fragment.RecordingFragment;
import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.home.fragment.CourseDetailFragment;
import com.galdavia.lms.home.fragment.CourseDetailTocFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.PracticePageFragment;
import com.galdavia.lms.ombook.fragment.TOCFragment;
import com.galdavia.lms.ombook.fragment.TOCPageFragment;
import com.galdavia.lms.ombook.listener.OMBookPageChangeListener;
import com.galdavia.lms.teacher.ombook.fragment.TOMbookViewFragment;
import com.galdavia.lms.teacher.ombook.fragment.TTOCFragment;
import com.galdavia.lms.teacher.ombook.fragment.TTOCPageFragment;

public class CourseDetailTocActivity extends SinglePaneActivity implements OMBookPageChangeListener {

    /**
     * Assigned only in the course-detail branch when the pack flag is false; it stays null
     * otherwise, which makes every relay below a no-op.
     */
    private CourseDetailTocFragment courseDetailTocFragment;
    private OMBookFragment omBookFragment;
    private PracticePageFragment practicePageFragment;
    private COPlayerFragment coPlayerFragment;

    /**
     * Starts false, so the first setQuizOrientation call hides the TOC and the second shows it
     * again.
     */
    private boolean isQuizPortrait = false;
    /**
     * Written only by onConfigurationChanged while courseDetailTocFragment exists; onBackPressed
     * reads it to decide between leaving and returning to portrait.
     */
    private boolean isLandscapeMode = false;
    private RecordingFragment recordingFragment;

    @Override
    public Fragment createFragment() {
        return getScreenFragment();
    }

    public Fragment getScreenFragment() {
        // The launching intent must carry extras. A missing SCREEN_TYPE key reads as 0, and the
        // same bundle becomes the arguments of whichever fragment is built.
        Bundle bundle = getIntent().getExtras();
        // Returned when the type matches no branch, including ANNOTATION, whose branch is empty,
        // so the screen shows a blank fragment.
        Fragment fragment = new Fragment();
        int type = bundle.getInt("SCREEN_TYPE");
        if (type == ScreenType.COURSE_DETAIL.getType()) {
            // A missing pack flag counts as false, which yields the TOC fragment that the relay
            // methods target.
            if (bundle.getBoolean("KEY_IS_PACK_COURSE", false)) {
                CourseDetailFragment fragment1 = new CourseDetailFragment();
                fragment1.setArguments(bundle);
                return fragment1;
            } else {
                courseDetailTocFragment = new CourseDetailTocFragment();
                courseDetailTocFragment.setArguments(bundle);
                return courseDetailTocFragment;
            }
        } else if (type == ScreenType.OMBOOK.getType()) {
            omBookFragment = new OMBookFragment();
            // The activity registers itself for page changes, but its onPageChanged does nothing,
            // so OMBook navigation is not relayed.
            omBookFragment.setOmBookPageChangeListener(this);
            omBookFragment.setArguments(bundle);
            return omBookFragment;
        } else if (type == ScreenType.TOC.getType()) {
            TOCFragment tocFragment = new TOCFragment();
            tocFragment.setArguments(bundle);
            return tocFragment;
        } else if (type == ScreenType.TOC_PAGES.getType()) {
            TOCPageFragment fragment1 = new TOCPageFragment();
            fragment1.setArguments(bundle);
            return fragment1;
        } else if (type == ScreenType.ANNOTATION.getType()) {

        } else if (type == ScreenType.PRACTICE_PAGE.getType()) {
            practicePageFragment = new PracticePageFragment();
            practicePageFragment.setArguments(bundle);
            return practicePageFragment;
        } else if (type == ScreenType.T_OMBOOK_VIEW.getType()) {
            TOMbookViewFragment fragment1 = new TOMbookViewFragment();
            fragment1.setArguments(bundle);
            return fragment1;
        } else if (type == ScreenType.AUDIO_RECORDING.getType()) {
            recordingFragment = new RecordingFragment();
            recordingFragment.setArguments(bundle);
            return recordingFragment;
        } else if (type == ScreenType.T_TOC.getType()) {
            TTOCFragment fragment1 = new TTOCFragment();
            fragment1.setArguments(bundle);
            return fragment1;
        } else if (type == ScreenType.T_TOC_PAGES.getType()) {
            TTOCPageFragment fragment1 = new TTOCPageFragment();
            fragment1.setArguments(bundle);
            return fragment1;
        }
        return fragment;
    }

    /** Toggles the quiz orientation flag and shows or hides the TOC accordingly. */
    public void setQuizOrientation() {
        isQuizPortrait = !isQuizPortrait;
        if (courseDetailTocFragment != null) {
            // The TOC is visible exactly when the quiz flag is false: after the first toggle the
            // flag is true and showHideTocFragment(false) hides it.
            courseDetailTocFragment.showHideTocFragment(!isQuizPortrait);
        }
    }

    /**
     * Forwards the chosen OMBook page to the TOC fragment; ignored when that fragment was never
     * created.
     */
    public void changeOmBookPage(Ombookpage item) {
        if (courseDetailTocFragment != null) {
            courseDetailTocFragment.changeOmBookPage(item);
        }
    }

    @Override
    public void onPageChanged(Ombookpage item, int position) {

    }

    /**
     * Moves the TOC selection to the given page; like the other relays it only reaches the
     * fragment built for the non-pack course-detail screen.
     */
    public void changeTocItem(Ombookpage item) {
        if (courseDetailTocFragment != null) {
            courseDetailTocFragment.changeTOCPage(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Normal back handling applies unless the TOC screen exists and the last configuration
        // change was landscape; in that case the press only requests portrait and the activity
        // stays open.
        if (courseDetailTocFragment == null || !isLandscapeMode) {
            super.onBackPressed();
        } else {
            changeOrientation(false);
        }
    }

    public void changeOrientation(boolean isLandscape) {
        // Either branch fixes the requested orientation, so after this call the screen no longer
        // follows device rotation.
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            //Keep portrait mode if not landscape
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the TOC; any other orientation hides it and marks landscape mode.
        // isQuizPortrait is left unchanged, so later quiz toggles still follow that flag rather
        // than the current TOC visibility.
        if (courseDetailTocFragment != null) {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                courseDetailTocFragment.showHideTocFragment(true);
                isLandscapeMode = false;
            } else {
                courseDetailTocFragment.showHideTocFragment(false);
                isLandscapeMode = true;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature only works before content is set, so these calls run ahead of
        // super.onCreate. They remove the title, make the window full-screen and keep the display
        // on while the activity is visible.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    public void updateProgress() {
        if (courseDetailTocFragment != null) {
            // Progress refresh requests from child screens reach the TOC fragment only on the
            // non-pack course-detail screen.
            courseDetailTocFragment.updateProgress();
        }
    }

    public void refreshTOC() {
        if (courseDetailTocFragment != null) {
            courseDetailTocFragment.refreshToc();
        }
    }
}
