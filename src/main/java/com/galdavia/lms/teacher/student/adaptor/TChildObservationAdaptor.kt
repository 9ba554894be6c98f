/*
 * Shows a list of strings as single-choice radio rows and reports the picked value. selectedString
 * holds the current choice, and each bound row compares itself with it to pick the checked or
 * unchecked icon. A tap stores the row's text as selectedString, tells the listener and redraws
 * all rows, so the previously checked row turns unchecked.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class TChildObservationAdaptor(
    private val context: BaseActivity, var selectedString: String?, private val list: MutableList<String>,
    var listener: TObservationAdaptor.TObservationListener?
) :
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
            .inflate(R.layout.item_child_observation, parent, false)
        return SMAViewHolder(layout)
    }

    fun refreshData(activeCours: ArrayList<String>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val navItemName = rootView.findViewById(R.id.navItemName) as AppFontTextView
        val imgViewIcon = rootView.findViewById(R.id.imgViewIcon) as ImageView

        fun updateData(text: String?) {
            // Both sides are trimmed before comparing, so a row " Yes " shows checked when
            // selectedString is "Yes".
            imgViewIcon.setImageResource(if (text?.trim().equals(this@TChildObservationAdaptor.selectedString?.trim())) R.drawable.ic_radio_button_checked_black_24dp else R.drawable.ic_radio_button_unchecked_black_24dp)
            navItemName.text = text?.trim()
            // The listener is set again on each bind so it captures this row's current text;
            // selectedString keeps the untrimmed text, and the listener gets it untrimmed as well.
            itemView.setOnClickListener{
                selectedString = text
                text?.let {
                    listener?.onSelected(it)
                }
                notifyDataSetChanged()
            }
        }
    }

}
