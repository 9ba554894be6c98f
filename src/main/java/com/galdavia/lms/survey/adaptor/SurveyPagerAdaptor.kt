/*
 * Supplies one page per survey to a view pager. Each page is a SurveyWebviewFragment built from
 * the survey at that position and handed the shared SurveyListener, so completion callbacks from
 * any page reach the same delegate.
 */
package com.galdavia.lms.survey.adaptor

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galdavia.lms.db.Survey
import com.galdavia.lms.survey.fragment.SurveyWebviewFragment
import com.galdavia.lms.survey.listenr.SurveyListener

/**
 * Only the current page's fragment is resumed; pages beside it are held at started.
 */
@SuppressLint("WrongConstant")
class SurveyPagerAdaptor(fm: FragmentManager, private val list: List<Survey>, val delegate: SurveyListener?) : FragmentPagerAdapter(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getCount(): Int {
        return list.size
    }

    /**
     * Called only for a position whose fragment the manager doesn't hold yet, and the delegate is
     * set before the fragment is added.
     */
    override fun getItem(position: Int): Fragment {
            return SurveyWebviewFragment.getInstance(list[position]).apply {
                delegate = this@SurveyPagerAdaptor.delegate
            }
    }

    /** Pages are kept by survey, so a reload that brings other surveys makes new pages. */
    override fun getItemId(position: Int): Long {
        return list[position].sid
    }

    /** A page the fragment manager restored, e.g. after rotation, gets the delegate too. */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        (fragment as? SurveyWebviewFragment)?.delegate = delegate
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence {
        return ""
    }

    /**
     * The default result treats every existing page as unchanged when the data set changes.
     */
    override fun getItemPosition(`object`: Any): Int {
        return super.getItemPosition(`object`)
    }
}
