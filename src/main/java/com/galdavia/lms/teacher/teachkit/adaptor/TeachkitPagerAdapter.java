/*
 * Supplies a view pager with one fragment per teach kit page, choosing the fragment class from the
 * page type. getItem builds the fragment and passes it the page, teach kit id, position, book and
 * subcourse ids and the teach kit detail screen type as arguments. It also records the fragment in
 * fragMap by position. destroyItem stops the fragment's loading and drops it from the map, so
 * getFragment finds a page only while its fragment is alive. Because getItemPosition returns
 * POSITION_NONE, the pager rebuilds all pages whenever the data set changes.
 */
package com.galdavia.lms.teacher.teachkit.adaptor;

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
import com.galdavia.lms.db.teacher.TTeachkitpage;
import com.galdavia.lms.ombook.fragment.DefaultFragment;
import com.galdavia.lms.ombook.fragment.EndOfCourseFragment;
import com.galdavia.lms.ombook.fragment.ImageFragment;
import com.galdavia.lms.ombook.fragment.NoContentFragment;
import com.galdavia.lms.ombook.fragment.NotSupportedContentFragment;
import com.galdavia.lms.ombook.fragment.OMBookBlendedSessionFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.fragment.OMBookQuestionFragment;
import com.galdavia.lms.ombook.fragment.PDFViewFragment;
import com.galdavia.lms.ombook.fragment.VideoFragment;
import com.galdavia.lms.teacher.teachkit.fragment.TTeachkitStartFragment;
import com.galdavia.util.IPreferenceConstants;
import com.galdavia.util.SMALog;

import java.util.HashMap;
import java.util.List;

public class TeachkitPagerAdapter extends FragmentStatePagerAdapter implements IPreferenceConstants {
    private final List<TTeachkitpage> pages;
    private BaseActivity context;
    private final int teachkitId;
    private final OMBookFragment omBookFragment;
    /**
     * Live fragments keyed by pager position; getItem adds entries and destroyItem removes them.
     */
    private HashMap<Integer, OMBookPageBaseFragment> fragMap;

    public TeachkitPagerAdapter(final BaseActivity context, FragmentManager fm,
                                final List<TTeachkitpage> pages, final int teachkitId, final OMBookFragment omBookFragment) {
        super(fm);
        this.fragMap = new HashMap<>();
        this.context = context;
        this.pages = pages;
        this.teachkitId = teachkitId;
        this.omBookFragment = omBookFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object item) {
        try {
            OMBookPageBaseFragment fragment = (OMBookPageBaseFragment) item;
            super.destroyItem(container, position, item);
            fragment.stopLoading();
            fragMap.remove(position);
        } catch (Exception e) {
            SMALog.e(e);
            super.destroyItem(container, position, item);
        }
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    /**
     * Returns null for a position whose fragment has not been built yet or has already been
     * destroyed.
     */
    public OMBookPageBaseFragment getFragment(int position) {
        return fragMap.get(position);
    }

    // Forces every page to be recreated when the data set changes.
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int pageno) {
        OMBookPageBaseFragment frag;
        Bundle bundle = new Bundle();

        final Ombookpage page = pages.get(pageno);

        // AUDIO reuses VideoFragment, and ANIMATION and GAMES get the not-supported page. Any type
        // not listed falls back to DefaultFragment.
        if (page.getPtype() == OMBookPageType.START.getType()) {
            frag = new TTeachkitStartFragment();
        } else if (page.getPtype() == OMBookPageType.IMAGE.getType()) {
            frag = new ImageFragment();
        } else if (page.getPtype() == OMBookPageType.VIDEO.getType()) {
            frag = new VideoFragment();
        } else if (page.getPtype() ==
                OMBookPageType.AUDIO.getType()) {
            frag = new VideoFragment();
        } else if (page.getPtype() == OMBookPageType.NO_CONTENT.getType()) {
            frag = new NoContentFragment();
        } else if (page.getPtype() == OMBookPageType.QUESTION_BANK.getType()) {
            frag = new OMBookQuestionFragment();
        } else if (page.getPtype() == OMBookPageType.END_OF_COURSE.getType()) {
            frag = new EndOfCourseFragment();
        } else if (page.getPtype() == OMBookPageType.BLANEDED_LIVE_SESSION.getType()) {
            frag = new OMBookBlendedSessionFragment();
        } else if (page.getPtype() == OMBookPageType.PDF.getType()) {
            frag = new PDFViewFragment();
        } else if (page.getPtype() == OMBookPageType.ANIMATION.getType()
                || page.getPtype() == OMBookPageType.GAMES.getType()) {
            frag = new NotSupportedContentFragment();
        } else {
            frag = new DefaultFragment();
        }
        // Every fragment receives the same shared book fragment, whatever its page type.
        frag.setOmBookFragment(omBookFragment);
        bundle.putSerializable("KEY_OMBOOKPAGE", page);
        bundle.putInt("KEY_TEACHKIT_ID", teachkitId);
        // The pager index is passed unchanged, so the first page receives 0.
        bundle.putInt("KEY_CURRENT_POSITION", pageno);
        bundle.putInt("KEY_OMBOOK_ID", page.getOmbookid());
        bundle.putInt("KEY_SUBCOURSE_ID", page.getSubcourseid());
        bundle.putInt("KEY_SCREEN_TYPE", ScreenType.T_TEACHKIT_DEATAIL.getType());

        frag.setArguments(bundle);
        // This entry is what getFragment looks up. A page rebuilt at the same position replaces
        // the older entry.
        fragMap.put(pageno, frag);

        return frag;
    }
}
