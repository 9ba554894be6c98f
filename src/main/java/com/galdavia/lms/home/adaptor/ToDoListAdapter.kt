/*
 * Renders to-do entries of several kinds (course, class, survey, ratings, assignment) as rows and
 * routes a tap to the matching screen. Each bind fills title, subtitle and a session line, picks
 * an icon and colored background by type, and installs a click listener that captures that row's
 * item. The nullable host activity is used for every launch, and a failure while binding one row
 * is logged rather than thrown.
 */
package com.galdavia.lms.home.adaptor

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.base.enums.TodoType
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.blogs.BlogActivity
import com.galdavia.lms.db.Course
import com.galdavia.lms.home.manager.JoinClassManger
import com.galdavia.lms.home.utils.ToDoData
import com.galdavia.lms.ratings.activities.RatingsActivity
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class ToDoListAdapter(
    private val context: BaseActivity?,
    private val list: List<ToDoData>,
    val isHome: Boolean = false
) : RecyclerView.Adapter<ToDoListAdapter.SMAViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SMAViewHolder, position: Int) {
        // Any exception from filling a row is caught and logged, so one malformed entry leaves
        // that row partly filled instead of crashing the list.
        try {
            holder.updataData(list[position])
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SMAViewHolder {
        return SMAViewHolder(
            LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_todo_list, viewGroup, false)
        )
    }

    /**
     * Holds the row's views, looked up once when the holder is created and reused across binds.
     */
    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvSession: AppFontTextView = rootView.findViewById(R.id.tvSession)

        val tvTitle: AppFontTextView =
            rootView.findViewById(R.id.tvTitle)

        val tvSubTitle: AppFontTextView =
            rootView.findViewById(R.id.tvSubTitle)

        val tvJoinCourse: AppFontTextView =
            rootView.findViewById(R.id.tvJoinCourse)

        val tvDay: AppFontTextView =
            rootView.findViewById(R.id.tvDay)

        val image: View =
            rootView.findViewById(R.id.imageContainer)

        val icon: GlideImageView =
            rootView.findViewById(R.id.icon)

        @SuppressLint("SetTextI18n")
        internal fun updataData(item: ToDoData) {

            tvTitle.text = item.title
            tvSubTitle.text = item.subtitle
            // The session line prefers the class number, then the start text, and otherwise falls
            // back to a single space; every branch sets the text, so a recycled row never keeps
            // the previous item's value.
            when {
                !item.classNumber.isNullOrEmpty() -> {
                    tvSession.text = item.classNumber
                }
                !item.starts.isNullOrEmpty() -> {
                    tvSession.text = item.starts
                }
                else -> {
                    tvSession.text = " "
                }
            }
            // The day label is hidden for every item.
            tvDay.visibility = View.GONE
            if(item.joinclassVisible){
                tvJoinCourse.visibility = View.VISIBLE
            }else{
                tvJoinCourse.visibility = View.GONE
            }
            // Type values outside these five set no icon, so the row keeps whatever icon and
            // background it had before.
            when (item.type) {
                TodoType.COURSE.type -> {
                    icon.setImageResource(R.drawable.ic_baseline_subject_24)
                    image.setBackgroundResource(R.drawable.round_status_subject)
                }
                TodoType.CLASS.type -> {
                    icon.setImageResource(R.drawable.ic_schedule)
                    image.setBackgroundResource(R.drawable.round_status_need_evalvation)
                }
                TodoType.SURVEY.type -> {
                    icon.setImageResource(R.drawable.ic_baseline_poll_24)
                    image.setBackgroundResource(R.drawable.round_status_yellow)
                }
                TodoType.RATINGS.type -> {
                    icon.setImageResource(R.drawable.ic_baseline_star_rate_24)
                    image.setBackgroundResource(R.drawable.round_status_pink)
                }
                TodoType.ASSIGNMENTS.type -> {
                    icon.setImageResource(R.drawable.ic_quiz_48)
                    image.setBackgroundResource(R.drawable.round_status_assignemnt)
                }
            }
            // Set again on each bind, replacing the previous listener, so the tap always acts on
            // the item now shown.
            rootView.setOnClickListener {
                when (item.type) {
                    TodoType.COURSE.type -> {
                        // Opens course detail only when both batch and course ids are present; if
                        // either is missing the tap does nothing.
                        item.bactchId?.toInt()?.let { batchId ->
                            item.courseId?.let { courseId ->
                                val course = Course.getCourse(courseId.toInt(), batchId)
                                ScreenLauncher.launchCourseDetail(context, course)
                            }
                        }
                    }
                    TodoType.CLASS.type -> {
                        // A class row acts only while its join button is showing and it has a
                        // schedule id.
                        if (item.joinclassVisible) {
                            item.schedule_id?.let { scheduleId ->
                                JoinClassManger(context, scheduleId.toInt()).joinClass()
                            }
                        }

                    }
                    TodoType.SURVEY.type -> {
                        startActiviy(context, item)
                    }

                    TodoType.RATINGS.type -> {
                        startRatings(context, item)
                    }
                    TodoType.ASSIGNMENTS.type -> {
                        ScreenLauncher.launchAssessmentDetail(context, 0, 0,
                            item.bactchId!!.toInt(), item.ak_id!!, item.title,
                            item.subtitle
                        )
                    }
                }
            }

        }

        /**
         * Opens the blog screen in survey mode; with no survey id the bundle stays empty and the
         * activity is launched without those extras.
         */
        private fun startActiviy(context: BaseActivity?, item: ToDoData) {
            val intent = Intent(context, BlogActivity::class.java)
            val bundle = Bundle()
            item.surveyId?.let { surveyId ->
                bundle.putLong("KEY_ID", surveyId.toLong())
                bundle.putInt("SCREEN_TYPE", ScreenType.SURVEY.type)
                bundle.putString("KEY_TITLE", item.subtitle)
            }
            intent.putExtras(bundle)
            // With a null host activity nothing is started.
            context?.startActivity(intent)
        }

        /**
         * Opens the ratings screen, passing the rating id as KEY_ID when there is one.
         */
        private fun startRatings(context: BaseActivity?, item: ToDoData) {
            val intent = Intent(context, RatingsActivity::class.java)
            val bundle = Bundle()
            item.ratingId?.let { ratingId ->
                bundle.putLong("KEY_ID", ratingId.toLong())
            }
            intent.putExtras(bundle)
            context?.startActivity(intent)
        }
    }

}
