/*
 * Shows a list of text options in a dialog. The option that matches the selected item, ignoring
 * case, gets a check icon, and every other option gets an empty circle. The constructor requires
 * the dialog to implement SettingOptionsListener; tapping a row reports that option to the
 * listener and then dismisses the dialog. setItemList and setSelecetedItem only store their
 * values, so the caller must notify the adapter before the change shows on screen.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.exo.SettingOptionsListener
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class VideoOptionSelectionAdaptor(
    val dialog: DialogFragment?, list: ArrayList<String>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var list: ArrayList<String>? = null
    private var optionsListener: SettingOptionsListener? = null
    private var selectedItem: String? = null

    init {
        this.list = list
        // This cast is unchecked, so construction throws if the dialog is null or does not
        // implement SettingOptionsListener.
        optionsListener = dialog as SettingOptionsListener
    }

    override fun getItemCount(): Int {
        // Throws if the list is still null, so a list must be supplied before the RecyclerView
        // asks for a count.
        return list!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            val smaViewHolder: SMAViewHolder = holder as SMAViewHolder
            smaViewHolder.updateData(list?.get(position))
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, position: Int): RecyclerView.ViewHolder {
        val root = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_quality, viewGroup, false)
        val smaViewHolder = SMAViewHolder(root)
        return smaViewHolder
    }

    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvUserName: AppFontTextView = rootView.findViewById(R.id.tvUserName)!!
        private var imgPresent: ImageView

        init {
            imgPresent = rootView.findViewById(R.id.imgPresent)
        }

        fun updateData(s: String?) {
            tvUserName.text = s
            // The comparison ignores case, so an option "HD" is marked when the selection is "hd";
            // a null option also matches when nothing has been selected.
            if (s.equals(selectedItem, true)) {
                imgPresent.setImageResource(R.drawable.ic_check_circle)
            } else {
                imgPresent.setImageResource(R.drawable.ic_circle_outline)
            }
            // The reported option is looked up by adapterPosition at click time rather than taken
            // from the bound s, so it follows the row's current place in the list.
            rootView.setOnClickListener {
                if (optionsListener != null) {
                    optionsListener!!.onSettingOptionSelected(list?.get(adapterPosition)!!)
                }
                // The dialog is dismissed only after the listener has been told, so the selection
                // is delivered before the dialog closes.
                if (dialog != null && dialog.dialog != null) dialog.dialog!!.dismiss()
            }
        }
    }

    fun setItemList(list: ArrayList<String>) {
        this.list = list
    }

    fun setSelecetedItem(selected: String) {
        selectedItem = selected
    }

}
