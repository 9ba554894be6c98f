/*
 * Shows one course's batches under a collapsing toolbar with the course thumbnail and title.
 * onCreate reads the TCourse from the arguments, and initViews builds the header, the list and the
 * zero-state view before starting the first load. Loading is handed to a TBatchManager that
 * reports back through the TBatchListener callbacks. onSuccess and onError end the spinner, then
 * either show the empty state or install a new TBatchAdaptor. Pull-to-refresh repeats the load,
 * passing true as the refresh flag.
 */
package com.galdavia.lms.teacher.batches.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.batches.TBatchListener.TBatchListener
import com.galdavia.lms.teacher.batches.adaptor.TBatchAdaptor
import com.galdavia.lms.teacher.batches.manager.TBatchManager
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog
import com.google.android.material.appbar.CollapsingToolbarLayout

class TBatchDetailWithCollapsingToolBarFragment : BaseFragment(), OnRefreshListener,
    TBatchListener {
    private var tCourse: TCourse? = null

    private lateinit var recyclerView: RecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_details_with_collapsing_toolbar
    }

    override fun requestAPICall() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The non-null cast needs the arguments to carry a TCourse under "KEY_TCOURSE"; if the
            // key is absent the cast throws rather than leaving tCourse null.
            tCourse = arguments?.getSerializable("KEY_TCOURSE") as TCourse
        }

    }

    override fun initViews(rootView: View) {
        setupToolBar(rootView)

        val collapsingToolbar: CollapsingToolbarLayout = rootView.findViewById(R.id.collapsingToolbar)
        val imgCourse: GlideImageView = rootView.findViewById(R.id.imgCourse)
        // A null or blank thumbnail skips loading, so the image keeps whatever the layout gives
        // it.
        if (!tCourse?.thumbnail.isNullOrBlank()) {
            imgCourse.setImageUrl(
                this,
                getPhotoUrl(tCourse?.thumbnail),
                Utils.getCDNConfig()
            )
        }

        collapsingToolbar.title = tCourse?.title

        //Set CollapsingToolbar title styles.
        collapsingToolbar.setCollapsedTitleTextAppearance(R.style.coll_toolbar_title)
        collapsingToolbar.setExpandedTitleTextAppearance(R.style.exp_toolbar_title)

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        swipeRefreshLayout.setOnRefreshListener(this)


        recyclerView = rootView.findViewById(R.id.recyclerView) as RecyclerView
        val mLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        val decorator = RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity))
        recyclerView.addItemDecoration(decorator)

        // zeroStateView comes from BaseFragment; it is built here, after the views exist, because
        // the callbacks below show and hide it.
        zeroStateView = ZeroStateView(
            activity as BaseActivity, rootView, getString(R.string.batches_not_found),
            R.drawable.ic_zero_state_courses
        )

        recyclerView.isEnabled = false

        // The first load passes false as the refresh flag and turns the spinner on straight away;
        // only a swipe passes true.
        refreshData(false)

    }


    /**
     * Shared by the success and error paths: it stops the spinner, enables swipe again and clears
     * any earlier empty-state message.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()

    }

    private fun refreshData(isRefresh: Boolean) {
        swipeRefreshLayout.isRefreshing = true
        // A new manager is built on every load, with this fragment as its listener; when tCourse
        // is null nothing is requested.
        val batchManager = tCourse?.let {
            TBatchManager(activity as BaseActivity?, it.courseid, this)
        }
        batchManager?.init(isRefresh)
    }


    override fun onRefresh() {
        refreshData(true)
    }

    override fun onError(error: String) {
        // Callbacks can arrive after the fragment is detached, and the toast and getString calls
        // need an attached fragment, so the callback returns early.
        if (!isAdded)
            return
        showShortToast(error)
        completeRefresh()
        hideActivityProgress()
    }

    override fun onError(error: VolleyError) {
        if (!isAdded)
            return
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }

    override fun onSuccess(list: List<TBatch>) {
        if (!isAdded)
            return
        // completeRefresh hides the zero state, so it runs before the zero state is shown.
        completeRefresh()
        if (list.isEmpty()) {
            zeroStateView?.showZeroStateVisible(getString(R.string.batches_not_found))
        } else {
            updateData(list)
        }
        hideActivityProgress()
    }


    /**
     * Every successful load replaces the adapter, so the list always shows only the latest result.
     * If the object is not an ArrayList, the cast throws, the exception is logged and the previous
     * adapter stays.
     */
    override fun updateData(`object`: Any?) {
        try {
            val mList = `object` as ArrayList<TBatch>
            val adapter =
                TBatchAdaptor(
                    activity as BaseActivity,
                    mList,
                    tCourse
                )
            recyclerView.adapter = adapter
            hideActivityProgress()
        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

}
