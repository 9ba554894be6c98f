/*
 * Lists a batch's scheduled classes for a teacher. Each row's date text, time text and background
 * depend on whether the class is today, already started on another day, or not yet started. Rows
 * whose class has passed become clickable and open attendance for that schedule through the
 * fragment, using the course and batch ids held by the adapter. A class with one recording shows a
 * play icon and a tap opens that recording in a web screen; a class with several shows a playlist
 * icon and a tap opens the recording list. refreshData refills the list passed to the constructor
 * in place.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TBatchClass
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog

import java.util.ArrayList

class TBatchClassAdaptor(private val context: BaseActivity, val courseId:Int, val batchId:Int, val fragment: BaseFragment, private val list:ArrayList<TBatchClass>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        try {
            val viewHolder = holder as SMAViewHolder
            val item = list[position]
            viewHolder.updateData(item)
        } catch (e: Exception) {
            SMALog.e("",e)
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_t_classess_list, viewGroup, false)
        return SMAViewHolder(v)
    }

    /**
     * This clears and refills the same list instance the constructor received, so the caller's
     * list changes along with the adapter.
     */
    fun refreshData(activeCours: ArrayList<TBatchClass>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(rootView) {

        val tvUserCount: AppFontTextView = rootView.findViewById(R.id.tvUserCount)
        val tvDate: AppFontTextView = rootView.findViewById(R.id.tvDate)
        val tvTime: AppFontTextView = rootView.findViewById(R.id.tvTime)

        val imgClassRecording = rootView.findViewById<ImageView>(R.id.imgClassRecording)
        val image:ImageView = itemView.findViewById(R.id.image)
        val llClassRecording: View = itemView.findViewById(R.id.llClassRecording)

        val tvLessonPlan : AppFontTextView = itemView.findViewById(R.id.tvLessonPlan)



        /**
         * This only installs the click listener. It is called for today's classes whose end time
         * has passed and for classes on other days whose start time has passed.
         */
        fun openAttendance(item: TBatchClass) {
            rootView.setOnClickListener {
                ScreenLauncher.launchClassAttendance(fragment,courseId,batchId,item.scheduleid)
            }
        }

        @SuppressLint("StringFormatMatches")
        fun updateData(item: TBatchClass) {

            val drawable = R.drawable.ic_schedule_black_24dp
            // The clock icon is applied again on every bind because row views are recycled.
            BaseFragment.setDrawableForView(context,tvTime,drawable,-2,-2,-2)

            // A recycled holder may still carry the attendance click from an earlier row, so it is
            // cleared here; only the passed-time branches set it again.
            rootView.setOnClickListener(null)
            val date: String
            val time: String
            //update the views
            if (DateTimeUtil.isDateToday(item.starttime)) {
                // Today's rows use the schedule_time format and show the course_start_time text in
                // place of a date. The other branches use t_schedule_time and the formatted start
                // date.
                time = context.getString(com.galdavia.lms.R.string.schedule_time, DateTimeUtil.convertTimestampIntoTimeFormat(context, item.starttime),
                        DateTimeUtil.convertTimestampIntoTimeFormat(context, item.endtime))
                date = context.getString(com.galdavia.lms.R.string.t_schedule_date, item.classno,
                        context.getString(com.galdavia.lms.R.string.course_start_time))
                rootView.setBackgroundColor(ContextCompat.getColor(context, com.galdavia.lms.R.color.white))

                // Within today, a class whose end time has passed gets the shaded background and
                // opens attendance. A class still running or later today stays white and cannot be
                // clicked.
                if (DateTimeUtil.isDatePassed(item.endtime)) {
                    rootView.setBackgroundColor(ContextCompat.getColor(context, com.galdavia.lms.R.color.quality_score_header_bg))
                    openAttendance(item)
                }

            } else if (DateTimeUtil.isDatePassed(item.starttime)) {
                // This branch is reached only for a class not dated today whose start time has
                // passed.
                date = context.getString(com.galdavia.lms.R.string.t_schedule_date, item.classno,
                        DateTimeUtil.convertTimestampTClasses(context, item.starttime))
                time = context.getString(com.galdavia.lms.R.string.t_schedule_time, DateTimeUtil.convertTimestampIntoTimeFormat(context, item.starttime),
                        DateTimeUtil.convertTimestampIntoTimeFormat(context, item.endtime))

                rootView.setBackgroundColor(ContextCompat.getColor(context, com.galdavia.lms.R.color.quality_score_header_bg))
                openAttendance(item)

            }else{
                // Remaining classes are not today and not yet started, so they get a white
                // background and no click action.
                date = context.getString(com.galdavia.lms.R.string.t_schedule_date, item.classno,
                        DateTimeUtil.convertTimestampTClasses(context, item.starttime))
                rootView.setBackgroundColor(ContextCompat.getColor(context, com.galdavia.lms.R.color.white))
                time = context.getString(com.galdavia.lms.R.string.t_schedule_time, DateTimeUtil.convertTimestampIntoTimeFormat(context, item.starttime),
                        DateTimeUtil.convertTimestampIntoTimeFormat(context, item.endtime))
            }

            // For example, two recordings give the playlist icon and a tap opens the list
            // activity. One recording gives the play icon and a tap opens its first entry.
            if (item.classrecordings.size>0){
                llClassRecording.visibility = View.VISIBLE

                if (item.classrecordings.size==1){
                    imgClassRecording.setImageResource(com.galdavia.lms.R.drawable.ic_play_circle_outline_black_24dp)
                }else{
                    imgClassRecording.setImageResource(com.galdavia.lms.R.drawable.ic_playlist_play)
                }

                llClassRecording.setOnClickListener {
                    // The size is checked again when the tap happens, against the item captured at
                    // bind time.
                    if (item.classrecordings.size>0){
                        if (item.classrecordings.size==1){
                            ScreenLauncher.launchIFrameWebActivity(context,
                                    context.getString(com.galdavia.lms.R.string.class_recording), "",
                                    item.classrecordings[0]);
                        }else{
                            ScreenLauncher.launchClassRecordingListActivity(context,item)
                        }
                    }

                }
            }else{
                // INVISIBLE, unlike GONE, keeps the recording area's space in the row layout.
                llClassRecording.visibility = View.INVISIBLE
            }


            image.setImageResource(R.drawable.ic_t_students_white)

            tvDate.text = date
            tvTime.text = time
            tvUserCount.text = item.pasentcount

            // The count and lesson plan views are hidden with GONE when their text is null or
            // empty. Otherwise they are set VISIBLE again, because a recycled row may still carry
            // the previous row's visibility.
            if (TextUtils.isEmpty(item.pasentcount)){
                tvUserCount.visibility = View.GONE
            }else{
                tvUserCount.visibility = View.VISIBLE
            }

            tvLessonPlan.text = item.lessonplan

            if (TextUtils.isEmpty(item.lessonplan)){
                tvLessonPlan.visibility = View.GONE
            }else{
                tvLessonPlan.visibility = View.VISIBLE
            }
        }

    }


}
