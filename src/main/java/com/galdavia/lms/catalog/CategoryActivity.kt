/*
 * Chooses which catalog fragment this single-pane activity shows from the SCREEN_TYPE int in the
 * intent extras, and lays it out in content_layout. createFragment delegates to getScreenFragment,
 * which compares the value against each ScreenType in turn. It then creates the matching fragment
 * and passes it the full extras bundle. A type that matches nothing yields a plain empty Fragment.
 */
package com.galdavia.lms.catalog

import androidx.fragment.app.Fragment

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.SinglePaneActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.catalog.fragment.CCourseTOCFragment
import com.galdavia.lms.catalog.fragment.CCourseTOCPageFragment
import com.galdavia.lms.catalog.fragment.CPackCourseListFragment
import com.galdavia.lms.catalog.fragment.CatalogCourseDetailFragment
import com.galdavia.lms.catalog.fragment.CatalogListFragment
import com.galdavia.lms.catalog.fragment.EnrollWebviewFragment
import com.galdavia.lms.catalog.fragment.PreviewPageFragment

class CategoryActivity : SinglePaneActivity() {
    override fun createFragment(): Fragment {
        return getScreenFragment()
    }
    fun getScreenFragment(): Fragment {
        val bundle = intent.extras
        var mFragment: Fragment = Fragment()
        // A missing SCREEN_TYPE key reads as 0 rather than null; only absent extras give null.
        val screenId = if (bundle == null) null else bundle!!.getInt("SCREEN_TYPE")
        // Four types map to CatalogListFragment. Since the bundle still holds SCREEN_TYPE, that
        // fragment receives which of the four was asked for.
        if (screenId != null && screenId == ScreenType.CATALOG_COURSE_LISTING.getType()) {
            mFragment = CatalogListFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.CATALOG_COURSE.getType()) {
            mFragment = CatalogListFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.SUB_CATEGORY_LIST.getType()) {
            mFragment = CatalogListFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.SUB_CATEGORY_COURSE.getType()) {
            mFragment = CatalogListFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.CATALOG_COURSE_DETAILS.getType()) {
            mFragment = CatalogCourseDetailFragment()
            mFragment.setArguments(bundle)
        } else if (screenId != null && screenId == ScreenType.ENROLL.getType()) {
            mFragment = EnrollWebviewFragment()
            mFragment.setArguments(bundle)
        }else if (screenId != null && screenId == ScreenType.COURSE_DETAIL_TOC.getType()) {
            mFragment = CCourseTOCFragment()
            mFragment.setArguments(bundle)
        }else if (screenId != null && screenId == ScreenType.COURSE_DETAIL_TOC_PAGE.getType()) {
            mFragment = CCourseTOCPageFragment()
            mFragment.setArguments(bundle)
        }else if (screenId != null && screenId == ScreenType.COURSE_PREVIEW_TOC_PAGE.getType()) {
            mFragment = PreviewPageFragment()
            mFragment.setArguments(bundle)
        }else if(screenId != null && screenId == ScreenType.COURSE_DETAIL_PACK_COURSE.getType()){
            mFragment = CPackCourseListFragment()
            mFragment.setArguments(bundle)
        }
        // If no branch matched, the empty Fragment created above is returned unchanged.
        return mFragment
    }

    override fun getLayoutResource(): Int {
        return R.layout.content_layout
    }
}
