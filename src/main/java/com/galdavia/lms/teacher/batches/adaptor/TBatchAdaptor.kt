/*
 * RecyclerView adapter showing one row per TBatch in the given list. Each row shows the batch
 * name, batch type text, next class day and a type icon. Tapping a row launches the batch screen
 * with this adapter's course and that batch.
 */
package com.galdavia.lms.teacher.batches.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.uimodule.views.AppFontTextView
import java.util.ArrayList

class TBatchAdaptor (
        val activity: BaseActivity,
        val list: ArrayList<TBatch>,
        val tCourse: TCourse?)
    : androidx.recyclerview.widget.RecyclerView.Adapter<TBatchAdaptor.SSViewHolder>() {

    /**
     * The count is read live from the shared list, so callers that change it must notify the
     * adapter.
     */
    override fun getItemCount(): Int {
        return  list.size
    }

    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        // Bind errors are printed and swallowed, so a recycled row keeps its previous contents.
        try {
            val item = list.get(position)
            holder.updataData(item)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSViewHolder {
        return SSViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_t_batch_list, parent, false))
    }


    /**
     * Inner class, so rows can reach the adapter's activity and tCourse.
     */
    inner class SSViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val rootView: View
        val tvTitle: AppFontTextView
        val tvBatch: AppFontTextView
        val tvLabel: AppFontTextView
        val imgBatchType: ImageView


        init {
            this.rootView = itemView
            // Each cast throws if the inflated layout lacks the view id.
            this.tvTitle = itemView.findViewById<View>(R.id.tvTitle) as AppFontTextView
            this.tvBatch = itemView.findViewById<View>(R.id.tvBatch) as AppFontTextView
            this.tvLabel = itemView.findViewById<View>(R.id.tvLabel) as AppFontTextView
            this.imgBatchType = itemView.findViewById<View>(R.id.imgBatchType) as ImageView
        }

        fun updataData(item: TBatch) {
            tvTitle.text = item.batchname
            // Two getBatchType overloads are used: this one yields display text using the
            // location, and the one below yields a drawable resource.
            val ctype = CourseType.getBatchType(activity, item.batchtype, item.location)
            tvBatch.text = ctype
            tvLabel.text = item.nextclassday
            imgBatchType.setImageResource(CourseType.getBatchType(item.batchtype))
            // The listener is replaced on every bind, so a recycled row launches the item it
            // currently shows.
            itemView.setOnClickListener { ScreenLauncher.launchBatch(activity, tCourse, item) }
        }
    }
}
