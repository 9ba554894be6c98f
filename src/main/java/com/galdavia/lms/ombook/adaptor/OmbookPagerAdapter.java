/*
 * Builds the fragments of the book reader's pager from a list of Ombookpage rows. getItem picks a
 * fragment class from the page's ttype and ptype and hands it the completion listener and the
 * owning OMBookFragment. It fills the arguments with the page, its ids, the book version and the
 * position, then records the fragment in fragMap under that position. destroyItem drops the entry
 * and stops the fragment's loading. getItemPosition answers POSITION_NONE for every fragment, so a
 * notifyDataSetChanged rebuilds each page fragment from the current list.
 */
package com.galdavia.lms.ombook.adaptor;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Course;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.fragment.CheckboxFragment;
import com.galdavia.lms.ombook.fragment.ComingSoonFragment;
import com.galdavia.lms.ombook.fragment.DefaultFragment;
import com.galdavia.lms.ombook.fragment.EndOfCourseFragment;
import com.galdavia.lms.ombook.fragment.ImageFragment;
import com.galdavia.lms.ombook.fragment.NoContentFragment;
import com.galdavia.lms.ombook.fragment.OMBookBlendedSessionFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.OMBookPracticePageFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuestionFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuizFragment;
import com.galdavia.lms.ombook.fragment.PDFViewFragment;
import com.galdavia.lms.ombook.fragment.TimeSpendFragment;
import com.galdavia.lms.ombook.fragment.VideoFragment;
import com.galdavia.lms.ombook.listener.ModuleCompletionListener;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;

import java.util.HashMap;
import java.util.List;

/**
 * The pages of the learner's book reader: one page fragment per Ombookpage, chosen by the page's
 * type. Live fragments are kept by position so the reader can reach the shown page.
 */
public class OmbookPagerAdapter extends FragmentStatePagerAdapter implements IPreferenceConstants {

    private final BaseActivity context;
    private final List<Ombookpage> pages;
    private final Course course;
    /**
     * Put in every page's arguments as KEY_OMBOOK_VERSION; the same value for all pages.
     */
    private final int omBookVersion;
    private final ModuleCompletionListener listener;
    private final OMBookFragment omBookFragment;
    /**
     * Maps a position to its fragment for the pages currently created. An entry exists only
     * between getItem and destroyItem of that position, so getFragment returns null for pages
     * outside the pager's kept range.
     */
    private final HashMap<Integer, OMBookPageBaseFragment> fragMap = new HashMap<>();

    public OmbookPagerAdapter(BaseActivity context, FragmentManager fm, List<Ombookpage> pages, Course course,
                              int omBookVersion, ModuleCompletionListener listener, OMBookFragment omBookFragment) {
        super(fm);
        this.context = context;
        this.pages = pages;
        this.course = course;
        this.omBookVersion = omBookVersion;
        this.listener = listener;
        this.omBookFragment = omBookFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The entry is removed before the base class destroys the fragment, so getFragment never
        // hands out a page that is being torn down. stopLoading then halts the page's loading, and
        // an exception from it is logged instead of stopping the pager.
        OMBookPageBaseFragment fragment = fragMap.remove(position);
        super.destroyItem(container, position, object);
        try {
            if (fragment != null) {
                fragment.stopLoading();
            }
        } catch (Exception e) {
            SMALog.e(e);
        }
    }

    @Override
    public int getCount() {
        // A null list counts as an empty book, so the pager shows no pages.
        return pages == null ? 0 : pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every fragment is reported as gone, so after notifyDataSetChanged the pager asks getItem
        // again for each shown position instead of keeping fragments that hold old pages.
        return POSITION_NONE;
    }

    /** The live fragment of this position, or null when it is not made or already destroyed. */
    public OMBookPageBaseFragment getFragment(int position) {
        return fragMap.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        Ombookpage page = pages.get(position);
        OMBookPageBaseFragment f;
        Bundle b = new Bundle();
        int ptype = page.getPtype();
        // A practice page ("3") is a practice page whatever its ptype.
        if ("3".equalsIgnoreCase(page.getTtype())) {
            f = new OMBookPracticePageFragment();
        } else if (ptype == OMBookPageType.IMAGE.getType()) {
            f = new ImageFragment();
        } else if (ptype == OMBookPageType.VIDEO.getType() || ptype == OMBookPageType.AUDIO.getType()
                || ptype == OMBookPageType.INTERACTIVE.getType()) {
            f = new VideoFragment();
        } else if (ptype == OMBookPageType.MCC_CHECKBOX.getType()) {
            f = new CheckboxFragment();
        } else if (ptype == OMBookPageType.MCC_TIME.getType()) {
            f = new TimeSpendFragment();
        } else if (ptype == OMBookPageType.MCC_QUIZ.getType()) {
            f = new OMBookQuizFragment();
        } else if (ptype == OMBookPageType.MCC_ASSIGNMENT.getType()) {
            // Assignments reuse the quiz fragment. This extra argument is the only thing in the
            // arguments that separates an assignment page from a plain quiz page.
            f = new OMBookQuizFragment();
            b.putInt("KEY_OMBOOK_ASSIGENMENT", ScreenType.OMBOOK_ASSIGENMENT.getType());
        } else if (ptype == OMBookPageType.NO_CONTENT.getType()) {
            f = new NoContentFragment();
        } else if (ptype == OMBookPageType.ANIMATION.getType() || ptype == OMBookPageType.GAMES.getType()) {
            f = new ComingSoonFragment();
        } else if (ptype == OMBookPageType.END_OF_COURSE.getType()) {
            f = new EndOfCourseFragment();
        } else if (ptype == OMBookPageType.QUESTION_BANK.getType()) {
            f = new OMBookQuestionFragment();
        } else if (ptype == OMBookPageType.BLANEDED_LIVE_SESSION.getType()) {
            f = new OMBookBlendedSessionFragment();
        } else if (ptype == OMBookPageType.PDF.getType()) {
            f = new PDFViewFragment();
        } else {
            // HTML, notes, documents, SVG, web pages and SCORM.
            f = new DefaultFragment();
        }
        f.setListener(listener);
        f.setOmBookFragment(omBookFragment);
        // The whole page goes in as a serializable, next to its ids and the position, so the
        // fragment knows which pager slot it fills.
        b.putSerializable(KEY_OMBOOKPAGE, page);
        b.putInt(KEY_OMBOOK_ID, page.getOmbookid());
        b.putInt(KEY_CURRENT_POSITION, position);
        b.putInt(KEY_COURSE_ID, page.getCourseid());
        b.putInt(KEY_GRADE_ID, page.getGradeid());
        b.putInt(KEY_SUBCOURSE_ID, page.getSubcourseid());
        b.putInt(KEY_OMBOOK_VERSION, omBookVersion);
        // Without a course, the pack-course flag and the title are not put, and the page finds
        // them absent.
        if (course != null) {
            b.putBoolean(KEY_IS_PACK_COURSE, course.ispackcourse());
            b.putString(KEY_TITLE, course.getTitle());
        }
        f.setArguments(b);
        // The fragment is recorded under its position, replacing any earlier one there, so
        // getFragment(position) reaches the page just made.
        fragMap.put(position, f);
        return f;
    }
}
