/*
 * Shows a teacher the classes of one course batch as a list, with pull-to-refresh and a zero-state
 * view. onCreate reads the course and the optional batch from the arguments, and initViews binds
 * the views and fixes batchId. Each onResume or swipe runs refreshData, which builds a new
 * TClassManager. The manager reports back through the TClassListener callbacks: a non-empty result
 * becomes a TBatchClassAdaptor in updateData, and the other outcomes stop the spinner and hide
 * progress. updateProgress reloads the batch and fills in its type icon and label.
 */
package com.galdavia.lms.teacher.student.student

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TBatchClass
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.batches.TBatchListener.TClassListener
import com.galdavia.lms.teacher.batches.manager.TClassManager
import com.galdavia.lms.teacher.student.adaptor.TBatchClassAdaptor
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TClassFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TClassListener {
    private var tCourse: TCourse? = null
    private var tBatch: TBatch? = null
    private var recyclerView: RecyclerView? = null
    private var tvBatch: AppFontTextView? = null
    private var tvBatchName: AppFontTextView? = null
    private var tvTitle: AppFontTextView? = null
    private var tvStaffNotes: TextView? = null
    /**
     * Starts at -2, but initViews replaces it with 0, or with the batch's bid when a batch was
     * passed, before any load can use it.
     */
    private var batchId = -2
    private var swipeRefreshLayout: SwipeRefreshLayout? = null
    private var imgBatchType: ImageView? = null
    private var manger: TClassManager? = null
    override fun initViews(view: View) {
        setTitle(tCourse?.title)
        // 0 stands for "no batch argument" and is still passed to the manager, adaptor and staff
        // screen.
        batchId = 0
        if (tBatch != null) {
            batchId = tBatch!!.bid
        }
        tvBatchName = view.findViewById<View>(R.id.tvBatchName) as AppFontTextView
        swipeRefreshLayout = view.findViewById<View>(R.id.swipe_refresh_layout) as SwipeRefreshLayout
        tvBatch = view.findViewById<View>(R.id.tvBatch) as AppFontTextView
        tvTitle = view.findViewById<View>(R.id.tvTitle) as AppFontTextView
        tvStaffNotes = view.findViewById<View>(R.id.tvStaffNotes) as AppFontTextView
        imgBatchType = view.findViewById<View>(R.id.imgBatchType) as ImageView
        tvStaffNotes?.setVisibility(View.VISIBLE)
        // Swipes go to onRefresh, which loads with isShowProgress set to true.
        swipeRefreshLayout!!.setOnRefreshListener(this)
        recyclerView = view.findViewById<View>(R.id.recyclerView) as RecyclerView
        val mLayoutManager = LinearLayoutManager(activity)
        recyclerView!!.layoutManager = mLayoutManager
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        val divider = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)
        recyclerView!!.addItemDecoration(RecyclerDivider(divider))
        zeroStateView = ZeroStateView(
            (activity as BaseActivity), view,
            getString(R.string.classes_not_founds),
            R.drawable.ic_t_zero_state_clasess
        )
        recyclerView!!.isEnabled = false
        recyclerView!!.isNestedScrollingEnabled = false
        imgBatchType!!.visibility = View.INVISIBLE
        // tvBatch stays empty and imgBatchType stays invisible unless updateProgress finds a
        // batch.
        tvBatchName!!.text = ""
        tvBatch!!.text = ""
        tvTitle!!.text = getString(R.string.classes)
        tvBatchName!!.text = tBatch?.batchname
        // With no batch the staff screen receives batchId 0.
        tvStaffNotes!!.setOnClickListener {
            ScreenLauncher.launchStaffListingScreen(
                activity as BaseActivity,
                batchId
            )
        }
        updateProgress()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_teachkit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // When arguments exist, they must hold a TCourse under KEY_TCOURSE, because the
            // non-null cast throws otherwise; the batch may be absent.
            tCourse = requireArguments().getSerializable("KEY_TCOURSE") as TCourse
            tBatch = requireArguments().getSerializable("T_BATCH") as TBatch?
        }
    }

    override fun updateData(t: Any?) {
        try {
            // Re-reads the batch first, so the header reflects the stored batch each time a list
            // arrives.
            updateProgress()
            // The unchecked cast and items!! can throw; any exception is logged and swallowed,
            // leaving the previous adapter and the refresh state untouched.
            val items = t as ArrayList<TBatchClass>?
            val adaptor = TBatchClassAdaptor(
                activity as BaseActivity,
                tCourse!!.courseid, batchId, this, items!!
            )
            recyclerView!!.adapter = adaptor
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    /**
     * Loading goes through refreshData instead of this hook.
     */
    override fun requestAPICall() {}
    override fun onActivityResult(rc: Int, rs: Int, data: Intent?) {
        super.onActivityResult(rc, rs, data)
    }

    override fun onSuccess(batches: List<TBatchClass>) {
        // Results can arrive after the fragment is detached, and getString and the views must not
        // be touched then.
        if (!isAdded) {
            return
        }
        if (batches.isEmpty()) {
            // completeRefresh hides the zero state, so it has to run before the zero state is
            // shown again.
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.classes_not_founds))
        } else {
            updateData(batches)
        }
        hideActivityProgress()
    }

    override fun onError(error: String) {
        if (!isAdded) {
            return
        }
        showShortToast(error)
        completeRefresh()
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

    override fun onClassNotFound() {
        if (!isAdded) {
            return
        }
        showShortToast(getString(R.string.classes_not_founds))
        completeRefresh()
        // Same order as in onSuccess: completeRefresh is called first so that showZeroSate is not
        // undone.
        showZeroSate()
        hideActivityProgress()
    }

    private fun completeRefresh() {
        // Every result path calls this to stop the spinner and allow another swipe.
        swipeRefreshLayout!!.isRefreshing = false
        swipeRefreshLayout!!.isEnabled = true
        zeroStateView?.hideZeroStateVisible()
    }

    override fun onRefresh() {
        refreshData(true)
    }

    override fun onResume() {
        super.onResume()
        // Resume loads pass false to init, while swipes pass true.
        refreshData(false)
    }

    private fun refreshData(isShowProgress: Boolean) {
        // Loads only while the fragment is added, shown and has a visible view, so the onResume
        // call and swipe refreshes do nothing when it is hidden or has no view.
        if (!isAdded || isHidden || view?.visibility != View.VISIBLE) {
            return
        }
        swipeRefreshLayout!!.isRefreshing = true
        // A fresh manager replaces the previous one on every refresh; without a course no manager
        // is created and no request is made.
        manger = if (tCourse != null) {
            TClassManager(
                activity as BaseActivity?, tCourse!!.courseid,
                batchId, Handler(), this
            )
        } else {
            null
        }
        manger?.init(isShowProgress)
    }

    private fun updateProgress() {

        // Replaces tBatch with the copy TBatch.getBatch finds for the same courseid and bid, then
        // sets the white type icon and the type label, which includes the location.
        if (tBatch != null) {
            tBatch = TBatch.getBatch(
                tBatch!!.courseid,
                tBatch!!.bid
            )
            imgBatchType!!.visibility = View.VISIBLE
            imgBatchType!!.setImageResource(
                CourseType.getBatchTypeWhite(
                    tBatch!!.batchtype
                )
            )
            tvBatch!!.text = CourseType.getBatchType(
                (activity as BaseActivity?)!!,
                tBatch!!.batchtype,
                tBatch?.location
            )
        }
    }
}
