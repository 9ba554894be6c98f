/*
 * Lists a student's courses, each with name, expiry, total time, a progress bar, a score line and
 * a nested list of its modules. Each bound row sets up its inner RecyclerView and gives it a new
 * TChildMCCObservationAdaptor over that course's module list. refreshData replaces the outer list
 * in place and redraws all rows, which also re-evaluates the single-course layout in updateData.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.network.model.response.teacher.CourseContentInfo.CourseInfo
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TMCCObservationAdaptor(private val context: BaseActivity, val list: MutableList<CourseInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            (holder as SMAViewHolder).updateData(list[position])
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mcc_observations, parent, false)
        return SMAViewHolder(layout)
    }

    fun refreshData(activeCours: ArrayList<CourseInfo>) {
        this.list.clear()
        this.list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val tvCourseName = rootView.findViewById(R.id.tvCourseName) as AppFontTextView
        val container = rootView.findViewById(R.id.container) as View
        val recyclerView = rootView.findViewById(R.id.recyclerView) as RecyclerView
        val progressBar = rootView.findViewById(R.id.progressBar) as ProgressBar
        val tvStatus = rootView.findViewById(R.id.tvStatus) as AppFontTextView
        val tvTimeSpend = rootView.findViewById(R.id.tvTimeSpend) as AppFontTextView
        val tvExpire = rootView.findViewById(R.id.tvExpire) as AppFontTextView

        fun updateData(item: CourseInfo) {

            // The size of the whole list decides the layout: with exactly one course the container
            // and expiry line are hidden for that row, and with two or more every row shows them.
            if (list.size == 1) {
                container.visibility = View.GONE
                tvExpire.visibility = View.GONE
            } else {
                container.visibility = View.VISIBLE
                tvExpire.visibility = View.VISIBLE
            }

            tvCourseName.text = item.course
            tvExpire.text = context.getString(R.string.expire_on, item.expiry)
            tvTimeSpend.text = item.total_time
            // The same progress value feeds both the bar and the score text; for example, 75 sets
            // the bar to 75 and passes "75" into the your_score_in_per string.
            progressBar.progress = item.progress
            tvStatus.text = context.getString(R.string.your_score_in_per, item.progress.toString())

            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.itemAnimator = DefaultItemAnimator()
            val dividerDrawable = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, context)
            // A recycled holder already carries its divider
            if (recyclerView.itemDecorationCount == 0) {
                recyclerView.addItemDecoration(
                    RecyclerDivider(dividerDrawable)
                )
            }
            // The inner list is disabled and does not take part in nested scrolling, so scroll
            // gestures are left to the outer list.
            recyclerView.isEnabled = false
            recyclerView.isNestedScrollingEnabled = false

            // A new child adapter is created on every bind and wraps item.modules directly, so
            // calling refreshData on it would rewrite the course's own module list.
            recyclerView.adapter = TChildMCCObservationAdaptor(context,
                item.modules)

        }
    }

}
