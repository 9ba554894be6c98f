/*
 * Shows and saves attendance for one scheduled class of a teacher's batch. onCreate reads the
 * course, batch and schedule ids from the arguments and looks up the stored batch and course, so
 * it must run before initViews, which binds the views, fills the header and starts the load.
 * refreshData builds a TClassAttendanceManager that answers through the listener callbacks below:
 * onSuccess passes a non-empty list to updateData, which builds the adapter and shows the save
 * button. Saving sends the adapter's list back through the same manager, and
 * onSuccessUpdateClassAttendance then updates the present-count label.
 */
package com.galdavia.lms.teacher.student.student

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TBatchClass
import com.galdavia.lms.db.teacher.TBatchClassAttendance
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.teacher.attendance.listener.ClassAttendanceListener
import com.galdavia.lms.teacher.batches.TBatchListener.TClassAttendanceListener
import com.galdavia.lms.teacher.batches.manager.TClassAttendanceManager
import com.galdavia.lms.teacher.student.adaptor.TClassAttendanceAdaptor
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog

class TClassAttendanceFragment  : BaseFragment(), SwipeRefreshLayout.OnRefreshListener,
        TClassAttendanceListener, ClassAttendanceListener {
    /**
     * Replaced by a new instance on every refreshData, so saveAttendance always uses the manager
     * from the latest load.
     */
    private var manger: TClassAttendanceManager? = null


    private var tocAdaptor: TClassAttendanceAdaptor? = null
    private var studentCount = 0
    /**
     * The -2 values stay in place until onCreate reads the arguments.
     */
    private var courseId = -2
    private var scheduleId = -2
    private var batchId = -2



    private lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var tvBatchName: AppFontTextView
    private lateinit var tvBatch: AppFontTextView
    private lateinit var tvTotalStudent: AppFontTextView
    private lateinit var tvDate: AppFontTextView
    private lateinit var tvTime: AppFontTextView
    private lateinit var imgBatchType: ImageView
    private lateinit var btnSave: View


    private lateinit var rlContainer: View
    private var tBatch: TBatch? = null
    private var tCourse: TCourse? = null


    override fun getLayoutView(): Int {
        return R.layout.fragment_t_batch_attendance
    }

    override fun initViews(view: View) {
        setTitle(tCourse?.title)
        // If onCreate found no batch, the batch id from the arguments is replaced with 0 here.
        // Every later lookup and the manager then use that 0.
        batchId = 0
        tBatch?.run {
            batchId = this.bid
        }

        tvBatchName = view.findViewById(R.id.tvBatchName)
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout)
        tvBatch = view.findViewById(R.id.tvBatch)
        tvTotalStudent = view.findViewById(R.id.tvTotalStudent)
        tvDate = view.findViewById(R.id.tvDate)
        tvTime = view.findViewById(R.id.tvTime)
        imgBatchType = view.findViewById(R.id.imgBatchType)
        rlContainer = view.findViewById(R.id.rlContainer)
        btnSave = view.findViewById(R.id.btnSave)
        setBackButtonASClose()


        swipeRefreshLayout.setOnRefreshListener(this)


        recyclerView = view.findViewById(R.id.recyclerView)
        val linearLayoutManager = LinearLayoutManager(activity)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        val dividerPX = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, activity)
        recyclerView.addItemDecoration(RecyclerDivider(dividerPX))

        zeroStateView = ZeroStateView(activity as BaseActivity, view
                , getString(R.string.student_not_founds), R.drawable.ic_t_zero_state_students)
        recyclerView.isEnabled = false
        recyclerView.isNestedScrollingEnabled = false
        imgBatchType.visibility = View.INVISIBLE

        tvBatchName.text = ""
        tvBatch.text = ""
        tvDate.text = ""
        tvTime.text = ""
        tvTotalStudent.text = ""
        // Stays null when no batch was found, after the header texts above were cleared.
        tvBatchName.text = tBatch?.batchname

        btnSave.setOnClickListener {
            saveAttendance()
        }
        // The header is filled from stored data before the network load starts, so date and time
        // show while the list is still loading.
        updateProgress()
        refreshData(true)
    }

    fun onBackPressed() {
        // With no adapter yet, nothing counts as changed, so back closes the screen without
        // asking.
        val changed = tocAdaptor?.isChanged() ?: false
        context?.run {
        if (changed) {
            MaterialDialog.Builder(this)
                    .content(getString(R.string.are_you_sure_close_screen))
                    .positiveText("Yes")
                    .negativeText(getString(R.string.no))
                    .positiveColorRes(R.color.accent_color)
                    .negativeColorRes(R.color.colorAccent)
                    .onPositive { dialog: MaterialDialog, _: DialogAction? ->
                        dialog.dismiss()
                        (this as BaseActivity).finish()
                    }
                    .onNegative { dialog: MaterialDialog, _: DialogAction? -> dialog.dismiss() }.build().show()
        } else {
        activity?.finish()
        }
    }
    }
    @SuppressLint("StringFormatMatches")
    private fun updateProgress() {
        // The batch is read again on each call, so the header matches stored data after every
        // refresh.
        tBatch = TBatch.getBatch(courseId, batchId)

        tBatch?.also { tBatch->
            val batchClass = TBatchClass.getTBatchClass(courseId, batchId, scheduleId)
        val time: String?
        val date:String?
        if (DateTimeUtil.isDateToday(batchClass.starttime)) {
            time = getString(R.string.schedule_time, DateTimeUtil
                    .convertTimestampIntoTimeFormat(context, batchClass.starttime),
                    DateTimeUtil.convertTimestampIntoTimeFormat(context, batchClass.endtime))
            date = getString(R.string.t_schedule_date, batchClass.classno, getString(R.string.course_start_time))
        } else {
            if (DateTimeUtil.isDatePassed(batchClass.starttime)) {
                date = getString(R.string.t_schedule_date_string, ""
                        , DateTimeUtil.convertTimestampTClasses(context, batchClass.starttime))
                time = getString(R.string.t_schedule_time, DateTimeUtil
                        .convertTimestampIntoTimeFormat(context, batchClass.starttime),
                        DateTimeUtil.convertTimestampIntoTimeFormat(context, batchClass.endtime))
            } else {
                date = getString(R.string.t_schedule_date, batchClass.classno
                        , DateTimeUtil.convertTimestampTClasses(context, batchClass.starttime))
                time = getString(R.string.t_schedule_time, DateTimeUtil
                        .convertTimestampIntoTimeFormat(context, batchClass.starttime),
                        DateTimeUtil.convertTimestampIntoTimeFormat(context, batchClass.endtime))
            }
        }
        tvDate.text = date
        tvTime.text = time

        setDrawableForView(context, tvTime
                , R.drawable.ic_schedule_white_24dp, -2, -2, -2)
        setDrawableForView(context,
                tvTotalStudent, R.drawable.ic_t_students_white, -2, -2, -2)
        imgBatchType.visibility = View.VISIBLE
        imgBatchType.setImageResource(CourseType.getBatchTypeWhite(tBatch.batchtype))
        val batchType = CourseType.getBatchType(activity as BaseActivity, tBatch.batchtype, tBatch.location)
        tvBatch.text = batchType
        }
    }













    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0 for a missing key, so an absent id becomes 0 rather than -2.
        if (arguments != null) {
            courseId = requireArguments().getInt("KEY_COURSE_ID")
            batchId = requireArguments().getInt("KEY_GRADE_ID")
            scheduleId = requireArguments().getInt("KEY_SCHEDULE_ID")
            tBatch = TBatch.getBatch(courseId, batchId)
            tCourse = TCourse.getCourse(courseId)
        }
    }



    /* Swip down to refresh listener! */
    override fun onRefresh() {
        refreshData(true)
    }

    /**
     * This also hides the zero state. onStudentNotFound therefore calls showZeroSate after it, so
     * the zero state is what stays on screen.
     */
    private fun completeRefresh() {
        swipeRefreshLayout.isRefreshing = false
        swipeRefreshLayout.isEnabled = true
        zeroStateView?.hideZeroStateVisible()
    }

    /* Show Progress Bar and call the api to refresh data!
     * If required this function can be used for refresh data*/
    private fun refreshData(forRefresh: Boolean) {
        // The save button stays hidden during a load. updateData shows it again only when students
        // came back.
        btnSave.visibility = View.INVISIBLE
        swipeRefreshLayout.isRefreshing = true
        // Handler() uses the looper of the calling thread, so the manager's callbacks can be
        // posted back to that thread.
        manger = TClassAttendanceManager(activity as BaseActivity?, courseId, batchId,
                scheduleId, Handler(), this)
        manger?.init(forRefresh)
    }

    override fun onError(s: String?) {
        // Callbacks can arrive after the fragment is detached. getString and toasts need an
        // attached context, so late results are dropped here.
        if (!isAdded) return
        showShortToast(s)
        completeRefresh()
        hideActivityProgress()
    }

    override fun onStudentNotFound() {
        if (!isAdded) return
        showShortToast(getString(R.string.student_not_founds))
        completeRefresh()
        showZeroSate()
        hideActivityProgress()
    }

    override fun onSuccess(list: List<TBatchClassAttendance>) {
        if (!isAdded) return
        // An empty list ends the refresh and shows the zero-state message instead of building an
        // adapter.
        if (list.isEmpty()) {
            completeRefresh()
            zeroStateView?.showZeroStateVisible(getString(R.string.student_not_founds))
        } else {
            updateData(list)
        }
        hideActivityProgress()
    }

    override fun updateData(`object`: Any?) {
        // Any exception while building the list, such as a failed cast or a missing course, is
        // only logged. The refresh indicator still stops, and no new adapter is set.
        try {
            updateProgress()
            val students = `object` as ArrayList<TBatchClassAttendance>
            // studentCount records the size of the last loaded list.
            studentCount = students.size
            // A new adapter is built on each successful load, which drops any unsaved marks from
            // the previous one.
            tocAdaptor = TClassAttendanceAdaptor(activity as BaseActivity, tCourse!!.courseid,
                    batchId, this, students)
            recyclerView.adapter = tocAdaptor
            // The first student is passed to updateAttendance, and save becomes usable only when
            // there is at least one row.
            if (students.size > 0) {
                updateAttendance(students[0], students)
                btnSave.visibility = View.VISIBLE
            }
            hideActivityProgress()
            hideZeroSate()
            completeRefresh()
        } catch (e: Exception) {
            SMALog.e(e)
            completeRefresh()
        }
    }

    /**
     * Volley failures end the same way as string errors: a toast, then progress and refresh are
     * stopped.
     */
    override fun onError(error: VolleyError?) {
        if (!isAdded) return
        showShortToast(error)
        hideActivityProgress()
        completeRefresh()
    }


    override fun updateAttendance(studentI: TBatchClassAttendance, list: List<TBatchClassAttendance>) {
    }

    override fun requestAPICall() {}

    /**
     * The present count comes from the stored class record, not from the adapter. An empty value
     * hides the label, and INVISIBLE keeps its layout space.
     */
    private fun updateCount() {
        val tBatchClass = TBatchClass.getTBatchClass(courseId, batchId, scheduleId);

        if (!TextUtils.isEmpty(tBatchClass.pasentcount)) {
            tvTotalStudent.visibility = View.VISIBLE
        } else {
            tvTotalStudent.visibility = View.INVISIBLE
        }
        tvTotalStudent.text = tBatchClass.pasentcount

    }

    /**
     * The adapter's valueChanged flag is cleared once the server accepts the save. The
     * present-count label is then refreshed from stored class data.
     */
    override fun onSuccessUpdateClassAttendance() {
        if (!isAdded) return
        showShortToast(getString(R.string.student_attendance_saved))
        tocAdaptor?.valueChanged = false
        updateCount()
    }

    fun saveAttendance() {
        // Before the first successful load there is no adapter, so a tap on save does nothing.
        if (manger != null && tocAdaptor != null) {
            // Without edits, a save only shows a prompt to mark attendance, and no request is
            // sent.
            if (tocAdaptor?.isChanged() == true) {
                showActivityProgress()
                // The progress shown just before this is hidden by the error callbacks.
                manger?.saveAttendance(tocAdaptor?.list)
            } else {
                showShortToast(getString(R.string.please_mark_the_attendance))
            }
        }
    }


}
