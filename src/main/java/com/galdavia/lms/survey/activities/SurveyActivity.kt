/*
 * Shows pending surveys in a ViewPager, one page per survey returned by `SurveyManger`, with the
 * first survey's popup header as the title. `onCreate` reads the survey id, and then `initViews`
 * wires the views and calls `updateData`, which calls `load`. When a page reports completion
 * through `onCompleteFromWeb`, the held survey is marked as submitted and a dialog offers either
 * the next survey or closing. Pressing OK reloads all pending surveys, and `load` closes the
 * screen when none are found.
 */
package com.galdavia.lms.survey.activities

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Survey
import com.galdavia.lms.survey.adaptor.SurveyPagerAdaptor
import com.galdavia.lms.survey.listenr.SurveyListener
import com.galdavia.lms.survey.manger.SurveyManger
import com.galdavia.uimodule.views.AppFontTextView

class SurveyActivity : BaseActivity(), SurveyListener {
    /**
     * Reloads using the id the screen was launched with.
     */
    override fun updateData() {
        load(surveyId = surveyId)
    }

    var surveyId: Long? = null
    private var rlClose: View? = null
    private var pager: ViewPager? = null
    private var tvTitle: AppFontTextView? = null
    private var pagerAdapter: SurveyPagerAdaptor? = null
    /**
     * Built with no response and no delegate; here it is used only for survey queries.
     */
    val manger = SurveyManger(null, null)
    private var survey: Survey? = null

    override fun getLayoutResource() = R.layout.activity_survey

    override fun onPermissionGranted() {
    }

    override fun requestAPICall() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives -1, while a null intent gives null.
        surveyId = intent?.getLongExtra("KEY_ID", -1)
    }


    override fun initViews() {

        pager = findViewById(R.id.pager)
        tvTitle = findViewById(R.id.tv_title)
        rlClose = findViewById(R.id.rlClose)

        rlClose?.setOnClickListener {
            onBackPressed()
        }
        updateData()
    }

    fun load(surveyId: Long?) {
        showSDProgrss()
        val surveys = manger.getPendingCourseSurvey(surveyId)
        // With nothing to show, the progress indicator is hidden before the screen closes.
        if (surveys == null || surveys.isEmpty()) {
            hideSDProgress()
            onBackPressed()
            return
        }

        surveys?.let {
            if (!it.isEmpty()) {
                tvTitle?.visibility = View.VISIBLE
                // Only this first survey is kept; `onCompleteFromWeb` marks it submitted,
                // whichever page finished.
                this.survey = surveys[0]
                this.tvTitle?.text = survey?.mobile_popup_header
                pagerAdapter = SurveyPagerAdaptor(supportFragmentManager, surveys, this)
                pager?.adapter = pagerAdapter
            }
        }
        hideSDProgress()
    }

    override fun onCompleteFromWeb() {
        // Read before the survey is marked, using the launch id, so it still includes the survey
        // being completed. An empty result means no dialog appears.
        val pendingCourseSurvey = manger.getPendingCourseSurvey(this.surveyId)

        // Runs on the UI thread because the call may come from another thread.
        runOnUiThread {
            this.survey?.submited = 1
            this.survey?.save()
            // Read after this survey is marked, so only other pending surveys offer a next one.
            val msg = getString(if (manger.getPendingCourseSurvey(null).isEmpty()) R.string.close_survey else R.string.view_next_survey)
            pendingCourseSurvey?.let { erSurveys ->
                if (erSurveys.isEmpty()) {
                    // No dialog appears and the screen stays open.
                    return@let
                }
                MaterialDialog.Builder(this)
                    .content(msg)
                    .cancelable(false)
                    .positiveText(R.string.ok)
                    .negativeColorRes(R.color.accent_color)
                    .positiveColorRes(R.color.theme_blue)
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                        // Passes null rather than the launch id, so every remaining pending survey
                        // is shown. If none are left, `load` closes the screen.
                        load(null)
                    }.build()
                    .show()
            }
        }
    }


}
