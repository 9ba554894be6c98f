/*
 * Shows a course rating form that takes either a star rating or a 0–10 NPS score, plus a comment
 * that must not be empty, and submits it for a pending course rating. getInstance stores the
 * rating in the fragment arguments, and initViews reads it back, binds the views and wires the
 * listeners. initViews then shows the star layout when ratingtype equals RATING and the NPS layout
 * for any other value. The NPS cells record the chosen score in selectedNPSRating and
 * selectedView. save validates the form, hands the value and comment to RatingManger with this
 * fragment as its callback, and onSave and onError hide the progress and forward the result to
 * delegate.
 */
package com.galdavia.lms.ratings.fragments

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar

import androidx.appcompat.widget.AppCompatRatingBar
import androidx.core.content.ContextCompat

import com.android.volley.VolleyError
import com.galdavia.lms.R
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.isLessThanOrEqual
import com.galdavia.lms.db.PendingCourseRating
import com.galdavia.lms.ratings.RatingDelegate
import com.galdavia.lms.ratings.RatingFragmentDelegate
import com.galdavia.lms.ratings.adaptor.NPSAdaptor
import com.galdavia.lms.ratings.manger.RatingManger
import com.galdavia.uimodule.views.AppFontAutoCompleteTextView
import com.galdavia.uimodule.views.AppFontButton
import com.galdavia.uimodule.views.AppFontTextView

class RatingFragment : BaseFragment(), RatingFragmentDelegate {


    /**
     * A value of "-1" means no NPS cell has been chosen yet; validForm rejects any value at or
     * below -1.
     */
    var selectedNPSRating: String? = "-1"
    private var npsAdaptor: NPSAdaptor? = null
    var selectedView: View? = null
    var title: AppFontTextView? = null

    var tvMaxCommentsTitle: AppFontTextView? = null

    var tvDescription: AppFontTextView? = null

    var ratingBar: AppCompatRatingBar? = null

    var etComments: AppFontAutoCompleteTextView? = null

    var btnSubmit: AppFontButton? = null
    var btnSkip: AppFontButton? = null

    var courseName: AppFontTextView? = null

    var npsContainer: View? = null

    var npsContainer1: LinearLayout? = null
    var npsContainer2: LinearLayout? = null


    var delegate: RatingDelegate? = null
    var rating: PendingCourseRating? = null


    companion object {
        @JvmStatic
        fun getInstance(rating: PendingCourseRating): RatingFragment {
            val args: Bundle = Bundle()
            // The rating travels as a Serializable in the arguments and is read back under the
            // same key in initViews.
            args.putSerializable(KEY_RATING, rating)
            val fragment = RatingFragment()
            fragment.arguments = args
            return fragment
        }

        @JvmStatic
        val KEY_RATING: String = "key_rating"
        /**
         * RATING and NPS are compared with rating.ratingtype; only RATING selects the star view.
         */
        val RATING: Int = 1
        val NPS: Int = 2
    }


    override fun getLayoutView(): Int {
        return R.layout.fragment_ratings
    }

    override fun initViews(view: View?) {

        rating = arguments?.getSerializable(KEY_RATING) as PendingCourseRating?
        title = view?.findViewById(R.id.tv_title)
        tvMaxCommentsTitle = view?.findViewById(R.id.tvMaxCommentsTitle)
        tvDescription = view?.findViewById(R.id.tvDescription)
        ratingBar = view?.findViewById(R.id.ratingbar)
        etComments = view?.findViewById(R.id.etComments)
        btnSubmit = view?.findViewById(R.id.btn_submit)
        btnSkip = view?.findViewById(R.id.btn_skip)
        courseName = view?.findViewById(R.id.tv_course)
        npsContainer = view?.findViewById(R.id.npsContainer)
        npsContainer1 = view?.findViewById(R.id.npsContainer1)
        npsContainer2 = view?.findViewById(R.id.npsContainer2)

        // Keep the star rating at a minimum of one
        ratingBar?.onRatingBarChangeListener =
                RatingBar.OnRatingBarChangeListener { ratingBar, v, b ->
                    if (v <= 1) {
                        ratingBar?.setRating(1f)
                    }
                }
        btnSubmit?.setOnClickListener { save() }
        // Skip leaves through the back press without saving anything.
        btnSkip?.setOnClickListener { activity?.onBackPressed() }
        // Called once before the watcher is attached so the counter shows the starting length.
        updateCount()
        etComments?.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
            ) {

            }

            override fun afterTextChanged(s: Editable?) {
                updateCount()
            }

        })
        // The 512 limit matches the max_512_chars counter text filled in by updateCount.
        setEditTextMaxLength(etComments, 512)
        courseName?.text = "${rating?.course} ${rating?.batch}"

        if (rating?.ratingtype == RATING) {
            showRatingView()
        } else {
            showNPSView()
        }

    }

    /**
     * Builds eleven score cells that share one counter across both loops. The first loop adds 0–5
     * to npsContainer1, and the second loop begins at 6 and adds 6–10. Each cell's tag holds its
     * Int score, which the click listener reads back as a string.
     */
    fun npsSetup() {
        var rate = 0;

        for (i in 1..6) {
            val view = LayoutInflater.from(activity).inflate(R.layout.adaptor_nps, null)
            val tvRate = view?.findViewById<AppFontTextView>(R.id.tv_rate)
            tvRate?.text = rate.toString()
            npsContainer1?.addView(view)

            context?.let { ContextCompat.getColor(it, R.color.incorrect_answer_bg) }
                ?.let { tvRate?.setBackgroundColor(it) }

            view?.tag = rate
            setNSPItemClickListener(view)
            rate++
        }

        for (i in 1..5) {
            val view = LayoutInflater.from(activity).inflate(R.layout.adaptor_nps, null)
            val tvRate = view?.findViewById<AppFontTextView>(R.id.tv_rate)
            tvRate?.text = rate.toString()
            view?.tag = rate
            // Tablets keep all eleven cells in npsContainer1; other devices wrap 6–10 into
            // npsContainer2.
            if (this.resources.getBoolean(R.bool.isTablet)) {
                npsContainer1?.addView(view)
            } else {
                npsContainer2?.addView(view)
            }
            // 6 is a detractor score, 7-8 passive, 9-10 promoter
            var color = 0;
            // For example, 8 falls in 7..8 and gets yellow_lite, while 9 and 10 reach the last
            // branch and get correct_answer_bg.
            if (rate == 6) {
                color = R.color.incorrect_answer_bg
            } else {
                if (rate in 7..8) {
                    color = R.color.yellow_lite
                } else {
                    color = R.color.correct_answer_bg
                }
            }
            context?.let { ContextCompat.getColor(it, color) }?.let { tvRate?.setBackgroundColor(it) }

            setNSPItemClickListener(view)
            rate++
        }
    }

    /**
     * RatingManger calls back here because save passes this fragment to it; the progress shown in
     * save is hidden before delegate is told.
     */
    override fun onError(error: VolleyError) {
        hideActivityProgress()
        showShortToast(error)
        delegate?.onError(error)
    }

    override fun onSave() {
        delegate?.onSave()
        hideActivityProgress()
    }

    override fun requestAPICall() {

    }

    override fun updateData(t: Any?) {

    }

    fun save() {
        if (!validForm()) {
            return
        }
        // Returns before showActivityProgress, so a missing connection leaves no spinner showing.
        if (!isNetworkConnectionAvailable()) {
            return
        }
        showActivityProgress()
        val manger = RatingManger(null, this)
        // The star value is the default; for NPS it is replaced by the chosen cell's tag, so a tag
        // of "7" is sent as 7.0f.
        var rate = ratingBar?.rating.toString().toFloat()
        if (rating?.ratingtype == RatingFragment.NPS) {
            rate = selectedNPSRating?.toFloat()!!
        }

        manger.save(rating, rate, etComments?.text.toString())
    }

    /**
     * Tapping the cell that is already selected does nothing. Tapping another cell paints it with
     * apptheme_color, stores its tag as the score and resets the previous cell's background to 0.
     */
    fun setNSPItemClickListener(view: View?) {
        view?.setOnClickListener { v: View? ->
            if (selectedView == v) {
                return@setOnClickListener
            }
            context?.let { ContextCompat.getColor(it, R.color.apptheme_color) }
                ?.let { view.setBackgroundColor(it) }

            selectedNPSRating = view.tag?.toString()
            // This runs after the new cell is painted; since selectedView differs from v here, it
            // never clears the cell just chosen.
            selectedView?.setBackgroundColor(0)
            selectedView = v
        }
    }

    fun showNPSView() {
        npsContainer?.visibility = View.VISIBLE
        ratingBar?.visibility = View.GONE
        tvDescription?.visibility = View.GONE
        title?.text = getString(R.string.nps_str)
        tvDescription?.text = rating?.course
        npsSetup()
    }

    fun showRatingView() {
        npsContainer?.visibility = View.GONE
        ratingBar?.visibility = View.VISIBLE
        tvDescription?.visibility = View.VISIBLE
        title?.text = getString(R.string.rating_str)
        tvDescription?.text = getString(R.string.rating_str_2)
    }

    /**
     * Formats the counter with the current comment length; for example, 37 typed characters put
     * "37" into the max_512_chars string.
     */
    private fun updateCount() {
        tvMaxCommentsTitle?.let {
            val length = etComments?.text?.length
            it.text = getString(R.string.max_512_chars, length.toString())
        }
    }

    /**
     * Checks run in order, and the first failure shows a toast and returns false. Stars must be
     * above 0 for RATING, an NPS cell must be chosen for NPS, and the comment must not be empty
     * after getTrimString.
     */
    private fun validForm(): Boolean {
        if (rating?.ratingtype == RatingFragment.RATING) {
            if (isLessThanOrEqual(ratingBar?.rating, 0f) == true) {
                showShortToast(getString(R.string.please_rating))
                return false
            }
        }
        if (rating?.ratingtype == RatingFragment.NPS) {
            if (isLessThanOrEqual(selectedNPSRating?.toFloat(), -1f) == true) {
                showShortToast(getString(R.string.please_rating))
                return false
            }
        }
        if (TextUtils.isEmpty(getTrimString(etComments))) {
            showShortToast(getString(R.string.please_enter_comments))
            return false
        }
        return true
    }
}
