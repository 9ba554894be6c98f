/*
 * Reads the launching intent's extras, turns the integer SCREEN_TYPE into one of the course
 * fragments, and hands it back to the single-pane base through createFragment. Each chosen
 * fragment gets the whole extras bundle as its arguments, so any keys the caller put in the intent
 * reach it unchanged. Course detail is the one type with a further choice: a pack-course flag and
 * a portrait-content setting pick between two detail fragments. A type that matches no branch
 * yields a plain Fragment with no arguments.
 */
package com.galdavia.lms.home.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.IFrameWebviewFragment;
import com.galdavia.lms.home.fragment.ClassRecordingListFragment;
import com.galdavia.lms.home.fragment.CourseDetailFragment;
import com.galdavia.lms.home.fragment.CourseDetailTocFragment;
import com.galdavia.lms.home.fragment.CourseFilterFragment;
import com.galdavia.lms.home.fragment.CourseOverviewFragment;
import com.galdavia.lms.home.fragment.CoursesListFragment;
import com.galdavia.lms.home.fragment.CoursesScheduleListFragment;
import com.galdavia.lms.home.fragment.DiscussionDetailFragment;
import com.galdavia.lms.home.fragment.DiscussionListFragment;
import com.galdavia.lms.home.fragment.PracticeRecordingDetailFragment;
import com.galdavia.lms.home.fragment.PracticeRecordingListFragment;
import com.galdavia.lms.home.fragment.TeacherNoteFragment;
import com.galdavia.lms.settings.manager.SettingManager;
import com.galdavia.lms.teacher.teachkit.fragment.TTeachKitListingFragment;

/**
 * Hosts a single course-related fragment chosen by the "SCREEN_TYPE" extra.
 */
public class CourseActivity extends com.galdavia.lms.base.activity.SinglePaneActivity {

    /**
     * The base activity obtains its single fragment here; the choice is delegated to
     * getScreenFragment so it can also be called on its own.
     */
    @Override
    public Fragment createFragment() {
        return getScreenFragment();
    }

    /**
     * Bundle.getInt returns 0 when SCREEN_TYPE is absent, so a missing extra only selects a
     * fragment if some ScreenType reports 0 as its type.
     */
    public Fragment getScreenFragment() {
        Bundle bundle = getIntent().getExtras();
        // Stays the result only when no branch below matches, and in that case no arguments are
        // attached.
        Fragment currentFragment = new Fragment();
        int screenType = bundle.getInt("SCREEN_TYPE");
        if (screenType == ScreenType.COURSE_FILTER.getType()) {
            currentFragment = new CourseFilterFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.COURSE_SCHEDULE.getType()) {
            currentFragment = new CoursesScheduleListFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.MULTIPLE_OMBOOK.getType()) {
            // MULTIPLE_OMBOOK reuses the same detail fragment that pack courses get under
            // COURSE_DETAIL; only the bundle contents differ.
            currentFragment = new CourseDetailFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.COURSE_DETAIL.getType()) {
            // An absent flag reads as false, which sends the request through the portrait-setting
            // check.
            boolean isPackCourse = bundle.getBoolean("KEY_IS_PACK_COURSE", false);
            if (isPackCourse)
                currentFragment = new CourseDetailFragment();
            else {
                // Example: COURSE_DETAIL with no pack flag and the portrait setting on gives
                // CourseDetailTocFragment; the same request with the setting off gives
                // CourseDetailFragment.
                if (SettingManager.getInstance().isAppSupportContentInPortrait()) {
                    currentFragment = new CourseDetailTocFragment();
                } else {
                    currentFragment = new CourseDetailFragment();
                }
            }
            // Set once after the inner choice so that whichever of the three detail branches ran,
            // its fragment receives the bundle.
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.TEACHER_NOTES.getType()) {
            currentFragment = new TeacherNoteFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.CLASS_RECORDINGS.getType()) {
            currentFragment = new ClassRecordingListFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.CLASS_RECORDINGS_PLAY.getType()) {
            currentFragment = new IFrameWebviewFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.MY_COURSE_LIST.getType()) {
            currentFragment = new CoursesListFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.T_TEACH_KIT_LISTING.getType()) {
            currentFragment = new TTeachKitListingFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.COURSE_OVERVIEW.getType()) {
            currentFragment = new CourseOverviewFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.DISCUSSION_LISTING.getType()) {
            currentFragment = new DiscussionListFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.DISCUSSION_DETAIL.getType()) {
            currentFragment = new DiscussionDetailFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.PRACTICE_RECORDING_LIST.getType()) {
            currentFragment = new PracticeRecordingListFragment();
            currentFragment.setArguments(bundle);
        } else if (screenType == ScreenType.PRACTICE_RECORDING_DETAILS.getType()) {
            currentFragment = new PracticeRecordingDetailFragment();
            currentFragment.setArguments(bundle);
        }
        return currentFragment;
    }
}
