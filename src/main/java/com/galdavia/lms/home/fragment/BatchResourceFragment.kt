/*
 * Shows a batch's resources as a list. onCreate reads the batch ID from the arguments. initViews
 * sets up the list, divider, swipe layout and zero-state view, then creates a ResourceManager with
 * that ID and this fragment as its listener, and starts the load. Results come back through
 * onBatchSucccess, which either shows the zero state or passes the list to updateData. onError
 * only clears the progress indicator.
 */
package com.galdavia.lms.home.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.home.adaptor.BatchResourceAdapter
import com.galdavia.lms.home.listener.BatchResourceListener
import com.galdavia.lms.home.manager.ResourceManager
import com.galdavia.network.model.response.BatchResource
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class BatchResourceFragment : BaseFragment(), BatchResourceListener,
    SwipeRefreshLayout.OnRefreshListener {
    private var adapter: BatchResourceAdapter? = null
    private var mRecyclerView: RecyclerView? = null
    private var resourceManager: ResourceManager? = null
    private var mSwipeRefreshLayout: SwipeRefreshLayout? = null
    /**
     * Stays 0 when the fragment has no arguments and becomes -1 when they lack KEY_GRADE_ID. The
     * value is passed by value to ResourceManager and to each adapter, so a later change would not
     * reach them.
     */
    private var batchID: Int = 0
    override fun getLayoutView(): Int {
        return R.layout.fragment_batch_resources
    }

    override fun initViews(view: View?) {
        // The casts to non-null types throw if view is null or if an id is missing from the
        // layout, so the layout must contain both views.
        mRecyclerView = view?.findViewById(R.id.recyclerView) as RecyclerView
        mSwipeRefreshLayout = view?.findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout

        setSwipeTORefreshColor(mSwipeRefreshLayout)

        // Must come before requestAPICall at the end of this method, which goes through
        // resourceManager.
        resourceManager = ResourceManager(context, batchID, this)

        mSwipeRefreshLayout?.setOnRefreshListener(this)
        mRecyclerView?.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)))
        mRecyclerView?.layoutManager = LinearLayoutManager(activity)
        mRecyclerView?.isNestedScrollingEnabled = false


        // The inherited zeroStateView shows this text and icon whenever a load yields no
        // resources.
        zeroStateView = ZeroStateView(activity as BaseActivity?, view, "No Resource found", R.drawable.ic_file_document)




        setHasOptionsMenu(true)
        setTitle("Resources");
        requestAPICall();
    }

    override fun onRefresh() {

    }

    override fun requestAPICall() {
        // The progress shown here is hidden only by onError or onBatchSucccess.
        showActivityProgress()
        resourceManager?.requestBatchResource();

    }

    override fun onError(message: String?) {

        hideActivityProgress()
    }

    override fun updateData(data: Any?) {
        // Skips results that arrive after the fragment is detached, when activity would not cast
        // to BaseActivity.
        if (!isAdded) {
            return
        }
        completeRefresh();
        // Unchecked cast: anything other than a list of BatchResource fails here or when the list
        // is read.
        val batchResponse = data as List<BatchResource>
        completeRefresh()
        if (batchResponse.size == 0) {
            showZeroState()
        } else {
            hideZeroSate()
            // A new adapter replaces the old one on every non-empty result, so the list always
            // shows the latest response.
            adapter = BatchResourceAdapter(activity as BaseActivity, batchID, batchResponse)
            mRecyclerView?.adapter = adapter
        }

    }


    override fun onBatchSucccess(batchResponse: List<BatchResource>?) {
        SMALog.e("batch size" + batchResponse?.size)
        // Null and empty responses are handled the same way.
        if (batchResponse == null || batchResponse.size == 0) {
            completeRefresh()
            hideActivityProgress()
            // Must follow completeRefresh, which itself hides the zero state.
            showZeroState()
        } else {
            updateData(batchResponse)
            hideActivityProgress()
            if (isAdded && adapter == null) {
                adapter = BatchResourceAdapter(activity as BaseActivity, batchID, batchResponse)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // -1 marks arguments that lack the key.
            batchID = arguments!!.getInt("KEY_GRADE_ID", -1)
            SMALog.e("grade id  :" + batchID)
        }

    }

    private fun completeRefresh() {
        hideZeroSate();
        // Errors from the swipe layout are logged, not thrown, so callers always carry on.
        try {
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout?.isRefreshing = false
                mSwipeRefreshLayout?.isEnabled = true
            }

        } catch (e: Exception) {
            e.printStackTrace()
            SMALog.e(e)
        }
    }

    private fun showZeroState() {
        zeroStateView?.showZeroStateVisible()
    }

}
