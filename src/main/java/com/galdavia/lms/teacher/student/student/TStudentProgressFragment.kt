/*
 * Shows one student's progress within a batch. onCreate reads the student and batch ids from the
 * arguments and observes TLearnerProgressVM. refreshData, called from initViews, swipe-to-refresh
 * and onResume, asks the view model to load progress. The observer sends each result either to a
 * toast or to updateData and then always calls completeRefresh. updateData fills the header
 * through updateProgress, then picks a list adapter based on whether the response has an
 * assessment plan.
 */
package com.galdavia.lms.teacher.student.student

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.lms.teacher.student.adaptor.TMCCObservationAdaptor
import com.galdavia.lms.teacher.student.adaptor.TStudentProgressAdaptor
import com.galdavia.lms.teacher.student.manager.TLearnerProgressVM
import com.galdavia.network.model.response.teacher.TLearnerProgressResponse
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TStudentProgressFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {

    private lateinit var tvBatchName: AppFontTextView
    private lateinit var tvBatch: AppFontTextView
    private lateinit var image: GlideImageView
    private lateinit var tvProgress: AppFontTextView
    private lateinit var tvUserName: AppFontTextView
    private lateinit var tvTimeSpend: AppFontTextView
    private lateinit var recyclerView: RecyclerView
    /**
     * Hidden while a load is running; updateProgress and updateData make it visible again.
     */
    private var container: View? = null
    private var progressBar: ProgressBar? = null
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var llStatus: View

    override fun initViews(rootView: View) {
        setTitle(getString(R.string.batches))
        tvBatchName = rootView.findViewById(R.id.tvBatchName)
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout)
        tvBatch = rootView.findViewById(R.id.tvBatch)
        tvUserName = rootView.findViewById(R.id.tvUserName)
        tvProgress = rootView.findViewById(R.id.tvStatus)
        tvTimeSpend = rootView.findViewById(R.id.tvTimeSpend)
        image = rootView.findViewById(R.id.image)
        progressBar = rootView.findViewById(R.id.progressBar)

        val llTimeSpend = rootView.findViewById<View>(R.id.llTimeSpend)
        container = rootView.findViewById(R.id.container)
        llStatus = rootView.findViewById(R.id.llStatus)

        swipeRefreshLayout.setOnRefreshListener(this)

        recyclerView = rootView.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        recyclerView.addItemDecoration(RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)))

        // The zero state uses the students-not-found text; completeRefresh hides it on every path.
        zeroStateView = ZeroStateView(
            (activity as BaseActivity),
            rootView,
            getString(R.string.student_not_founds),
            R.drawable.ic_t_zero_state_students
        )

        // Turning off nested scrolling stops the list from handling nested scroll events on its
        // own.
        recyclerView.isEnabled = false
        recyclerView.isNestedScrollingEnabled = false
        // The time-spent row is never shown here; header texts stay blank until updateProgress
        // fills them.
        llTimeSpend.visibility = View.GONE
        tvBatchName.text = ""
        tvBatch.text = ""
        refreshData()
    }


    /**
     * Bundle.getInt returns 0 for a missing key, so after onCreate both ids are non-null and may
     * be 0.
     */
    private var batchId: Int? = 0
    private var studentId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            studentId = it.getInt("KEY_STUDENT_ID")
            batchId = it.getInt("KEY_GRADE_ID")
        }

        // The view model is scoped to this fragment, so it survives configuration changes for as
        // long as the fragment does.
        viewModel = ViewModelProvider(this).get(TLearnerProgressVM::class.java)

        // Results arrive as a pair: second is an error message and first is the response. A
        // non-null message wins and the response is dropped.
        viewModel?.courseCompletionAssessmentPlanList?.observe(this, {
            hideActivityProgress()
            if (it.second != null) {
                showShortToast(it.second)
            } else {
                updateData(it.first)
            }
            completeRefresh()
        })
    }

    private var viewModel: TLearnerProgressVM? = null

    private var contentDivider: RecyclerView.ItemDecoration? = null

    /**
     * Re-enables swipe and hides the zero state, so callers that need the zero state must show it
     * after calling this.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()

    }

    /**
     * The isAdded guard drops callbacks that arrive after the fragment is detached, before any
     * view or resource is touched.
     */
    fun onError(msg: String) {
        if (!isAdded)
            return
        showShortToast(msg)
        completeRefresh()
        hideActivityProgress()
    }

    /**
     * Left empty because loading goes through refreshData and the view model.
     */
    override fun requestAPICall() {
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_student_progress
    }

    override fun onRefresh() {
        refreshData()
    }

    override fun onResume() {
        super.onResume()
        refreshData()
    }

    /**
     * Hides the content and starts the spinner before requesting data, so stale data is not shown
     * during reload.
     */
    private fun refreshData() {
        container?.visibility = View.GONE
        swipeRefreshLayout.isRefreshing = true
        // Both ids are non-null after onCreate, so these checks pass and the request is always
        // made.
        batchId?.let {
            this@TStudentProgressFragment.studentId?.let {
                viewModel?.initLearnerProgress(
                    batchId!!,
                    studentId!!
                )
            }
        }
    }


    fun onStudentNotFound() {
        if (!isAdded)
            return
        showShortToast(getString(R.string.student_progress_not_founds))
        completeRefresh()
        // Comes after completeRefresh because that call would otherwise hide the zero state again.
        showZeroSate()
        hideActivityProgress()
    }

    fun onSuccess(learnerList: List<TBatchStudent>) {
        if (!isAdded)
            return

        // An empty list shows the zero state instead of the content.
        if (learnerList.isEmpty()) {
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.student_not_founds))
        } else {
            updateData(learnerList)
        }
        hideActivityProgress()
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress(learnerProgress: TLearnerProgressResponse?) {
        learnerProgress?.let {
            container?.visibility = View.VISIBLE
            // The title is set to a single space so the header alone shows the course details.
            setTitle(" ")
            tvBatchName.text = it.course_name?.trim()
            tvBatch.text = it.batch_grade_name
            tvUserName.text = it.student_name.trim()
            tvBatchName.setTextColor(ContextCompat.getColor(tvBatchName.context,R.color.white))
            tvBatch.setTextColor(ContextCompat.getColor(tvBatch.context,R.color.white))
            tvUserName.setTextColor(ContextCompat.getColor(tvUserName.context,R.color.white))
            tvProgress.setTextColor(ContextCompat.getColor(tvProgress.context,R.color.white))

            // A negative value means not started. For example, progress 75 fills the bar to 75 and
            // shows 75 in the score text, while -1 leaves the bar at 0 with the not-started text.
            if (it.progress.toInt() >= 0) {
                llStatus.visibility = View.VISIBLE
                tvProgress.text = getString(R.string.your_score_in_per, "${it.progress}")
                progressBar?.progress = it.progress.toInt()
            } else {
                progressBar?.progress = 0
                tvProgress.text = context?.getString(R.string.not_started)
                // The not-started text is replaced by the server message only when there is an
                // assessment plan, course_info is null or empty, and msg is not blank.
                if (it.has_assessment_plan == 1 &&
                    (it.course_content_info?.course_info.isNullOrEmpty()) &&
                    it.course_content_info?.msg.orEmpty().isNotBlank()
                ) {
                    tvProgress.text = "${it.course_content_info?.msg}"
                }
            }

            // progressTintList exists only from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                progressBar?.progressTintList = ColorStateList.valueOf(Color.WHITE)
            }
            // The account-circle drawable serves as the placeholder for the round photo.
            getPhotoUrl(it.student_photo).let {
                image.setRoundImageUrl(
                    context,
                    it,
                    Utils.getCDNConfig(),
                    getDrawable(context, R.drawable.ic_account_circle)
                )
            }
        }
    }

    override fun updateData(o: Any?) {
        try {
            // Any exception in this block is logged, and the remaining steps (hiding progress and
            // zero state, completeRefresh) are skipped.
            val data = o as TLearnerProgressResponse?
            updateProgress(data)
            data?.let { mData ->
                if (mData.has_assessment_plan == 1) {
                    // The adapter is null when assessment_plan or either id is null, and assigning
                    // null clears the list.
                    val mAdapter =
                        mData.assessment_plan?.let { observationList ->
                            batchId?.let { batchId ->
                                studentId?.let { studentId ->
                                    TStudentProgressAdaptor(
                                        activity as BaseActivity,
                                        observationList, this, batchId, studentId
                                    )
                                }
                            }
                        }
                    recyclerView.adapter = mAdapter
                } else {
                    // Removes the divider added on the previous load so dividers do not stack on
                    // each refresh. The divider added in initViews stays in place.
                    contentDivider?.let { recyclerView.removeItemDecoration(it) }
                    val divider = RecyclerDivider(AppUtil.convertDpToPixel(AppUtil.dividerDp, activity))
                    recyclerView.addItemDecoration(divider)
                    contentDivider = divider
                    mData.course_content_info?.course_info?.let { useContentInfo ->
                        if (useContentInfo.size == 1) {
                            val mAdapter = TMCCObservationAdaptor(activity as BaseActivity, useContentInfo)
                            recyclerView.adapter = mAdapter
                        } else if (useContentInfo.size > 1) {
                            Utils.showDialogWithOK(activity, getString(R.string.pack_course_not_supported), "")
                        }

                    }


                }

                container?.visibility = View.VISIBLE
            }
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
        }
    }

    /**
     * The Volley variant of onError passes the error object to showShortToast instead of a message
     * string.
     */
    fun onError(error: VolleyError) {
        if (!isAdded) return
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }
}
