/*
 * Shows the four Vimeo playback qualities as a single-choice list, marking the stored choice with
 * a check icon and every other row with an outline icon. A tap on a row updates the shared
 * selected value and saves it under the same preference key the init block reads. It then redraws
 * every row so only the new choice carries the check, tells the listener, and dismisses the
 * hosting dialog.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.exo.VideoQuality
import com.galdavia.lms.exo.VimeoQualityListener
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog
import com.galdavia.util.SMAPreference

import java.util.ArrayList

class QualitySelectionAdaptor(val dailog: DialogFragment?, val listener:VimeoQualityListener?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val list = ArrayList<String>()

    /**
     * Each row's label is compared with this value case-insensitively during binding, and every
     * click overwrites it.
     */
    var selected:String

    /**
     * The four qualities are listed in fixed order. The current choice is read from the same
     * preference key that a click writes, and falls back to SD_360 when nothing is stored.
     */
    init {

        list.clear()
        list.add(VideoQuality.SD_360)
        list.add(VideoQuality.SD_540)
        list.add(VideoQuality.HD_720)
        list.add(VideoQuality.HD_1080)
        selected = SMAPreference.getFromPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY",VideoQuality.SD_360)

    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // Any exception, including a failed cast, is logged and that row is left unbound
            // instead of crashing the list.
            val viewHolder = holder as SMAViewHolder
            val item = list[position]
            viewHolder.updateData(item)
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_quality, viewGroup, false)
        return SMAViewHolder(v)
    }

    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
            val tvUserName: AppFontTextView = rootView.findViewById(R.id.tvUserName)
            private var imgPresent: ImageView = rootView.findViewById(R.id.imgPresent)

        fun updateData(item: String) {
            tvUserName.text  = item
            if (item.equals(selected,true)){
                imgPresent.setImageResource(R.drawable.ic_check_circle)
            }else{
                imgPresent.setImageResource(R.drawable.ic_circle_outline)
            }
            rootView.setOnClickListener {
                // The label is read by adapterPosition when the tap happens, not from the item
                // captured at bind time, so the row's current position decides the stored value.
                this@QualitySelectionAdaptor.selected = list.get(adapterPosition)
                SMAPreference.setInPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY",selected)
                // A full refresh is needed because the previously checked row must also switch
                // back to the outline icon.
                notifyDataSetChanged()
                listener?.onQualityChange(selected)
                // Both the listener and the dialog are nullable, so if either is absent the choice
                // is still saved and shown.
                dailog?.dialog?.dismiss()
            }

        }

    }
}
