/*
 * Supplies tabbed ViewPager pages: the KeyPair list sets the page count and each tab's title from
 * its value, while CourseDetailTabFragment builds the fragment for each position. As a
 * FragmentStatePagerAdapter it may drop page fragments and call getItem again to recreate them.
 */
package com.galdavia.lms.home.adaptor;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galdavia.lms.home.fragment.CourseDetailTabFragment;
import com.galdavia.network.model.response.KeyPair;

import java.util.List;

public class CourseTabPagerAdapter extends FragmentStatePagerAdapter {

    private CourseDetailTabFragment fragment;
    private List<KeyPair> list;

    public CourseTabPagerAdapter(FragmentManager fragmentManager, CourseDetailTabFragment fragment, List<KeyPair> list) {
        super(fragmentManager);
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragment.getPagerFragment(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);

    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list.get(position).getValue();
    }

}
