/*
 * Picks the single fragment this activity hosts from the SCREEN_TYPE int in the intent extras, and
 * hands the whole extras bundle to it as arguments. Types that match no branch fall back to an
 * empty Fragment.
 */
package com.galdavia.lms.catalog

import androidx.fragment.app.Fragment

import com.galdavia.lms.base.activity.SingleActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.blogs.framents.BlogDetailFragment
import com.galdavia.lms.catalog.fragment.CCourseTOCFragment
import com.galdavia.lms.catalog.fragment.CatalogCourseDetailFragment
import com.galdavia.lms.catalog.fragment.CatalogListFragment

class CatalogCourseDetailActivity : SingleActivity() {
    override fun createFragment(): Fragment {
        return getScreenFragment()
    }
    fun getScreenFragment(): Fragment {
        val bundle = intent.extras
        var mFragment: Fragment = Fragment()
        // Bundle.getInt returns 0 when the key is missing, so screenId is null only when there are
        // no extras at all. Extras without SCREEN_TYPE give 0, which matches a branch only if some
        // ScreenType maps to 0.
        val screenId = if (bundle == null) null else bundle!!.getInt("SCREEN_TYPE")
        if (screenId != null && screenId == ScreenType.CATALOG_COURSE.getType()) {
            mFragment = CatalogListFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.CATALOG_COURSE_DETAILS.getType()) {
            mFragment = CatalogCourseDetailFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.COURSE_DETAIL_TOC.getType()) {
            mFragment = CCourseTOCFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.BLOG_DETAILS.getType()) {
            mFragment = BlogDetailFragment()
            mFragment.setArguments(bundle)
        }

        return mFragment
    }

}
