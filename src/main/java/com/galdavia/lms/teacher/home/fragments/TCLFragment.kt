/*
 * Shows a teacher's courses in one RecyclerView, filtered by a search string when one is passed in
 * the arguments. initViews reads the arguments, sets up the views and an empty adapter, then calls
 * refreshData. refreshData builds a TCourseManager with this fragment as its listener, and results
 * come back through onSuccess, onError or onFilterNotFound. onSuccess merges active and inactive
 * courses, with header rows, into one list and swaps in a new adapter. Pull-to-refresh is enabled
 * only while the first row is fully visible, and the start field times each step for log output.
 */
package com.galdavia.lms.teacher.home.fragments

import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ItemType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.home.adaptor.TTeachKitLAdaptor
import com.galdavia.lms.teacher.home.listeners.TCourseListener
import com.galdavia.lms.teacher.home.manger.TCourseManager
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

import java.util.ArrayList

class TCLFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
    TCourseListener {
    private var adapter: TTeachKitLAdaptor? = null
    /**
     * Rebuilt on every refreshData call, so requestAPICall depends on refreshData having run
     * first; initViews does this.
     */
    private var manger: TCourseManager? = null
    private var exactSearch: Boolean = false
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var mRecyclerViewActive: RecyclerView? = null
    /**
     * Empty means the unfiltered list. Non-empty passes true as init's second argument, hides the
     * account menu item and keeps refresh disabled after loading.
     */
    private var searchString: String = ""
    private var tvActiveCourse: AppFontTextView? = null
    private var tvLoadMore: AppFontTextView? = null
    private lateinit var layoutManger: LinearLayoutManager
    /**
     * Timestamp in milliseconds, reset after each logged step, so each timing log shows the time
     * since the previous step.
     */
    private var start: Long =0

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_mycourses
    }

    override fun updateData(o: Any) {

    }

    override fun initViews(view: View) {

        // With no arguments, searchString stays empty and the title falls back to the app name.
        var bundle = arguments
        if (bundle != null) {
            searchString =
                bundle.getString("KEY_SEARCH_STRING", "")
            exactSearch =
                bundle.getBoolean("KEY_EXACT_SEARCH", false)
            setTitle(searchString)
        } else {
            setTitle(getString(R.string.app_name))
        }
        setHasOptionsMenu(true)
        if (TextUtils.isEmpty(searchString)) {
            setBackButtonASSearch()
        }
        mRecyclerViewActive = view.findViewById<View>(R.id.recyclerViewActiveCourse) as RecyclerView


        tvLoadMore = view.findViewById<View>(R.id.tvLoadMore) as AppFontTextView
        mSwipeRefreshLayout = view.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout

        setSwipeTORefreshColor(mSwipeRefreshLayout)
        mSwipeRefreshLayout?.setOnRefreshListener(this)


        mRecyclerViewActive?.let {
            val dividerHeight = AppUtil.convertDpToPixel(
                AppUtil.dividerDp,
                activity
            )
            val divider = RecyclerDivider(dividerHeight)
            it.addItemDecoration(divider)
        }

        layoutManger = LinearLayoutManager(activity)

        mRecyclerViewActive?.setLayoutManager(layoutManger)
        mRecyclerViewActive?.setNestedScrollingEnabled(false)
        // Starts disabled; the scroll listener or completeRefresh turns it on later.
        mSwipeRefreshLayout?.setEnabled(false)

        // Shown through showZeroSate when a load finds no courses or the filter matches nothing.
        zeroStateView = ZeroStateView(
            activity as BaseActivity, view, getString(R.string.active_course_not_found), R.drawable.ic_zero_state_courses
        )
        tvActiveCourse?.setVisibility(View.GONE)

        tvLoadMore?.setVisibility(View.GONE)
        mRecyclerViewActive?.setVisibility(View.GONE)
        // An empty adapter is attached so the list has an adapter before the first result arrives.
        val list = ArrayList<TCourse>()
        adapter = TTeachKitLAdaptor(activity as BaseActivity, list)
        mRecyclerViewActive?.setAdapter(adapter)

        // Pull-to-refresh is only allowed while the list is scrolled to the top
        mRecyclerViewActive?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // This returns -1 when no row is completely visible, and that case also disables
                // refresh, as does any position above 0.
                var fvci = layoutManger.findFirstCompletelyVisibleItemPosition()
                if (fvci != 0) {
                    mSwipeRefreshLayout?.setEnabled(false)
                    mSwipeRefreshLayout?.setRefreshing(false)
                } else {
                    mSwipeRefreshLayout?.setEnabled(true)
                }
            }
        })
        // First load. Passing false leaves the zero state untouched.
        refreshData(false)


    }

    /**
     * Unlike refreshData, this always passes false as init's second argument, whatever the search
     * string.
     */
    override fun requestAPICall() {
        try {
            start = System.currentTimeMillis()
            SMALog.e(" start time  requestAPICall " + start)
            showActivityProgress()
            manger!!.init(false, false, exactSearch)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Ends loading for onSuccess, onError(String) and onFilterNotFound. Refresh is re-enabled here
     * only for the unfiltered list.
     */
    private fun completeRefresh() {
        hideActivityProgress()
        mSwipeRefreshLayout?.setRefreshing(false)
        if (TextUtils.isEmpty(searchString)) {
            mSwipeRefreshLayout?.setEnabled(true)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isAdded)
            return
        // The account item is shown only when there is no search string.
        val item = menu.findItem(R.id.menu_account)
        item?.setVisible(
            TextUtils.isEmpty(
                searchString
            )
        )
        super.onPrepareOptionsMenu(menu)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the items from menu_t_course.
        menu.clear()
        inflater.inflate(R.menu.menu_t_course, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.menu_account) {
            ScreenLauncher.launchUserProfile(activity as BaseActivity?,
                getString(R.string.my_courses))
            return true
        }
        return false
    }


    /**
     * count feeds the load-more label in updateData.
     */
    override fun onSuccess(
        activeCourses: ArrayList<TCourse>,
        inactiveCourses: ArrayList<TCourse>,
        count: Int
    ) {
        if (!isAdded)
            return
        SMALog.e(" start time  onSuccess "+(System.currentTimeMillis()-start))
        start = System.currentTimeMillis()
        SMALog.d("activeCourses " + activeCourses.size + " inactiveCourses " + inactiveCourses.size)

        if (!isAdded) return

        // When both lists are empty, the method returns before updateData, so the adapter keeps
        // whatever list it showed before.
        if (activeCourses.size == 0 && inactiveCourses.size == 0) {
            showZeroSate()
            completeRefresh()
            return
        }
        hideZeroSate()



        updateData(activeCourses, inactiveCourses, count)
        completeRefresh()
        SMALog.e(" start time  onSuccess last  "+(System.currentTimeMillis()-start))
    }

    override fun onError(error: String) {
        SMALog.d("error " + error)

        if (!isAdded)
            return
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }

    /**
     * Only shows a toast; it does not call completeRefresh or hide the progress indicator.
     */
    override fun onError(error: VolleyError) {
        if (!isAdded)
            return

        showShortToast(error)
    }

    override fun onFilterNotFound() {
        SMALog.d("onFilterNotFound ")
        showZeroSate()
        completeRefresh()
    }

    /**
     * Called by the swipe gesture. Passing true hides the zero state before reloading.
     */
    override fun onRefresh() {
        SMALog.e("onRefresh ")
        refreshData(true)
    }


    /**
     * For example, searchString "math" leads to init(false, true, exactSearch), while an empty one
     * leads to init(false, false, exactSearch).
     */
    private fun refreshData(showProgress: Boolean) {

        if (showProgress)
            hideZeroSate()



        mSwipeRefreshLayout?.setRefreshing(true)
        manger = TCourseManager(activity as BaseActivity?, searchString, this)
        manger?.init(false, !TextUtils.isEmpty(searchString), exactSearch)
    }


    /**
     * Builds the adapter list by mutating the lists it is given. For 2 active and 1 inactive
     * course it yields 5 rows: HEADER_ACTIVE, a1, a2, HEADER_INACTIVE, i1. With no active courses
     * the active header is skipped, giving HEADER_INACTIVE, i1.
     */
    private fun updateData(activeCourses: ArrayList<TCourse>, inactiveCourses: ArrayList<TCourse>, count: Int) {
        SMALog.e(" start time  updateData 1 "+(System.currentTimeMillis()-start))
        start = System.currentTimeMillis()


        tvActiveCourse?.setVisibility(View.GONE)
        tvLoadMore?.setVisibility(View.GONE)

        if (inactiveCourses.size == 0 && activeCourses.size == 0) {
            mRecyclerViewActive?.setVisibility(View.GONE)
        } else {
            mRecyclerViewActive?.setVisibility(View.VISIBLE)
        }

        // A positive count shows the load-more label with that number; tapping it opens the search
        // screen.
        if (count > 0) {
            tvLoadMore?.setVisibility(View.VISIBLE)
            tvLoadMore?.setText(getString(R.string.load_more, count))
            tvLoadMore?.setOnClickListener {
                ScreenLauncher.launchTSearchActivity(activity as BaseActivity)
            }
        }
        if (activeCourses.size > 0) {
            tvActiveCourse?.setText(getString(R.string.active_courses))
            mRecyclerViewActive?.setVisibility(View.VISIBLE)
            tvActiveCourse?.setVisibility(View.VISIBLE)
            // A header row is a TCourse with only its type set, which the adapter can use to tell
            // it apart from course rows.
            var course = TCourse()
            course.type = ItemType.HEADER_ACTIVE.type
            activeCourses.add(0, course)
        }
        if (inactiveCourses.size > 0) {
            var course = TCourse()
            course.type = ItemType.HEADER_INACTIVE.type
            inactiveCourses.add(0, course)
            // Inactive rows, with their header, are appended after the active ones, so one adapter
            // shows both groups.
            activeCourses.addAll(inactiveCourses)
        }
        SMALog.e(" start time  updateData 2 "+(System.currentTimeMillis()-start))
        start = System.currentTimeMillis()
        // A fresh adapter replaces the old one on every load instead of updating its data.
        adapter = TTeachKitLAdaptor(activity as BaseActivity,activeCourses)
        mRecyclerViewActive?.setAdapter(adapter)
        SMALog.e(" start time  updateData 3 "+(System.currentTimeMillis()-start))
        start = System.currentTimeMillis()


    }
}
