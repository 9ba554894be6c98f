/*
 * Feeds a classic ViewPager whose pages are built by the owning CourseDetailTOCPagerFragment and
 * titled from the list. Because the count is the list size, getPagerFragment is called for
 * positions from 0 to list size minus one.
 */
package com.galdavia.lms.home.adaptor

import android.annotation.SuppressLint

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.galdavia.lms.home.fragment.CourseDetailTOCPagerFragment

@SuppressLint("WrongConstant")
class CourseDetailTOCPagerAdaptor(val fragment: CourseDetailTOCPagerFragment, fm: FragmentManager, private var list: List<String>) : FragmentStatePagerAdapter(fm) {
    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): Fragment {
        return fragment.getPagerFragment(position)
    }

    /**
     * Keeps the default answer, which leaves existing pages in place when the data set changes.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return list[position]
    }
}
