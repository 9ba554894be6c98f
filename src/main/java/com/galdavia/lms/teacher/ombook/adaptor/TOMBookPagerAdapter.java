/*
 * Supplies one fragment per book page to a ViewPager, choosing the fragment class from the page's
 * types and passing the page and its ids as arguments. getItem builds each fragment and records it
 * in fragMap by position, destroyItem stops it and forgets it, and getFragment lets callers reach
 * the live fragment for a position. Because getItemPosition reports every fragment as gone, a data
 * set change makes the pager rebuild all pages through getItem.
 */
package com.galdavia.lms.teacher.ombook.adaptor;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.base.enums.OMBookPageType;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.base.fragment.OMBookPageBaseFragment;
import com.galdavia.lms.db.Ombookpage;
import com.galdavia.lms.ombook.fragment.CheckboxFragment;
import com.galdavia.lms.ombook.fragment.DefaultFragment;
import com.galdavia.lms.ombook.fragment.EndOfCourseFragment;
import com.galdavia.lms.ombook.fragment.ImageFragment;
import com.galdavia.lms.ombook.fragment.NoContentFragment;
import com.galdavia.lms.ombook.fragment.NotSupportedContentFragment;
import com.galdavia.lms.ombook.fragment.OMBookBlendedSessionFragment;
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

public class TOMBookPagerAdapter extends FragmentStatePagerAdapter implements IPreferenceConstants {
    private final List<Ombookpage> pages;
    private final int ombookid;
    private final ModuleCompletionListener listener;
    /**
     * Maps a position to the fragment currently created for it; an entry exists only between
     * getItem and destroyItem for that position.
     */
    private HashMap<Integer, OMBookPageBaseFragment> fragMap = new HashMap<Integer, OMBookPageBaseFragment>();
    private BaseActivity context;

    public TOMBookPagerAdapter(BaseActivity context, FragmentManager fm, List<Ombookpage> pages, int ombookid, ModuleCompletionListener listener) {
        super(fm);
        this.context = context;
        this.pages = pages;
        this.ombookid = ombookid;
        this.listener = listener;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        try {
            // The cast comes first, so an object that is not a page fragment goes straight to the
            // catch, which still lets the base class tear it down.
            OMBookPageBaseFragment obj = (OMBookPageBaseFragment) object;
            super.destroyItem(container, position, object);
            // Called after the base class has removed the fragment, to stop whatever the page was
            // loading.
            obj.stopLoading();
            fragMap.remove(position);
        } catch (Exception e) {
            SMALog.e(e);
            super.destroyItem(container, position, object);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE: always recreate pages on data change
        return -2;
    }

    public OMBookPageBaseFragment getFragment(int position) {
        // Returns null when the page at that position is not currently created.
        return fragMap.get(position);
    }

    @Override
    public Fragment getItem(int position) {

        Ombookpage tempPage = pages.get(position);
        OMBookPageBaseFragment f = null;
        Bundle b = new Bundle();

        // The ttype check runs before every ptype check, so a page with ttype "3" always gets the
        // practice fragment, whatever its ptype.
        if ("3".equalsIgnoreCase(tempPage.getTtype())) {
            f = new OMBookPracticePageFragment();
        } else if (tempPage.getPtype() == OMBookPageType.IMAGE.getType()) {
            f = new ImageFragment();
        } else if (tempPage.getPtype() == OMBookPageType.VIDEO.getType()) {
            f = new VideoFragment();
        } else if (tempPage.getPtype() == OMBookPageType.AUDIO.getType()) {
            // Audio pages reuse the video fragment.
            f = new VideoFragment();
        } else if (tempPage.getPtype() == OMBookPageType.MCC_CHECKBOX.getType()) {
            f = new CheckboxFragment();
        } else if (tempPage.getPtype() == OMBookPageType.MCC_TIME.getType()) {
            f = new TimeSpendFragment();
        } else if (tempPage.getPtype() == OMBookPageType.MCC_QUIZ.getType()) {
            f = new OMBookQuizFragment();
        } else if (tempPage.getPtype() == OMBookPageType.MCC_ASSIGNMENT.getType()) {
            // Assignment pages reuse the quiz fragment; the extra int in the bundle is what sets
            // them apart.
            f = new OMBookQuizFragment();
            b.putInt("KEY_OMBOOK_ASSIGENMENT", ScreenType.OMBOOK_ASSIGENMENT.getType());
        } else if (tempPage.getPtype() == OMBookPageType.NO_CONTENT.getType()) {
            f = new NoContentFragment();
        } else if (tempPage.getPtype() == OMBookPageType.ANIMATION.getType() || tempPage.getPtype() == OMBookPageType.GAMES.getType()) {
            f = new NotSupportedContentFragment();
        } else if (tempPage.getPtype() == OMBookPageType.END_OF_COURSE.getType()) {
            f = new EndOfCourseFragment();
        } else if (tempPage.getPtype() == OMBookPageType.QUESTION_BANK.getType()) {
            f = new OMBookQuestionFragment();
        } else if (tempPage.getPtype() == OMBookPageType.BLANEDED_LIVE_SESSION.getType()) {
            f = new OMBookBlendedSessionFragment();
        } else if (tempPage.getPtype() == OMBookPageType.PDF.getType()) {
            f = new PDFViewFragment();
        } else {
            // Any ptype not matched above falls through to the default fragment, so f is never
            // null below.
            f = new DefaultFragment();
        }
        // The listener is set on the instance rather than stored in the arguments.
        f.setListener(listener);
        // Every fragment gets the same argument keys: the page itself, the book id, the pager
        // position and the page's course, grade and subcourse ids.
        b.putSerializable("KEY_OMBOOKPAGE", tempPage);
        b.putInt("KEY_OMBOOK_ID", ombookid);
        b.putInt("KEY_CURRENT_POSITION", position);
        b.putInt("KEY_COURSE_ID", tempPage.getCourseid());
        b.putInt("KEY_GRADE_ID", tempPage.getGradeid());
        b.putInt("KEY_SUBCOURSE_ID", tempPage.getSubcourseid());
        f.setArguments(b);
        // Recorded so getFragment can return it; a later getItem for the same position replaces
        // the entry.
        fragMap.put(position, f);
        return f;
    }
}
