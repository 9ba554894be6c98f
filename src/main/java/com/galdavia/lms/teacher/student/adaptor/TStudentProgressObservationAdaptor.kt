/*
 * Displays a list of Submission records in a RecyclerView, each row showing the submission title
 * and a start-to-end date range on a white background. onCreateViewHolder inflates one
 * SMAViewHolder per row, onBindViewHolder passes the Submission at that position to updateData,
 * and tapping a row opens the assessment detail screen for that submission within the adapter's
 * batch. refreshData replaces the contents of the shared list in place and redraws every row.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.network.model.response.teacher.Submission
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class TStudentProgressObservationAdaptor(
    context: BaseActivity,
    list: MutableList<Submission>,
    val fragment: BaseFragment,
    val batchId: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val context: BaseActivity

    private val list: MutableList<Submission>

    init {
        this.context = context
        this.list = list
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any failure while binding, such as a holder that is not an SMAViewHolder or a bad position,
     * is logged and the row is left as it was instead of crashing the list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val smaViewHolder: SMAViewHolder = holder as SMAViewHolder
            val model = list[position]
            smaViewHolder.updateData(model)
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_t_student_progress_list, viewGroup, false)
        val smaViewHolder = SMAViewHolder(root)
        return smaViewHolder
    }

    /**
     * Clears and refills the same list instance given to the constructor, so the caller's list
     * changes as well; notifyDataSetChanged rebinds all rows because no per-item difference is
     * worked out.
     */
    fun refreshData(activeCours: ArrayList<Submission>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvUserName: AppFontTextView = rootView.findViewById(R.id.tvUserName)
        val tvProgress: AppFontTextView = rootView.findViewById(R.id.tvProgress)
        val tvDate: AppFontTextView = rootView.findViewById(R.id.tvDate)
        val image: GlideImageView = rootView.findViewById<GlideImageView>(R.id.image)


        fun updateData(item: Submission) {
            // The listener is set again on every bind, so a reused row opens the submission it
            // currently shows; item.id is narrowed with toInt, and the two -2 arguments are passed
            // as they stand.
            itemView.setOnClickListener {
                ScreenLauncher.launchAssessmentDetail(
                    context,
                    -2,
                    -2,
                    batchId,
                    item.id.toInt(),
                    item.title,
                    "${context.getString(R.string.assignment)}: ${item.status_name}"
                )
            }
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));

            tvUserName.setText(item.title)
            // The text is built as start_date, the literal " to ", then end_date, so the values
            // "A" and "B" show as "A to B"; tvProgress and image are not set here and keep
            // whatever the layout gives them.
            tvDate.setText("${item.start_date} to ${item.end_date}")
        }
    }
}
