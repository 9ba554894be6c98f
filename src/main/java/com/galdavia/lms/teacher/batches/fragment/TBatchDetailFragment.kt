/*
 * Shows the batches of one course, taken from the fragment arguments, in a pull-to-refresh list.
 * onCreate has to read the course before initViews runs, because initViews shows its title and
 * starts the first load. Each load builds a new TBatchManager for the course id with this fragment
 * as listener. The manager answers through onSuccess or one of the two onError methods, which stop
 * the refresh spinner and then either install a fresh TBatchAdaptor or show the zero state.
 */
package com.galdavia.lms.teacher.batches.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.batches.TBatchListener.TBatchListener
import com.galdavia.lms.teacher.batches.adaptor.TBatchAdaptor
import com.galdavia.lms.teacher.batches.manager.TBatchManager
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TBatchDetailFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TBatchListener {

    private lateinit var tvBatchName: AppFontTextView
    private var tCourse: TCourse? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutView(): Int = R.layout.fragment_t_batch_details

    override fun requestAPICall() {
    }

    override fun initViews(view: View?) {
        setTitle(" ")
        tvBatchName = view?.findViewById<AppFontTextView>(R.id.tvBatchName) as AppFontTextView
        swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this)
        recyclerView = view!!.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)))

        zeroStateView = ZeroStateView(activity as BaseActivity, view, getString(R.string.batches_not_found), R.drawable.ic_zero_state_courses)

        recyclerView.isEnabled = false

        tvBatchName.text = tCourse?.title

        // The first load passes false as init's showProgress flag, while a swipe refresh passes
        // true.
        refreshData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is non-null, so a missing or wrongly typed value throws here; tCourse stays
            // null only when the fragment has no arguments at all.
            tCourse = it.getSerializable("KEY_TCOURSE") as TCourse
        }
    }

    private fun refreshData(showProgress: Boolean) {
        // With no course, no manager is created and no callback follows, so nothing turns this
        // spinner off again.
        swipeRefreshLayout.isRefreshing = true
        val batchManager = tCourse?.let {
            TBatchManager(activity as BaseActivity?, it.courseid, this@TBatchDetailFragment)
        }
        batchManager?.init(showProgress)
    }

    override fun onRefresh() {
        refreshData(true)
    }

    override fun onSuccess(tBatchList: List<TBatch>) {
        // The result can arrive after the fragment has left its activity, and then views and
        // resources must not be touched.
        if (!isAdded) {
            return
        }
        if (tBatchList.isEmpty()) {
            // completeRefresh runs first because it hides the zero state; calling it afterwards
            // would hide the message that was just shown.
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.batches_not_found))
        } else {
            updateData(tBatchList)
        }
        hideActivityProgress()
    }

    override fun onError(error: VolleyError) {
        if (!isAdded) {
            return
        }
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }

    override fun onError(error: String) {
        if (!isAdded) {
            return
        }
        showShortToast(error)
        completeRefresh()
        hideActivityProgress()
    }

    override fun updateData(any: Any?) {
        try {
            // Each call replaces the adapter with a new one over the given list; an argument that
            // is not an ArrayList fails the cast, and that failure is only logged.
            recyclerView.adapter = TBatchAdaptor(activity as BaseActivity, any as ArrayList<TBatch>, tCourse)
            hideActivityProgress()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }


    /**
     * Re-enables pull-to-refresh and hides the zero state; every callback path reaches it unless
     * the cast in updateData fails.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()
    }
}
