/*
 * Shows the students of one batch of a course in a swipe-to-refresh list, with a header giving the
 * batch name and batch type. onCreate reads the course and batch from the arguments, and initViews
 * binds the header views and the list before starting the first load. refreshData builds a
 * TStudentManager from the course id and batch id, with a main-looper Handler and this fragment as
 * listener. Results come back through onSuccess, onStudentNotFound and the two onError overloads.
 * Each of these returns early once the fragment is no longer added, and otherwise stops the
 * refresh spinner and hides activity progress.
 */
package com.galdavia.lms.teacher.student.student

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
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
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.batches.TBatchListener.TStudentListener
import com.galdavia.lms.teacher.batches.manager.TStudentManager
import com.galdavia.lms.teacher.student.adaptor.TBatchStudentAdaptor
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TStudentFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener, TStudentListener {

    private var tCourse: TCourse? = null
    private var tBatch: TBatch? = null
    private var manger: TStudentManager? = null
    private lateinit var imgBatchType: ImageView
    private lateinit var tvBatch: AppFontTextView
    private lateinit var tvBatchName: AppFontTextView
    private lateinit var tvTitle: AppFontTextView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_teachkit
    }

    override fun initViews(rootView: View) {
        setTitle(tCourse?.title)
        tvBatchName = rootView.findViewById(R.id.tvBatchName)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        tvBatch = rootView.findViewById(R.id.tvBatch)
        tvTitle = rootView.findViewById(R.id.tvTitle)
        imgBatchType = rootView.findViewById(R.id.imgBatchType)
        swipeRefreshLayout.setOnRefreshListener(this)
        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        // The divider thickness is given in dp and converted to pixels for this device's screen
        // density.
        var dividerInPixel: Int = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity).toInt()
        recyclerView.addItemDecoration(RecyclerDivider(dividerInPixel))
        zeroStateView = ZeroStateView(
            activity as BaseActivity,
            rootView,
            getString(R.string.student_not_founds),
            R.drawable.ic_t_zero_state_students
        )
        recyclerView.isEnabled = false
        recyclerView.isNestedScrollingEnabled = false
        imgBatchType.visibility = View.INVISIBLE
        // Both batch texts are cleared first, and the name is then set from the batch, so with no
        // batch the name shows empty.
        tvBatchName.text = ""
        tvBatch.text = ""
        tvTitle.text = getString(R.string.students)
        tvBatchName.text = tBatch?.batchname
        // Fills the batch type icon and label before the first load, which runs without activity
        // progress.
        updateProgress()
        refreshData(false)
    }

    override fun requestAPICall() {

    }

    override fun onError(error: String) {
        if (!isAdded) return
        showShortToast(error)
        completeRefresh()
        hideActivityProgress()
    }

    /**
     * completeRefresh hides the zero state view, so the zero state must be shown after it or it
     * would be hidden again.
     */
    override fun onStudentNotFound() {
        if (!isAdded) return
        showShortToast(getString(R.string.student_not_founds))
        completeRefresh()
        showZeroSate()
        hideActivityProgress()
    }

    override fun onSuccess(list: List<TBatchStudent>) {
        if (!isAdded) return
        // An empty list is shown through the zero state view, which is shown after completeRefresh
        // for the same ordering reason.
        if (list.isEmpty()) {
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.student_not_founds))
        } else {
            // A non-empty list goes to updateData, which casts it to ArrayList; a failed cast is
            // caught and logged there.
            updateData(list)
        }
        hideActivityProgress()
    }


    override fun onRefresh() {
        refreshData(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // The batch key may be missing and leaves tBatch null, but the course is cast as
            // non-null, so the course key must be present whenever there are arguments.
            tCourse = arguments?.getSerializable("KEY_TCOURSE") as TCourse
            tBatch = arguments?.getSerializable("T_BATCH") as TBatch?
        }
    }

    private fun refreshData(activityProgress: Boolean) {
        // Does nothing until the fragment is added, shown and has a visible view; onResume calls
        // this again with activity progress on.
        if (!isAdded || isHidden || view?.visibility != View.VISIBLE)
            return
        swipeRefreshLayout.isRefreshing = true
        // Without a batch, the manager is given batch id 0.
        var batchId = 0
        if (tBatch != null)
            batchId = tBatch!!.bid
        // No manager is created without a course
        manger = null
        if (tCourse != null)
            manger = TStudentManager(
                activity as BaseActivity?,
                tCourse!!.courseid,
                batchId,
                Handler(Looper.getMainLooper()),
                this
            )
        // activityProgress is true for swipes and onResume and false for the first load from
        // initViews.
        manger?.init(activityProgress)
    }

    /**
     * Each response builds a new adapter over the list instead of changing the current one.
     */
    override fun updateData(responseObj: Any?) {
        try {
            updateProgress()
            val students = responseObj as ArrayList<TBatchStudent>
            val adapter = TBatchStudentAdaptor(
                activity as BaseActivity,
                students
            )
            recyclerView.adapter = adapter
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
        }

    }

    private fun updateProgress() {
        val batch = tBatch
        if (batch != null) {
            // Reloads the batch by course id and batch id into tBatch, while the icon and label
            // below still read the copy taken before the reload.
            tBatch = TBatch.getBatch(batch.courseid, batch.bid)
            imgBatchType.visibility = View.VISIBLE
            imgBatchType.setImageResource(CourseType.getBatchTypeWhite(batch.batchtype))
            tvBatch.text =
                CourseType.getBatchType(activity as BaseActivity, batch.batchtype, batch.location)
        }
    }

    /**
     * Re-enables the swipe gesture and hides the zero state view, so callers that want the zero
     * state must show it after this call.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()
    }

    override fun onResume() {
        super.onResume()
        refreshData(true)
    }

    /**
     * The Volley error overload shows the same toast and resets the same state as the string
     * overload, in a different order.
     */
    override fun onError(error: VolleyError) {
        if (!isAdded) return
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }

}
