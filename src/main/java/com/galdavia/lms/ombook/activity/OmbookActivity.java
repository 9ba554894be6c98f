/*
 * Full-screen single-pane activity that builds one fragment chosen by the SCREEN_TYPE extra and
 * passes the extras bundle to it as arguments. It covers OMBook, TOC, practice, recording and
 * teacher screens plus interactive video, but no course-detail screens. Back presses go to the
 * first attached practice page or recording screen, in that order, and to the player fragment only
 * while that field holds an attached fragment. The default back behaviour runs only when none of
 * them takes the press or a close call throws.
 */
package com.galdavia.lms.ombook.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.R;
import com.galdavia.lms.assessments.fragment.RecordingFragment;
import com.galdavia.lms.base.activity.SinglePaneActivity;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.PracticePageFragment;
import com.galdavia.lms.ombook.fragment.TOCFragment;
import com.galdavia.lms.ombook.fragment.TOCPageFragment;
import com.galdavia.lms.ombook.listener.OMBookPageChangeListener;
import com.galdavia.lms.ombook.videos.InteractiveVideoFragment;
import com.galdavia.lms.teacher.ombook.fragment.TOMbookViewFragment;
import com.galdavia.lms.teacher.ombook.fragment.TTOCFragment;
import com.galdavia.lms.teacher.ombook.fragment.TTOCPageFragment;

public class OmbookActivity extends SinglePaneActivity implements OMBookPageChangeListener {

    /**
     * Kept so the activity can register itself as the page-change listener; onPageChanged below
     * ignores the callbacks.
     */
    private OMBookFragment omBookFragment;
    private PracticePageFragment practicePageFragment;
    private COPlayerFragment coPlayerFragment;
    private RecordingFragment recordingFragment;

    @Override
    public Fragment createFragment() {
        return getScreenFragment();
    }

    public Fragment getScreenFragment() {
        Bundle bundle = getIntent().getExtras();
        // Fallback blank fragment for unmatched types, including ANNOTATION, whose branch is
        // empty. A missing SCREEN_TYPE reads as 0.
        Fragment fragment = new Fragment();
        int type = bundle.getInt("SCREEN_TYPE");
        if (type == ScreenType.OMBOOK.getType()) {
            omBookFragment = new OMBookFragment();
            // Registers this activity before arguments are set; its onPageChanged is empty, so
            // page changes have no effect here.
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
            // Kept in a field so onBackPressed can route back presses to this screen while it is
            // attached.
            practicePageFragment = new PracticePageFragment();
            practicePageFragment.setArguments(bundle);
            return practicePageFragment;
        } else if (type == ScreenType.T_OMBOOK_VIEW.getType()) {
            TOMbookViewFragment fragment1 = new TOMbookViewFragment();
            fragment1.setArguments(bundle);
            return fragment1;
        } else if (type == ScreenType.AUDIO_RECORDING.getType()) {
            // Stored for the same back-press routing as the practice page.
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
        } else if (type == ScreenType.INTERACTIVE_VIDEO.getType()) {
            InteractiveVideoFragment fragment1 = new InteractiveVideoFragment();
            fragment1.setArguments(bundle);
            return fragment1;
        }
        return fragment;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.content_layout;
    }

    @Override
    protected void initViews() {
        super.initViews();
    }

    @Override
    public void onBackPressed() {
        // Any exception from a close call is printed and the default back behaviour then runs, so
        // a press never goes unhandled.
        try {
            // isAdded is checked as well as null because the fields keep their fragments after
            // detachment; without it, back would go to a screen that is no longer shown.
            if (practicePageFragment != null && practicePageFragment.isAdded()) {
                practicePageFragment.closePracticeScreen();
                return;
            }
            if (recordingFragment != null && recordingFragment.isAdded()) {
                recordingFragment.closePracticeScreen();
                return;
            }
            if (coPlayerFragment != null && coPlayerFragment.isAdded()) {
                coPlayerFragment.onBackPressed();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These run before super.onCreate because window features must be requested before content
        // is set; the window is full-screen, untitled and kept awake.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPageChanged(Ombookpage item, int position) {

    }
}
