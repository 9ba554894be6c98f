/*
 * Shows the OM books of one teacher course and batch in a list, with pull-to-refresh and a
 * zero-state view. The course and batch arrive as serialized fragment arguments. initViews wires
 * the views, starts a load with refreshData(false) and fills the batch header, while a swipe calls
 * refreshData(true). Each refresh builds a new TOMBookManger with this fragment as its listener.
 * Its callbacks stop the spinner and then either set a new adapter or show the zero state.
 */
package com.galdavia.lms.teacher.ombook.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.db.Ombookchapter
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.batches.adaptor.TOMbookListingAdaptor
import com.galdavia.lms.teacher.ombook.TOMBooListListener
import com.galdavia.lms.teacher.ombook.manager.TOMBookManger
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TOMBookListingFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TOMBooListListener {


    private lateinit var recyclerView: RecyclerView

    private lateinit var tvBatch: AppFontTextView
    private lateinit var tvBatchName: AppFontTextView
    private lateinit var tvTitle: AppFontTextView
    private lateinit var imgBatchType: ImageView

    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Read from the arguments in onCreate. Without a course, no manager is built and nothing
     * loads.
     */
    private var tCourse :TCourse? = null
    private var tBatch :TBatch? = null
    private var manger :TOMBookManger? = null

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_teachkit
    }

    override fun initViews(view: View?) {
        setTitle(tCourse?.title)

        // Each lookup casts to a non-null type, so a null view or an id missing from the layout
        // throws here.
        tvBatchName = view?.findViewById<View>(R.id.tvBatchName) as AppFontTextView
        swipeRefreshLayout = view?.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        tvBatch = view?.findViewById<View>(R.id.tvBatch) as AppFontTextView
        tvTitle = view?.findViewById<View>(R.id.tvTitle) as AppFontTextView
        imgBatchType = view?.findViewById<View>(R.id.imgBatchType) as ImageView

        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView = view?.findViewById<View>(R.id.recyclerView) as RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        val tinyPadding = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)
        recyclerView.addItemDecoration(RecyclerDivider(tinyPadding))

        zeroStateView = ZeroStateView(activity as BaseActivity, view, getString(R.string.ombook_not_found), R.drawable.ic_t_zero_state_ombook)

        recyclerView.isEnabled = false
        recyclerView.isNestedScrollingEnabled = false

        imgBatchType.visibility = View.INVISIBLE
        // The batch type line stays empty until updateProgress fills it. With no batch it stays
        // empty and the icon stays invisible.
        tvBatchName.text = ""
        tvBatch.text = ""
        tvBatchName.text = tBatch?.batchname
        tvTitle.text = getString(R.string.ombook)
        // This first load passes getFromServer as false; only a swipe passes true.
        refreshData(false)
        updateProgress()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // Whenever arguments exist, the course key must be present. The cast to non-null
            // TCourse throws on a missing value, while the batch cast allows null.
            this.tCourse = arguments?.getSerializable("KEY_TCOURSE") as TCourse
            this.tBatch = arguments?.getSerializable("T_BATCH") as TBatch?
        }
    }

    override fun requestAPICall() {
    }

    private fun refreshData(getFromServer: Boolean) {
        if (!isVisible) return
        // With no batch, bid 0 is passed on; a batch with bid 42 passes 42.
        val bid = if (tBatch == null) 0 else tBatch?.bid!!
        manger = if (tCourse == null)
            null
        else
            TOMBookManger(activity as BaseActivity?, tCourse?.courseid!!, bid, this)
        // completeRefresh in the callbacks turns the spinner off again.
        swipeRefreshLayout.isRefreshing = true
        manger?.init(getFromServer)
    }

    override fun onDestroy() {
        super.onDestroy()
        manger = null
    }

    override fun onErrorCacheOMbook(error: String) {
        // Callbacks can arrive after the fragment is detached. This guard, repeated in the other
        // callbacks, skips the toast and view work in that case.
        if (!isAdded) return
        showShortToast(error)
        completeRefresh()
        hideActivityProgress()
    }

    override fun onOMBookNotFound(){
        if (!isAdded) return
        completeRefresh()
        showZeroSate()
        hideActivityProgress()
    }

    override fun onRefresh() {
        refreshData(true)
    }

    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()
    }

    override fun onSuccessOMBooks(list: List<Ombook>) {
        if (!isAdded) return
        // completeRefresh hides the zero state, so it has to run before the zero state is shown.
        // In the other order, the empty message would be hidden again.
        if (list.isEmpty())
        { completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.ombook_not_found))
        } else {
            updateData(list)
        }
        hideActivityProgress()
    }

    private fun updateProgress() {
        if (tBatch != null) {
            var batchName: String? = null
            // Reloads the batch by course id and bid, replacing the copy from the arguments. The
            // type icon and label then come from that lookup.
            tBatch = TBatch.getBatch(tBatch?.courseid!!, tBatch?.bid!!)
            imgBatchType.visibility = View.VISIBLE
            imgBatchType.setImageResource(
                CourseType.getBatchTypeWhite(this.tBatch?.batchtype!!)
            )
            batchName = tBatch?.let { CourseType.getBatchType(activity as BaseActivity, it.batchtype, this.tBatch?.location) }
            tvBatch.text = batchName
        }
    }

    /**
     * The incoming object is cast to ArrayList. Any other type raises an exception that is logged,
     * and the adapter is left unchanged.
     */
    protected override fun updateData(o: Any?) {
        try {
            val list= o as ArrayList<Ombook>

            val adaptor = TOMbookListingAdaptor(activity as BaseActivity, list, this.tCourse, tBatch)
            recyclerView.adapter = adaptor
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    override fun onSuccessOMBookChapters(list: List<Ombookchapter>) {
        if (!isAdded) return
        // Chapter results never set an adapter. An empty chapter list shows the teachkit message,
        // and a non-empty one just ends the refresh.
        if (list.isEmpty()) {
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.teachkit_not_found))
        } else {
            completeRefresh()
        }
        hideActivityProgress()
    }
}
