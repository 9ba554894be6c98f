/*
 * Shows one student's observation for an assessment plan and lets the teacher grade it, either
 * through rubric criteria or a single score field, and submit it. onCreate reads the student,
 * grade and plan arguments and subscribes to the view model's load and submit results. initViews
 * binds the widgets and calls refreshData, which hides the content and asks the view model for the
 * observation. The load observer hands the response to updateData, which chooses the grading mode,
 * fills the lists and wires the submit button to submitObservation. A successful submit shows a
 * toast and leaves the screen; maxScore and the criteria adaptor's list are shared between
 * display, validation and submission.
 */
package com.galdavia.lms.teacher.student.student

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.UploadFileUtil
import com.galdavia.lms.base.ZeroStateView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.UploadType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.listener.UploadFileListener
import com.galdavia.lms.base.utils.DeviceStorage
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.teacher.student.adaptor.TObservationAdaptor
import com.galdavia.lms.teacher.student.adaptor.TObservationUploadAdaptor
import com.galdavia.lms.teacher.student.listener.ProgressChangeListener
import com.galdavia.lms.teacher.student.listener.TObservationUploadListener
import com.galdavia.lms.teacher.student.manager.TGetObservationVM
import com.galdavia.network.APIUtil
import com.galdavia.network.model.request.EvalJsonRequest
import com.galdavia.network.model.request.teacher.EvalCriteria
import com.galdavia.network.model.request.teacher.WRJson
import com.galdavia.network.model.response.teacher.AssessmentPlan
import com.galdavia.network.model.response.teacher.TGetObservationResponse
import com.galdavia.network.model.response.teacher.TObservationUploadResponse
import com.galdavia.network.model.response.teacher.UploadedFiles
import com.galdavia.uimodule.util.DecimalDigitsInputFilter
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontEditText
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TObservationFragment : BaseFragment(), UploadFileListener, TObservationUploadListener,
    ProgressChangeListener {

    private lateinit var tvUserName: AppFontTextView
    private lateinit var tvBatch: AppFontTextView
    private lateinit var tvScore: AppFontTextView
    private var container: View? = null
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerViewUpload: RecyclerView
    private lateinit var etComments: AppFontEditText
    private lateinit var btnButton: AppFontButton
    private lateinit var etScore: AppFontEditText
    private var uploadFileUtil: UploadFileUtil? = null
    private var rubricId: Long = 0
    private var batchId: Int? = 0
    private var studentId: Int? = 0
    private var assessmentPlan: AssessmentPlan? = null
    private var viewModel: TGetObservationVM? = null
    private var tObservationAdaptor: TObservationAdaptor? = null
    private var adaptor: TObservationUploadAdaptor? = null
    /**
     * Upper limit for a typed score; updateProgress replaces it with the response's max_score, and
     * both the text watcher and submitObservation check against it.
     */
    var maxScore = 100F

    // Percentage of the total weight earned by the selected scale of each criterion; -2 when there are no criteria.
    private fun caculateScore(): Float {
        var sum = 0f
        var weightSum = 0
        if (tObservationAdaptor?.list?.isNotEmpty() == true) {
            tObservationAdaptor?.list?.forEachIndexed { rIndex, evalCriteria ->
                val total = evalCriteria.weight
                evalCriteria.reqs?.forEachIndexed { clab, value ->
                    if (value?.trim().equals(evalCriteria.scale_text?.trim())) {
                        // The index of the matching entry in reqs is the number of scale steps
                        // earned.
                        val numberOfScales: Int = clab
                        // Each step is worth weight / (steps - 1), so the first entry scores 0 and
                        // the last scores the full weight. For example, weight 10 with 5 entries
                        // and index 2 gives a width of 2.5 and a score of 5.
                        val width = total.toFloat() / (evalCriteria.reqs?.size?.minus(1) ?: 1)
                        val scoreValue = numberOfScales * width
                        try {
                            // Writes the score back into the adaptor's criterion so the
                            // eval_criteria list serialized in submitObservation carries
                            // per-criterion scores.
                            tObservationAdaptor?.list?.get(rIndex)?.score = scoreValue
                        } catch (e: Exception) {
                            SMALog.e(e)
                        }
                        sum += scoreValue
                    }
                }
                // The weight is added even when no scale matches. For example, two criteria of
                // weight 10, one fully scored and one unselected, give 10 / 20 * 100 = 50.
                weightSum += total
            }
            return (sum / weightSum) * 100
        }
        return -2f
    }

    /**
     * Copies the files and appends an entry whose type is UploadType.ADD, so the upload adaptor
     * always receives that entry as its last row.
     */
    private fun getUploadList(list: List<UploadedFiles>): MutableList<UploadedFiles> {
        val uploadList: MutableList<UploadedFiles> = mutableListOf<UploadedFiles>()
        uploadList.addAll(list)
        val uploadedFiles = UploadedFiles()
        uploadedFiles.type = UploadType.ADD.type
        uploadList.add(uploadedFiles)
        return uploadList
    }

    /**
     * Content stays hidden until updateData shows it again. Bundle.getInt returns 0 for a missing
     * key, so batchId is non-null whenever arguments were present. The fetch also needs
     * assessmentPlan and studentId.
     */
    private fun refreshData() {
        container?.visibility = View.GONE
        btnButton.visibility = View.GONE
        recyclerView.visibility = View.GONE
        etScore.visibility = View.GONE
        if (batchId != null) {
            showActivityProgress()
            assessmentPlan?.let {
                studentId?.let { id ->
                    viewModel?.initGetObservation(
                        it.rubrics_id, id.toLong(), it.rubrics_record_id,
                        it.assessment_id, it.of_ak
                    )
                }
            }
        }
    }

    private fun showScoreError() {
        etScore.error = getString(R.string.please_enter_valid_score)
        this@TObservationFragment.showShortToast(getString(R.string.please_enter_valid_score))
    }

    /**
     * A positive rubric_id means rubric grading; otherwise the score is read from etScore.
     */
    private fun submitObservation(result: TGetObservationResponse) {
        val comments = etComments.text.toString()
        result.rdict?.let { dict ->

            if (dict.rubric_id > 0) {
                // Recomputing here also stamps each criterion's score into the list just before it
                // is serialized.
                val scaledScore = caculateScore()
                val list = tObservationAdaptor?.list
                val evalJsonRequest = EvalJsonRequest()
                evalJsonRequest.let {
                    it.eval_criteria = list
                    it.course_id = dict.course_id
                    it.title = dict.title
                    it.final_score = scaledScore
                    it.overall_comments = comments
                }
                val json = APIUtil.createJsonFromModel(evalJsonRequest)
                showActivityProgress(true)
                viewModel?.submitWithRubricsObservation(
                    dict.title, dict.course_id, dict.rubric_id,
                    dict.student_profile_id, scaledScore, dict.r_record, dict.of_assign_id,
                    dict.of_ak, json, comments
                )
            } else {
                // Plain mode rejects values at or below -2 and values above maxScore, showing the
                // same error for both.
                val scaledScore = Utils.getFloatFromString(etScore.text.toString())
                if (scaledScore > -2F) {
                    // Rewrites the field with the parsed float, so "7" becomes "7.0".
                    etScore.setText(scaledScore.toString())
                    if (scaledScore <= maxScore) {
                        showActivityProgress(true)
                        etScore.clearFocus()
                        etScore.isCursorVisible = false
                        com.galdavia.util.Utils.hideKeypad(context, etScore)
                        // The single entry is wrapped in a list, so the JSON sent is an array.
                        val wrJson = WRJson(dict.student_profile_id, dict.of_ak, scaledScore, comments)
                        val list = mutableListOf<WRJson>()
                        list.add(wrJson)
                        val json = APIUtil.createJsonFromModel(list)
                        viewModel?.submitWithoutRubricsObservation(dict.of_assign_id, json)
                    } else {
                        showScoreError()
                    }
                } else {
                    showScoreError()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateProgress(result: TGetObservationResponse?) {
        result?.rdict?.let { rdict ->
            this.maxScore = rdict.max_score
            tvBatch.text = assessmentPlan?.rubrics_title?.capitalize()
            tvUserName.text = rdict.student_name?.capitalize()
            tvScore.text = ""
            onChangeProgress(rdict.eval_criteria)
        }
    }

    private fun updateScore(score: Float) {
        // The score is formatted to two decimals, so 66.666 shows as "66.67".
        tvScore.text = getString(R.string.your_score_in_per, String.format("%.2f", score))
    }

    override fun initViews(view: View?) {
        setTitle(assessmentPlan?.assessment_name)
        tvUserName = view?.findViewById<View>(R.id.tvUserName) as AppFontTextView
        tvBatch = view.findViewById<View>(R.id.tvBatch) as AppFontTextView
        tvScore = view.findViewById<View>(R.id.tvScore) as AppFontTextView
        container = view.findViewById(R.id.container)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerViewUpload = view.findViewById(R.id.recyclerViewUpload)
        etComments = view.findViewById(R.id.etComments)
        btnButton = view.findViewById(R.id.btnButton)
        etScore = view.findViewById(R.id.etScore)

        etScore.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(3, 2))
        etScore.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only warns while typing; the field still accepts the value, and
                // submitObservation checks it again.
                if (Utils.getFloatFromString(etScore.text.toString()) > maxScore) {
                    showScoreError()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        var dividerPixel = AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)
        recyclerView.addItemDecoration(RecyclerDivider(dividerPixel))

        recyclerViewUpload.layoutManager = LinearLayoutManager(activity)
        recyclerViewUpload.itemAnimator = DefaultItemAnimator()
        dividerPixel = AppUtil.convertDpToPixel(AppUtil.dividerDp, activity)
        recyclerViewUpload.addItemDecoration(RecyclerDivider(dividerPixel))
        zeroStateView = ZeroStateView(
            activity as BaseActivity,
            view, getString(R.string.observation_not_founds), R.drawable.ic_t_zero_state_students
        )
        // Turning off nested scrolling lets the criteria list scroll with the enclosing layout
        // instead of on its own.
        val nestedScrollEnable = false
        recyclerView.isEnabled = nestedScrollEnable
        recyclerView.isNestedScrollingEnabled = nestedScrollEnable
        tvBatch.text = ""
        refreshData()
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_t_get_observation
    }

    override fun isFilePermissionCheck(): Boolean {
        // Without permission it asks for it and returns false instead of proceeding.
        if (!(activity as BaseActivity).isFilePermissionGiven) {
            (activity as BaseActivity).askFilePermission()
            return false
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // uploadFileUtil is created in updateData, so results arriving before data has loaded are
        // ignored.
        uploadFileUtil?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The argument is unused; the score is always recomputed from the adaptor's own list.
     */
    override fun onChangeProgress(evalCriteria: MutableList<EvalCriteria>?) {
        updateScore(caculateScore())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without arguments, studentId and batchId keep 0 and assessmentPlan stays null, so
        // refreshData makes no request.
        if (arguments != null) {
            studentId = arguments?.getInt("KEY_STUDENT_ID")
            batchId = arguments?.getInt("KEY_GRADE_ID")
            assessmentPlan =
                arguments?.getSerializable("KEY_ASSESSMENTPLAN") as AssessmentPlan?
        }
        // The view model is scoped to this fragment, so both observers below follow its lifecycle.
        viewModel = ViewModelProviders.of(this).get(TGetObservationVM::class.java)

        viewModel?.courseCompletionAssessmentPlanList
            ?.observe(this, Observer<Pair<TGetObservationResponse?, VolleyError?>> {
                // An error only produces a toast; the content hidden by refreshData stays hidden.
                if (it.second != null) {
                    this@TObservationFragment.showShortToast(it.second)
                } else {
                    updateData(it.first)
                }
                hideActivityProgress()
            })

        // The temporary file directory is cleared each time the fragment is created.
        DeviceStorage.deleteTempFileDir(activity)
        viewModel?.submitObservation?.observe(this,
            Observer<Pair<Any?, VolleyError?>> {
                // A success closes the screen through onBackPressed, while an error leaves it open
                // so the teacher can resubmit.
                hideActivityProgress()
                if (it.second != null) {
                    this@TObservationFragment.showShortToast(it.second)
                } else {
                    this@TObservationFragment.showShortToast(
                        getString(R.string.observation_saved)
                    )
                    activity?.onBackPressed()
                }
            })
    }

    override fun openChoser(intent: Intent) {
        // Request code 103 is not checked in onActivityResult, which passes every result on to
        // uploadFileUtil.
        startActivityForResult(intent, 103)
    }

    /**
     * Replaces the upload adaptor with the server's latest file list plus the trailing ADD entry.
     */
    override fun reloadObservation(result: TObservationUploadResponse?) {
        result?.let {
            val files = result.uploaded_files
            val list = getUploadList(files)
            adaptor = TObservationUploadAdaptor(activity as BaseActivity, this, list)
            recyclerViewUpload.adapter = adaptor
        }
    }

    /**
     * Any exception is logged, and the progress indicator is hidden either way.
     */
    override fun updateData(data: Any?) {
        try {
            val result = data as TGetObservationResponse?
            result?.rdict?.let { rdict ->
                updateProgress(result)
                rubricId = rdict.rubric_id
                // Shows the stored final score, replacing the value computed in updateProgress.
                updateScore(rdict.final_score)

                // A new uploader is built for each load, tied to this student profile and
                // assignment.
                uploadFileUtil = UploadFileUtil(
                    activity as BaseActivity, rdict.student_profile_id,
                    rdict.of_assign_id, this
                )
                // Rubric mode shows the criteria list, while plain mode shows the score field
                // prefilled with final_score. If eval_criteria is null, the adaptor stays null and
                // the list is empty.
                if (rubricId > 0) {
                    tObservationAdaptor = result.rdict?.eval_criteria?.let {
                        TObservationAdaptor(
                            activity as BaseActivity,
                            this, it
                        )
                    }
                    recyclerView.adapter = tObservationAdaptor
                    recyclerView.visibility = View.VISIBLE
                } else {
                    etScore.visibility = View.VISIBLE
                    etScore.setText(rdict.final_score.toString())
                }
                // When uploaded_files is null, the upload list gets no adaptor, not even the ADD
                // entry.
                val uploadList = result.rdict?.uploaded_files?.let { getUploadList(it) }
                adaptor = uploadList?.let {
                    TObservationUploadAdaptor(
                        activity as BaseActivity,
                        this,
                        it
                    )
                }
                recyclerViewUpload.adapter = adaptor

                etComments.setText(rdict.overall_comments)
                btnButton.visibility = View.VISIBLE
                // The listener captures this response, so submissions use its rdict identifiers
                // until the next load replaces it.
                btnButton.setOnClickListener { submitObservation(result) }
                container?.visibility = View.VISIBLE
                hideZeroSate()
            }
        } catch (e: Exception) {
            SMALog.e(e)
        }
        hideActivityProgress()
    }

    /**
     * The argument is unused; every call opens the same picker through uploadFileUtil.
     */
    override fun uploadFile(uploadedFiles: UploadedFiles) {
        uploadFileUtil?.openFileUpload()
    }

    override fun requestAPICall() {

    }
}
