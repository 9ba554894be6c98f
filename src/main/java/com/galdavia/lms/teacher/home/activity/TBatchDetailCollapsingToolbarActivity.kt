/*
 * Hosts a single fragment chosen by the SCREEN_TYPE integer in the launching intent's extras,
 * handing that fragment the whole extras bundle as its arguments.
 */
package com.galdavia.lms.teacher.home.activity

import androidx.fragment.app.Fragment

import com.galdavia.lms.base.activity.SingleActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.blogs.framents.BlogDetailFragment
import com.galdavia.lms.catalog.fragment.CatalogCourseDetailFragment
import com.galdavia.lms.survey.fragment.SurveyDetailFragment
import com.galdavia.lms.teacher.batches.fragment.TBatchDetailWithCollapsingToolBarFragment

class TBatchDetailCollapsingToolbarActivity : SingleActivity() {

    override fun createFragment(): Fragment {
        return  getScreenFragment()
    }

    fun getScreenFragment(): Fragment {
        // If SCREEN_TYPE matches none of the four types, this empty Fragment with no arguments is
        // returned.
        var fragment: Fragment = Fragment()
        // The intent must carry extras; the !! throws when it has none.
        val bundle=intent.extras!!
        val type =bundle.getInt("SCREEN_TYPE")
        if (type == ScreenType.T_COURSE_BATCH_DEATIL.type) {
            fragment = TBatchDetailWithCollapsingToolBarFragment()
            fragment.arguments = bundle
        } else if (type == ScreenType.CATALOG_COURSE_DETAILS.type) {
            fragment = CatalogCourseDetailFragment()
            fragment.arguments = bundle
        }else if (type == ScreenType.BLOG_DETAILS.type) {
            fragment = BlogDetailFragment()
            fragment.arguments = bundle
        }
        else if(type == ScreenType.SURVEY.type){
            fragment= SurveyDetailFragment()
            fragment.arguments = bundle
        }


        return  fragment
    }

}
