package com.galdavia.lms.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.uimodule.views.SlidingTabLayout;

/**
 * A fragment made of a tab strip over a pager. A subclass supplies the pager's adapter
 * (createTabContentAdapter) and hears which tab is selected (onTabSelected). With getLayoutView()
 * returning 0 the standard layout (fragment_tab) is used; a subclass layout must hold the same
 * sliding_tabs and pager views.
 */
public abstract class TabFragment extends BaseFragment {

    protected ViewPager pager;
    protected SlidingTabLayout mSlidingTabs;

    /** The adapter giving the pager its pages and the tabs their titles. */
    protected abstract PagerAdapter createTabContentAdapter();

    /** Called with the position of the page that became selected. */
    protected abstract void onTabSelected(int position);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutView();
        rootview = inflater.inflate(layout != 0 ? layout : R.layout.fragment_tab, container, false);
        pager = rootview.findViewById(R.id.pager);
        mSlidingTabs = rootview.findViewById(R.id.sliding_tabs);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabSelected(position);
            }
        });
        pager.setAdapter(createTabContentAdapter());
        mSlidingTabs.setViewPager(pager);
        return rootview;
    }

    /** Shows the tabs and the pager (hidden until their content is ready). */
    protected void showPager() {
        if (pager != null) {
            pager.setVisibility(View.VISIBLE);
        }
        if (mSlidingTabs != null) {
            mSlidingTabs.setVisibility(View.VISIBLE);
        }
    }
}
