/*
 * Hosts only the course preview page inside content_layout. When SCREEN_TYPE in the extras equals
 * COURSE_PREVIEW_TOC_PAGE it shows PreviewPageFragment with the extras as arguments; otherwise it
 * shows an empty Fragment.
 */
package com.galdavia.lms.catalog

import androidx.fragment.app.Fragment

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.SinglePaneActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.catalog.fragment.PreviewPageFragment

class TransparentActivity : SinglePaneActivity() {
    override fun createFragment(): Fragment {
        return getScreenFragment()
    }
    fun getScreenFragment(): Fragment {
        val bundle = intent.extras
        var mFragment: Fragment = Fragment()
        // A missing key reads as 0 through getInt, so only absent extras make screenId null.
        val screenId = if (bundle == null) null else bundle!!.getInt("SCREEN_TYPE")
        if (screenId != null && screenId == ScreenType.COURSE_PREVIEW_TOC_PAGE.getType()) {
            mFragment = PreviewPageFragment()
            mFragment.setArguments(bundle)
        }
        return mFragment
    }

    override fun getLayoutResource(): Int {
        return R.layout.content_layout
    }
}
