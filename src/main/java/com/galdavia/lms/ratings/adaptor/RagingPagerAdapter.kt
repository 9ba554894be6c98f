package com.galdavia.lms.ratings.adaptor

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.galdavia.lms.db.PendingCourseRating
import com.galdavia.lms.ratings.RatingDelegate
import com.galdavia.lms.ratings.fragments.RatingFragment

/**
 * Pager adapter that shows one [RatingFragment] per pending course rating.
 */
@SuppressLint("WrongConstant")
class RagingPagerAdapter(fm: FragmentManager, private val list: List<PendingCourseRating>, val delegate: RatingDelegate?) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
{
    override fun getCount(): Int {return list.size}

    /**
     * Runs only when the fragment manager has no fragment for this position.
     */
    override fun getItem(position: Int): Fragment {
        val fragment = RatingFragment.getInstance(list[position])
        fragment.delegate = delegate
        return fragment
    }

    /** A page the fragment manager restored, e.g. after rotation, gets the delegate too. */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position)
        (fragment as? RatingFragment)?.delegate = delegate
        return fragment
    }

    /**
     * The default keeps existing pages in place when the data set changes.
     */
    override fun getItemPosition(`object`: Any): Int {return super.getItemPosition(`object`)}

    override fun getPageTitle(position: Int): CharSequence? {return ""}
}
