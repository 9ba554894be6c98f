/*
 * Shows a teacher's courses in a single RecyclerView, or course search results when a search
 * string arrives in the arguments. initViews wires the views and calls refreshData, which gives
 * the search settings to a new TCourseManager with this fragment as its listener. The manager
 * answers through onSuccess, onFilterNotFound or onError. onSuccess merges the active and inactive
 * lists with header and load-more marker items and installs a fresh adapter, and completeRefresh
 * then clears the spinner. Swipe-to-refresh starts disabled and is turned on only outside search
 * mode, by completeRefresh and by the scroll listener when the list is at its top.
 */
package com.galdavia.lms.teacher.home.fragments

import android.content.Intent
import android.text.TextUtils
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import com.bumptech.glide.Glide
import com.galdavia.lms.Notification.activity.NotificationActivity
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ItemType
import com.galdavia.lms.base.enums.StatusBarColor
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.home.adaptor.TCourseListAdaptor
import com.galdavia.lms.teacher.home.listeners.TCourseListener
import com.galdavia.lms.teacher.home.manger.TCourseManager
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.android.volley.VolleyError
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

class TCourseListFragment :
    BaseFragment(),
    TCourseListener,
    SwipeRefreshLayout.OnRefreshListener {

    private var mRecyclerViewActive: RecyclerView? = null
    private var adapter: TCourseListAdaptor? = null
    private var llayoutManager: LinearLayoutManager? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    private var tvActiveCourse: AppFontTextView? = null
    /**
     * Empty means the plain course list; any other value puts the fragment in search mode, which
     * hides the account menu item and keeps swipe-to-refresh off.
     */
    private var searchString: String = ""
    /**
     * Replaced by a new manager on every refreshData call.
     */
    private var manger: TCourseManager? = null
    private var tCuurse: TCourse? = null
    /**
     * Read from KEY_EXACT_SEARCH and passed through to TCourseManager.init.
     */
    private var exactSearch = false


    /**
     * Ends a load: hides progress and the spinner, and re-enables the pull gesture only when not
     * searching, so search results never become refreshable.
     */
    private fun completeRefresh() {
        hideActivityProgress()
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = false
        if (TextUtils.isEmpty(searchString)) {
            if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isEnabled = true

        }
    }


    /**
     * isRefresh is true for a pull-to-refresh and false for the first load; only a refresh clears
     * a zero state left from an earlier empty result before asking again.
     */
    private fun refreshData(isRefresh: Boolean) {
        if (isRefresh) {
            hideZeroSate()
        }
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout!!.isRefreshing = true
        manger = TCourseManager(activity as BaseActivity?, searchString, this)
        // The second flag tells the manager whether this is a search, and it is true exactly when
        // searchString is non-empty.
        manger!!.init(isRefresh, !TextUtils.isEmpty(searchString), exactSearch)
    }

    // each time we get data any pagination and All thinks are maintained here
    private fun updateData(
        activeCourses: ArrayList<TCourse>,
        inactiveCourses: ArrayList<TCourse>,
        moreCount: Int
    ) {
        // hide tv active course
        tvActiveCourse?.visibility = View.GONE

        // onSuccess never passes two empty lists here because it shows the zero state instead, but
        // this check still hides the list if that happens.
        if (inactiveCourses.size == 0 && activeCourses.size == 0) {
            mRecyclerViewActive?.visibility = View.GONE
        } else {
            mRecyclerViewActive?.visibility = View.VISIBLE
        }

        // add header active course
        if (activeCourses.size > 0) {
            tvActiveCourse?.text = getString(R.string.active_courses)
            mRecyclerViewActive?.visibility = View.VISIBLE
            tvActiveCourse?.visibility = View.VISIBLE
            var course = TCourse()
            course.type = ItemType.HEADER_ACTIVE.type
            // Headers are blank TCourse objects told apart only by type, and they are inserted
            // into the lists the manager passed in, so those lists change in place.
            activeCourses.add(0, course)
        }

        //add header inactive course
        if (inactiveCourses.size > 0) {


            // add header inactive course

            /*
           add inactive course in active course list

            prepare final list
            add header inactive
            add inactive course
            add load more
         */
            var inactiveHeader = TCourse()
            inactiveHeader.type = ItemType.HEADER_INACTIVE.type
            inactiveCourses.add(0, inactiveHeader)
            // insert inactive list in acitve course list
            activeCourses.addAll(inactiveCourses)
        }
        // Example: 2 active, 1 inactive and moreCount 5 give HEADER_ACTIVE, a1, a2,
        // HEADER_INACTIVE, i1, LOAD_MORE, six rows; with no active courses the list starts at the
        // inactive header.
        if (moreCount > 0) {
            // add load more
            var loadMore = TCourse()
            loadMore.type = ItemType.LOAD_MORE.type
            activeCourses.add(loadMore)
        }
        // Each response builds a new adapter over the merged list instead of updating the old one,
        // so the rows shown are exactly those of the latest callback.
        adapter = TCourseListAdaptor(activity as BaseActivity, activeCourses, moreCount)
        mRecyclerViewActive?.adapter = adapter
    }


    /**
     * Course data reaches the screen through onSuccess and the private updateData overload, not
     * through this override.
     */
    override fun updateData(o: Any?) {

    }


    override fun getLayoutView(): Int {
        return R.layout.fragment_t_mycourses
    }

    /**
     * Loading starts from refreshData at the end of initViews instead.
     */
    override fun requestAPICall() {

    }

    override fun initViews(view: View?) {
        setStatusBarColor(StatusBarColor.APP_BAR)
        // With any arguments bundle the title is the search string, even when it is empty; only a
        // missing bundle falls back to the app name.
        arguments?.let {
            searchString = it.getString("KEY_SEARCH_STRING", "")
            exactSearch = it.getBoolean("KEY_EXACT_SEARCH", false)
            setTitle(searchString)
        } ?: setTitle(getString(com.galdavia.lms.R.string.app_name))
        setHasOptionsMenu(true)
        if (TextUtils.isEmpty(searchString)) {
            setBackButtonASSearch()
        }
        mRecyclerViewActive = view?.findViewById<View>(R.id.recyclerViewActiveCourse) as RecyclerView
        mSwipeRefreshLayout = view!!.findViewById<View>(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        setSwipeTORefreshColor(mSwipeRefreshLayout)
        mSwipeRefreshLayout?.setOnRefreshListener(this)
        mRecyclerViewActive?.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)))
        llayoutManager = LinearLayoutManager(activity)
        mRecyclerViewActive?.layoutManager = LinearLayoutManager(activity)
        // Stays off until the first load ends in completeRefresh, so no pull can start a second
        // load over the initial one.
        mSwipeRefreshLayout?.isEnabled = false

        zeroStateView = ZeroStateView(
            activity as BaseActivity,
            view,
            getString(R.string.active_course_not_found),
            R.drawable.ic_zero_state_courses
        )
        tvActiveCourse?.visibility = View.GONE
        mRecyclerViewActive?.visibility = View.GONE


        // An empty adapter is attached first so the RecyclerView has one before the manager
        // replies.
        var list = ArrayList<TCourse>()
        adapter = TCourseListAdaptor(activity as BaseActivity, list, 0)
        mRecyclerViewActive?.adapter = adapter

        mRecyclerViewActive?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                try {
                    // pause image loading while dragging, resume when idle
                    if (newState == RecyclerView.SCROLL_STATE_IDLE)
                        // Glide.with needs a live activity; if the fragment is detached,
                        // activity!! throws and the catch only logs it.
                        Glide.with(activity!!).resumeRequests()
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                        Glide.with(activity!!).pauseRequests()
                } catch (e: java.lang.Exception) {
                    SMALog.e(e)
                }
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // findFirstCompletelyVisibleItemPosition returns RecyclerView.NO_POSITION (-1)
                    // when no row is fully shown, which is also treated as not at the top.
                    val pos =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                    if (pos != 0) {
                        // Away from the top row the pull gesture is turned off and any spinner is
                        // cleared, even if a request is still running.
                        mSwipeRefreshLayout?.isEnabled = false
                        mSwipeRefreshLayout?.isRefreshing = false
                    } else {


                        if (TextUtils.isEmpty(searchString)) {
                            mSwipeRefreshLayout?.isEnabled = true

                        }

                    }
                } catch (e: Exception) {
                    SMALog.e(e)
                }
            }
        })


        // First load uses isRefresh false, which leaves the zero state untouched.
        refreshData(false)

    }


    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps items from the host or from an earlier inflation from appearing
        // twice.
        menu.clear()
        inflater.inflate(R.menu.menu_t_course, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }



    /**
     * Unlike onError(String), this only shows a toast and leaves the spinner and progress as they
     * were.
     */
    override fun onError(e: VolleyError?) {
        if (!isAdded) {
            return
        }
        showShortToast(e)
    }

    /**
     * A search that finds nothing shows the zero state and ends the load the same way an empty
     * onSuccess does.
     */
    override fun onFilterNotFound() {
        SMALog.d("onFilterNotFound ")
        showZeroSate()
        completeRefresh()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returns true for the two handled items; false passes any other item on to default
        // handling.
        return when (item.itemId) {

            R.id.menu_notification -> {
                startActivity(Intent(context, NotificationActivity::class.java))
                true
            }
            R.id.menu_account -> {
                ScreenLauncher.launchUserProfile(activity as BaseActivity?, getString(R.string.my_courses))
                true
            }
            else -> false
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        if (!isAdded) {
            return
        }
        // The account item shows only on the plain list and is hidden in search mode.
        menu.findItem(R.id.menu_account).isVisible =
            TextUtils.isEmpty(searchString)
        super.onPrepareOptionsMenu(menu)
    }

    override fun onRefresh() {
        SMALog.e("onRefresh ")
        // Passing true makes refreshData hide the zero state before reloading.
        refreshData(true)
    }

    override fun onSuccess(activeCourses: ArrayList<TCourse>, inactiveCourses: ArrayList<TCourse>, moreCount: Int) {
        SMALog.d("activeCourses " + activeCourses.size + " inactiveCourses " + inactiveCourses.size)
        // The sizes are logged before this guard, so a reply that reaches a detached fragment is
        // still recorded but not shown.
        if (!isAdded) {
            return
        }
        if (activeCourses.size == 0 && inactiveCourses.size == 0) {
            showZeroSate()
            completeRefresh()
        } else {
            hideZeroSate()
            updateData(activeCourses, inactiveCourses, moreCount)
            completeRefresh()
        }
    }

    override fun onError(error: String) {
        SMALog.d("error " + error)
        if (!isAdded) {
            return
        }
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }

}
