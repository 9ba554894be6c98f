/*
 * Shows one row per evaluation criterion, each holding its criteria text and a nested list built
 * by TChildObservationAdaptor from that criterion's scale_text and reqs. Each row's holder is
 * handed to the nested adapter as its TObservationListener, so a selection comes back through
 * onSelected. onSelected writes the chosen string into that criterion's scale_text in the shared
 * list and then passes the whole list to progressChangeListener. refreshData swaps the list
 * contents in place and redraws every row.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.teacher.student.listener.ProgressChangeListener
import com.galdavia.network.model.request.teacher.EvalCriteria
import com.galdavia.uimodule.util.RecyclerDivider
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.AppUtil
import com.galdavia.util.SMALog

class TObservationAdaptor(
    private val context: BaseActivity,
    val progressChangeListener: ProgressChangeListener?,
    val list: MutableList<EvalCriteria>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Callback that SMAViewHolder implements; the nested adapter reports the selected string
     * through it.
     */
    interface TObservationListener {
        fun onSelected(selected: String)
    }

    override fun getItemCount(): Int {
        return if (list.size == 0) {
            0
        } else {
            list.size
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Binding errors, including a failed cast, are logged and the row is left as it was rather
        // than crashing the list.
        try {
            (holder as SMAViewHolder).updateData(
                list[position]
            )
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_observations, viewGroup, false)
        return SMAViewHolder(view)
    }

    /**
     * Empties and refills the constructor's list object itself, so any caller holding that list
     * sees the new contents.
     */
    fun refreshData(activeCours: ArrayList<EvalCriteria>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView), TObservationListener {
        val tvCriteria: AppFontTextView = rootView.findViewById(R.id.tvCriteria)
        val recyclerView: RecyclerView = rootView.findViewById(R.id.recyclerView)
        fun updateData(
            item: EvalCriteria
        ) {
            tvCriteria.text = item.criteria
            // Holders are recycled across criteria, so the layout manager and nested adapter are
            // set again on each bind.
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.itemAnimator = DefaultItemAnimator()
            val dividerONE: Int = AppUtil.convertDpToPixel(AppUtil.dividerDpONE, context)
            // Bind runs many times on the same nested RecyclerView, so the divider is added only
            // while it has none, to keep dividers from stacking.
            if (recyclerView.itemDecorationCount == 0) recyclerView.addItemDecoration(
                RecyclerDivider(
                   dividerONE
                )
            )
            recyclerView.isEnabled = false
            // The inner list does not scroll on its own inside the outer list.
            recyclerView.isNestedScrollingEnabled = false
            recyclerView.adapter = TChildObservationAdaptor(context, item.scale_text, item.reqs, this)
        }

        override fun onSelected(selected: String) {
            // The holder's current position picks the criterion to update, and the listener then
            // gets the full updated list.
            list[getAdapterPosition()].scale_text = selected
            progressChangeListener?.onChangeProgress(list)
        }

    }

}
