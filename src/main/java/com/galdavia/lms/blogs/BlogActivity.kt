/*
 * Hosts one blog or survey screen: the launching intent's SCREEN_TYPE extra picks the fragment,
 * which receives the same extras as its arguments, and pressing back routes through ScreenLauncher
 * to the home screen.
 */
package com.galdavia.lms.blogs

import androidx.fragment.app.Fragment

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.SinglePaneActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.blogs.framents.BlogDetailFragment
import com.galdavia.lms.blogs.framents.BlogListFragment
import com.galdavia.lms.survey.fragment.SurveyDetailFragment

class BlogActivity : SinglePaneActivity() {

    override fun getLayoutResource(): Int {
        return R.layout.content_layout
    }

    override fun createFragment(): Fragment {
        return this.getScreenFragment()
    }


    /**
     * Returns a bare Fragment when the intent has no extras or SCREEN_TYPE matches none of the
     * three types; a missing key reads as 0 from Bundle.getInt, so screenType is null only when
     * the extras themselves are null.
     */
    fun getScreenFragment(): Fragment {
        val extras = intent.extras
        var fragment: Fragment? = Fragment()
        val screenType = extras?.getInt("SCREEN_TYPE")
        if (screenType != null && screenType == ScreenType.BLOG_LISTING.getType()) {
            fragment = BlogListFragment()
            fragment.arguments = extras
        } else if (screenType != null && screenType == ScreenType.BLOG_DETAILS.getType()) {
            fragment = BlogDetailFragment()
            fragment.arguments = extras
        } else if (screenType != null && screenType == ScreenType.SURVEY.getType()) {
            fragment = SurveyDetailFragment()
            fragment.arguments = extras
        }
        return fragment!!
    }

    override fun onBackPressed() {
        ScreenLauncher.launchHomeActivity(this, true)
        super.onBackPressed()
    }


}
