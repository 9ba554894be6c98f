/*
 * Supplies the pages of a ViewPager2 on a course detail screen, one per tab label in the list. The
 * label equal to the Content type gets a table-of-contents fragment and every other label a
 * generic one, both built from the host fragment's arguments.
 */
package com.galdavia.lms.home.adaptor

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.galdavia.lms.base.enums.CourseDetailTab
import com.galdavia.lms.home.fragment.CourseDetailOtherFragment
import com.galdavia.lms.ombook.fragment.TOCFragment

class CDTapAdapter(val fragment: Fragment, val list: List<String>) : FragmentStateAdapter(
    fragment.activity!!
) {
    override fun createFragment(position: Int): Fragment {
         return if (list.get(position) == CourseDetailTab.Content.type) {
             TOCFragment.newInstance(fragment.arguments, true)
        } else {
             CourseDetailOtherFragment.newInstance(fragment.arguments)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
