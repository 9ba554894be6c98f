/*
 * Shows the teacher search landing list: on creation it shows the activity progress and asks a
 * TSearchLandingManger for the landing items, with this fragment as its listener. onSuccess shows
 * the zero state for a null or empty list; otherwise it makes the toolbar open the course search
 * and passes the list to updateData, which installs a new adapter. onError shows the message as a
 * toast and hides the progress.
 */
package com.galdavia.lms.teacher.home.fragments

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.SearchType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.home.adaptor.SearchLandingListAdaptor
import com.galdavia.lms.teacher.home.data.SearchLandingItem
import com.galdavia.lms.teacher.home.listeners.TSearchLandingListenr
import com.galdavia.lms.teacher.home.manger.TSearchLandingManger
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.SMALog

class TSearchLandingListFragment : BaseFragment(), TSearchLandingListenr {
    private var recyclerView: RecyclerView? = null

    override fun getLayoutView(): Int {
        return R.layout.fragment_list
    }

    override fun initViews(view: View) {
        val arguments = arguments

        setTitle(getString(R.string.type_here_to_search))
        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView!!.layoutManager = LinearLayoutManager(activity)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        recyclerView!!.addItemDecoration(RecyclerDivider(1))

        zeroStateView = ZeroStateView(
            activity as BaseActivity,
            view,
            getString(R.string.active_course_not_found),
            R.drawable.ic_zero_state_courses
        )

        recyclerView!!.setBackgroundColor(ContextCompat.getColor(activity!!, R.color.icon_color))

        // The request goes out once the views and zero state exist; replies come back through
        // onSuccess or onError.
        requestAPICall()
    }

    override fun onError(error: String) {
        // Replies that arrive after the fragment is detached are dropped.
        if (!isAdded) {
            return
        }
        showShortToast(error)
        hideActivityProgress()
    }

    override fun onSuccess(list: List<SearchLandingItem>?) {
        if (!isAdded) {
            return
        }
        if (list == null || list.isEmpty()) {
            showZeroSate()
            hideActivityProgress()
        } else {
            // The toolbar opens the course search only after a non-empty landing list has arrived;
            // an empty result leaves it without this click handler.
            toolBar?.setOnClickListener { ScreenLauncher.launchSearch(this, SearchType.T_COURSES) }

            hideZeroSate()
            updateData(list)
            hideActivityProgress()
        }
    }

    override fun requestAPICall() {
        showActivityProgress()
        TSearchLandingManger(activity as BaseActivity, this).getSearchLanding()
    }

    override fun updateData(o: Any?) {
        try {
            // The cast checks only that o is a List, because element types are erased at runtime;
            // a non-List throws here and is only logged, leaving the previous adapter in place.
            val list = o as List<SearchLandingItem>
            val adapter = SearchLandingListAdaptor(activity as BaseActivity, list)
            recyclerView?.adapter = adapter
            hideActivityProgress()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    /**
     * Title suggestions are not used on this screen, so this callback does nothing.
     */
    override fun onSuccessTCourseSuggestionTitle(suggestions: ArrayList<TCourse>) {

    }
}
