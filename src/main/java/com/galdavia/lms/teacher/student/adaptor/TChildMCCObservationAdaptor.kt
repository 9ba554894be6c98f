/*
 * Shows a course's modules as rows with a status icon, module name, time spent and completion
 * criteria. RecyclerView inflates item_child_mcc_observation for each row in onCreateViewHolder
 * and fills it through SMAViewHolder.updateData during onBindViewHolder. refreshData rewrites the
 * list object passed to the constructor in place and then redraws every row, so the caller's list
 * and this adapter share the same contents.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseStatus
import com.galdavia.network.model.response.teacher.CourseContentInfo.CourseInfo.Modules
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class TChildMCCObservationAdaptor(
    private val context: BaseActivity,
    private val list: MutableList<Modules>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A failed cast or binding error is only logged, and the row keeps whatever it was last
        // bound with.
        try {
            (holder as SMAViewHolder).updateData(list[position])
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_child_mcc_observation, parent, false)
        return SMAViewHolder(layout)
    }

    /**
     * The argument is copied into the existing list rather than replacing it; if the argument is
     * that same list object, clear empties it and nothing is added back.
     */
    fun refreshData(activeCours: ArrayList<Modules>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val tvModuleName = rootView.findViewById(R.id.tvModuleName) as AppFontTextView

        val imgViewIcon = rootView.findViewById(R.id.imgViewIcon) as ImageView
        val tvStatus = rootView.findViewById(R.id.tvStatus) as AppFontTextView

        val tvTimeSpend = rootView.findViewById(R.id.tvTimeSpend) as AppFontTextView

        /**
         * Status is matched against the CourseStatus type strings ignoring case; a null item, a
         * null status or any other value falls through to the outline icon, and null fields leave
         * the texts empty.
         */
        fun updateData(item: Modules?) {
            if (CourseStatus.COMPLETED.type.equals(item?.status, ignoreCase = true))
                imgViewIcon.setImageResource(R.drawable.ic_check_circle_green)
            else if (CourseStatus.IN_PROGRESS.type.equals(item?.status, ignoreCase = true))
                imgViewIcon.setImageResource(R.drawable.ic_half_filled_circle)
            else
                imgViewIcon.setImageResource(R.drawable.ic_circle_outline_green)

            tvModuleName.text = item?.module
            tvTimeSpend.text = item?.time_spent
            tvStatus.text = item?.completion_criteria
        }
    }

}
