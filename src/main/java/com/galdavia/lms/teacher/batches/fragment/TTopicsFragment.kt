package com.galdavia.lms.teacher.batches.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.batches.TBatchListener.TBatchTopicListener
import com.galdavia.lms.teacher.batches.adaptor.TTopicSubTopicListAdaptor
import com.galdavia.lms.teacher.batches.manager.TBatchTopicManager
import com.galdavia.lms.teacher.home.data.TopicSubtopicItem
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

/**
 * Shows a course batch's topics and subtopics under a header with the batch name, the batch type
 * and, for markable courses, a progress bar. The data is loaded by a TBatchTopicManager, which
 * reports back through the listener methods onSuccess, onError and onProgressUpdate.
 */
class TTopicsFragment : BaseFragment(),SwipeRefreshLayout.OnRefreshListener, TBatchTopicListener {

    private var tBatch: TBatch? = null
    private lateinit var tvBatchName: AppFontTextView
    private lateinit var tvBatch: AppFontTextView
    private lateinit var tvProgress: AppFontTextView
    private lateinit var progressBar: ProgressBar
    private lateinit var imgBatchType: ImageView
    private lateinit var tvTopic: AppFontTextView
    private lateinit var recyclerView: RecyclerView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    /**
     * A new manager is built on every refresh and passed to each new adapter, so every adapter
     * gets the manager that loaded its items.
     */
    private var manger: TBatchTopicManager? = null
    private var tCourse: TCourse? = null

    /**
     * Uses tCourse and tBatch, which onCreate sets, so it must run after onCreate. The progress
     * widgets and the type icon start hidden and only appear once updateProgress finds a batch.
     * The first load is then started without forcing.
     */
    override fun initViews(view: View?) {
        setTitle(tCourse?.title)
        tvBatchName = view!!.findViewById(R.id.tvBatchName)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        tvBatch = view.findViewById(R.id.tvBatch)
        tvProgress = view.findViewById(R.id.tvProgress)
        tvTopic = view.findViewById(R.id.tvTopic)
        progressBar = view.findViewById(R.id.progressBar)
        imgBatchType = view.findViewById(R.id.imgBatchType)
        swipeRefreshLayout.setOnRefreshListener(this)
        recyclerView = view.findViewById(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        zeroStateView = ZeroStateView(activity as BaseActivity, view, (getString(R.string.topics_not_found)), R.drawable.ic_t_zero_state_topics)
        // With nested scrolling off, the list moves with its parent's scrolling rather than
        // scrolling on its own.
        recyclerView.isEnabled = false
        recyclerView.isNestedScrollingEnabled = false
        progressBar.visibility = View.GONE
        tvProgress.visibility = View.GONE

        imgBatchType.visibility = View.INVISIBLE
        tvTopic.visibility = View.GONE

        tvBatchName.text = ""
        tvBatch.text = ""
        tvProgress.text = ""
        tvBatchName.text = tBatch?.batchname
        updateProgress()
        refreshData(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The course and batch come from the fragment arguments under these keys. Both stay
            // null when no arguments are given.
            tCourse = arguments!!.getSerializable("KEY_TCOURSE") as TCourse
            tBatch = arguments?.getSerializable("T_BATCH") as TBatch?
        }
    }

    override fun getLayoutView(): Int = R.layout.fragment_t_batch_topics

    override fun requestAPICall() {

    }

    /**
     * Turns the refresh spinner on before loading, and completeRefresh turns it off again on
     * success or error. When there is no batch, bid 0 is passed. If tCourse or its courseid is
     * null, no manager is built, nothing loads and the spinner stays on.
     */
    private fun refreshData(isForce: Boolean) {
        swipeRefreshLayout.isRefreshing = true
        val bid = if (tBatch != null) tBatch?.bid!! else 0
        manger = tCourse?.courseid?.let { TBatchTopicManager(activity as BaseActivity?, it, bid, this) }
        manger?.init(isForce)
    }

    /**
     * Does nothing when no batch was passed in, so the header widgets keep the hidden state set in
     * initViews.
     */
    private fun updateProgress() {
        val batch: TBatch? = tBatch
        if (batch != null) {
            // Reload the batch so the latest progress is shown
            tBatch = TBatch.getBatch(batch.courseid!!, tBatch?.bid!!)
            if (CourseType.isMarkable(tCourse, tBatch)) {
                progressBar.visibility = View.VISIBLE
                tvProgress.visibility = View.VISIBLE
                tvTopic.visibility = View.VISIBLE
                // The progress is a fraction that is scaled to a percent and truncated, so 0.456
                // gives a bar value of 45 and the label "45%".
                progressBar.progress = (tBatch!!.progress!! * 100).toInt()
                tvProgress.text = "${(tBatch!!.progress!! * 100).toInt()}%"
            } else {
                progressBar.visibility = View.GONE
                tvProgress.visibility = View.GONE
                tvTopic.visibility = View.GONE
            }
            imgBatchType.visibility = View.VISIBLE
            imgBatchType.setImageResource(CourseType.getBatchTypeWhite(tBatch!!.batchtype!!))
            tvBatch.text = tBatch?.let { CourseType.getBatchType(activity as BaseActivity, it.batchtype!!, it.location) }
        }
    }

    /**
     * Reloads the batch progress first, then replaces the list's adapter with a new one built from
     * the items. Any exception is only logged and is not rethrown.
     */
    override fun updateData(data: Any?) {
        try {
            updateProgress()
            val items: ArrayList<TopicSubtopicItem> = data as ArrayList<TopicSubtopicItem>
            val adapter = TTopicSubTopicListAdaptor(activity as BaseActivity, items, tCourse, tBatch, manger)
            recyclerView.adapter = adapter
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (exception: Exception) {
            SMALog.e(exception)
        }
    }

    /**
     * The isAdded check skips all UI work when the callback arrives after the fragment has left
     * its activity.
     */
    override fun onError(error: VolleyError) {
        if (isAdded) {
            showShortToast(error)
            hideActivityProgress()
            completeRefresh()
        }
    }

    override fun onError(error: String) {
        if (isAdded) {
            showShortToast(error)
            completeRefresh()
            hideActivityProgress()
        }
    }

    override fun onSuccess(list: List<TopicSubtopicItem>) {
        if (isAdded) {
            // completeRefresh hides the zero-state view, so it must run before that view is shown.
            // In the other order, the empty-list message would be hidden straight away.
            if (list.isEmpty()) {
                completeRefresh()
                zeroStateView?.showZeroStateVisible(getString(R.string.topics_not_found))
            } else {
                updateData(list)
            }
            hideActivityProgress()
        }
    }

    /**
     * Pull-to-refresh forces a reload, while the first load from initViews does not.
     */
    override fun onRefresh() {
        refreshData(true)
    }

    /**
     * This listener callback updates only the header from the reloaded batch and leaves the list
     * as it is.
     */
    override fun onProgressUpdate() {
        updateProgress()
    }

    /**
     * Besides stopping the spinner, it re-enables the swipe gesture and hides the zero-state view.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()
    }
}
