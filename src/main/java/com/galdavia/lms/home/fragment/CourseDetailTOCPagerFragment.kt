/*
 * Hosts a two-tab pager, Content and Others, on top of TabFragment. createTabContentAdapter builds
 * the adapter and passes this fragment to it. updateData, called from initViews, does nothing
 * unless that adapter already exists. Once it does, updateData rebuilds the adapter and binds the
 * pager to the sliding tabs. getPagerFragment turns a tab position into its fragment.
 */
package com.galdavia.lms.home.fragment

import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter

import com.galdavia.lms.base.enums.CourseDetailTab
import com.galdavia.lms.base.fragment.TabFragment
import com.galdavia.lms.home.adaptor.CourseDetailTOCPagerAdaptor
import com.galdavia.lms.ombook.fragment.NoContentFragment
import com.galdavia.lms.ombook.fragment.TOCFragment
import com.galdavia.lms.overview.OverviewManager.OverviewManager

class CourseDetailTOCPagerFragment : TabFragment() {
    /**
     * Tab order: position 0 is Content and position 1 is Others.
     */
    private var list : MutableList<String> = arrayListOf(CourseDetailTab.Content.type,CourseDetailTab.Others.type)
    private var myPagerAdapter: CourseDetailTOCPagerAdaptor? = null
    private var manager: OverviewManager? = null



    override fun getLayoutView(): Int {
        return 0
    }

    override fun createTabContentAdapter(): FragmentStatePagerAdapter {
        myPagerAdapter = CourseDetailTOCPagerAdaptor(this, childFragmentManager, list)
        // With two tabs, a limit of 1 keeps both pages alive.
        pager?.setOffscreenPageLimit(1);
        return myPagerAdapter!!
    }


    override fun initViews(view: View) {
        updateData(view)

    }

    override fun requestAPICall() {
        showActivityProgress()
        hideStatusBar()


    }

    override fun updateData(data: Any) {
        if (!isAdded || activity == null || myPagerAdapter == null)
            return

        showPager()
        myPagerAdapter=null
        myPagerAdapter = CourseDetailTOCPagerAdaptor(this, childFragmentManager, list)
        pager?.adapter = myPagerAdapter
        mSlidingTabs?.setViewPager(pager);
        hideActivityProgress()
    }

    override fun onTabSelected(i: Int) {

    }

    /**
     * Example: position 0 matches Content.type ignoring case and yields a TOCFragment, while
     * position 1 yields a CourseDetailOtherFragment. Both receive this fragment's arguments. A
     * position outside 0..1 throws.
     */
    fun getPagerFragment(position: Int): Fragment {
        var fragment: Fragment? = null
        val noContentFragment = NoContentFragment()
        if (list.get(position).equals(CourseDetailTab.Content.type, ignoreCase = true)) {
            fragment=TOCFragment()
        } else {
            fragment=CourseDetailOtherFragment()
        }
        fragment.arguments = arguments
        return fragment
    }

}
