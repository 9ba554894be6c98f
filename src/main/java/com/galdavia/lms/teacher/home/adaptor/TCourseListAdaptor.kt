/*
 * Shows a teacher's courses as a mixed list of section headers, course rows and a load-more row,
 * chosen per position by each TCourse's type. getItemViewType returns that type unchanged,
 * onCreateViewHolder maps it to one of three holder classes, and onBindViewHolder sends the item
 * to the matching holder's updateData. Course rows show title, batch count, label, thumbnail,
 * delivery-mode icons and category, and a tap opens either batch creation or batch detail. The
 * adapter holds the caller's ArrayList itself, so refreshData changes that same list in place.
 */
package com.galdavia.lms.teacher.home.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.enums.ItemType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

import java.util.ArrayList

/**
 * inactiveCourseCount is read only by the load-more row's text.
 */
class TCourseListAdaptor(private val context: BaseActivity,
                         private val list: ArrayList<TCourse>, val inactiveCourseCount: Int): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The row kind is the TCourse's own type field, so every item must carry one of the
        // ItemType codes that onCreateViewHolder understands.
        return list[position].type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Dispatch is by holder class, not by position. An exception is logged through SMALog,
            // printed and not rethrown, so one bad row does not stop the list.
            if(holder is SMAViewHolder)
                holder.updateData(list[position])
            else if(holder is LoadMoreViewHolder)
                holder.updateData(list[position])
            else if(holder is SMAHeaderViewHolder)
                holder.updateData(list[position])

        } catch (e: Exception) {
            SMALog.e("",e);
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Only LOAD_MORE and ITEM get their own layouts. Every other type, including both header
        // types and any unknown code, falls to the header layout.
        return when (viewType) {
            ItemType.LOAD_MORE.type -> {
                LoadMoreViewHolder(
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.item_loadmore, viewGroup, false))
            }
            ItemType.ITEM.type -> {
                SMAViewHolder(
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.item_t_course_list, viewGroup, false))

            }
            else -> {
                SMAHeaderViewHolder(
                        LayoutInflater.from(viewGroup.context).inflate(R.layout.item_t_course_list_header, viewGroup, false))
            }
        }
    }

    inner class LoadMoreViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        private val tvLoadMore: AppFontTextView = rootView.findViewById(R.id.tvLoadMore)
        fun updateData(tCourse: TCourse) {
            // The load_more string is formatted with the inactive count, so a count of 4 fills its
            // placeholder with 4. A tap opens the teacher search screen.
            tvLoadMore.text = context.getString(R.string.load_more, inactiveCourseCount)
            rootView.setOnClickListener {
                ScreenLauncher.launchTSearchActivity(context)
            }
        }

    }

    inner class SMAHeaderViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

        private val tvInactiveCourse: AppFontTextView = rootView.findViewById(R.id.tvInactiveCourse)
        fun updateData(tCourse: TCourse) {
            // A type that reaches this holder without being either header type shows an empty
            // title, so a recycled header never keeps old text.
            if (tCourse.type == ItemType.HEADER_ACTIVE.type) {
                tvInactiveCourse.text = context.getString(R.string.active_courses)
            } else if (tCourse.type == ItemType.HEADER_INACTIVE.type) {
                tvInactiveCourse.text = context.getString(R.string.other_courses)
            } else
                tvInactiveCourse.text = ""
        }

    }


    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle)
        private val tvLabel: AppFontTextView = rootView.findViewById(R.id.tvLabel)
        private val tvCategory: AppFontTextView = rootView.findViewById(R.id.tvCategory)
        val icon: GlideImageView = rootView.findViewById(R.id.icon)
        private val imgInCompass: GlideImageView = rootView.findViewById(R.id.imgInCompass)
        private val imgSelfStudy: GlideImageView = rootView.findViewById(R.id.imgSelfStudy)
        private val tvBatch: AppFontTextView = rootView.findViewById(R.id.tvBatch)
        private var imgWebConfrenace: GlideImageView = rootView.findViewById(R.id.imgWebConfrenace)

        fun updateData(course: TCourse) {
            tvTitle.text = course.title

            // For example, batchcount 3 formats total_batches with 3. Zero or a negative count
            // clears the text.
            if (course.batchcount > 0) {
                tvBatch.text = context.getString(R.string.total_batches, course.batchcount)
            } else {
                tvBatch.text = ""
            }

            // A null or empty label is set to GONE, so it takes no space in the row.
            if (course.label != null && course.label.isNotEmpty()) {
                tvLabel.text = course.label
                tvLabel.visibility = View.VISIBLE
            } else {
                tvLabel.visibility = View.GONE
            }

            // The thumbnail path is turned into a full URL by BaseFragment.getPhotoUrl and loaded
            // with the CDN settings from Utils.
            icon.setImageUrl(context, BaseFragment.getPhotoUrl(course.thumbnail),Utils.getCDNConfig())

            // All three mode icons are hidden first, so a recycled row whose course has a null
            // delivery_mode shows none of them.
            imgWebConfrenace.visibility = View.GONE
            imgInCompass.visibility = View.GONE
            imgSelfStudy.visibility = View.GONE
            val delivery_mode = course.delivery_mode
            if (delivery_mode != null) {
                imgInCompass.setImageResource(CourseType.getBatchType(CourseType.IN_CAMPUS.type))
                imgWebConfrenace.setImageResource(CourseType.getBatchType(CourseType.WEB_CONFERENCING.type))
                imgSelfStudy.setImageResource(CourseType.getBatchType(CourseType.SELF_STUDY.type))
                // Each mode is a substring test for the decimal text of its CourseType code. The
                // order of codes or any separator inside delivery_mode does not affect the result.
                if (delivery_mode.contains(CourseType.IN_CAMPUS.type.toString())) {
                    imgInCompass.visibility = View.VISIBLE
                } else {
                    imgInCompass.visibility = View.GONE
                }
                if (delivery_mode.contains(CourseType.WEB_CONFERENCING.type.toString())) {
                    imgWebConfrenace.visibility = View.VISIBLE
                } else {
                    imgWebConfrenace.visibility = View.GONE
                }
                if (delivery_mode.contains(CourseType.SELF_STUDY.type.toString())) {
                    imgSelfStudy.visibility = View.VISIBLE
                } else {
                    imgSelfStudy.visibility = View.GONE
                }

            }
            tvCategory.text = course.category

            // The batch count is read when the row is tapped. Exactly zero opens launchBatch with
            // a null third argument, and any other value, negative included, opens
            // launchBatchDetail.
            rootView.setOnClickListener {
                if (course.batchcount == 0) {
                    ScreenLauncher.launchBatch(context, course, null)
                } else {
                    ScreenLauncher.launchBatchDetail(context, course)
                }
            }


        }


    }

    /**
     * The adapter's own list is cleared and then refilled. If activeCourses is that same list, the
     * clear empties it before addAll, and the list ends up empty.
     */
    fun refreshData(activeCourses: ArrayList<TCourse>) {
        list.clear()
        list.addAll(activeCourses);
        // No diff is computed, so every visible row is bound again.
        notifyDataSetChanged()
    }
}
