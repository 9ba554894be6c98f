/*
 * Shows a batch's class attendance roster, one row per student with name, round profile photo and
 * a present checkbox. Tapping a row flips that entry's present flag in the shared list, hands the
 * entry and the whole list to the ClassAttendanceListener and redraws. valueChanged records that
 * at least one tap went through, and isChanged exposes it so the caller can tell whether the
 * roster was edited; nothing in this class sets it back to false.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TBatchClassAttendance
import com.galdavia.lms.teacher.attendance.listener.ClassAttendanceListener
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class TClassAttendanceAdaptor(
    private val context: BaseActivity,
    val courseId: Int,
    val batchId: Int,
    val delegate: ClassAttendanceListener,
    val list: ArrayList<TBatchClassAttendance>
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    internal var valueChanged: Boolean = false

    fun isChanged(): Boolean {
        return valueChanged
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
            .inflate(R.layout.item_t_attedndance_list, parent, false)
        return SMAViewHolder(layout)
    }

    fun refreshData(activeCours: ArrayList<TBatchClassAttendance>) {
        if (list.isNotEmpty()) {
            list.clear()
        }
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val tvUserName = rootView.findViewById(R.id.tvUserName) as AppFontTextView
        val image = rootView.findViewById(R.id.image) as GlideImageView
        private var imgPresent = rootView.findViewById(R.id.imgPresent) as ImageView

        fun updateData(item: TBatchClassAttendance) {

            tvUserName.text = item.getName()
            val url = BaseFragment.getPhotoUrl(item.getProfile_pic())
            image.setRoundImageUrl(
                context, url, Utils.getCDNConfig(), BaseFragment.getDrawable(context,
                R.drawable.ic_account_circle))


            if (item.isPresent()) {
                imgPresent.setImageResource(R.drawable.ic_check_box_blue)
            } else {
                imgPresent.setImageResource(R.drawable.ic_check_box_outline_blank)
            }
            rootView.setOnClickListener {
                try {
                    // When isNetworkConnectionAvailable returns false the tap does nothing: the
                    // flag stays as it is, valueChanged is untouched and the delegate is not
                    // called.
                    if (!context.isNetworkConnectionAvailable(true)) {
                        return@setOnClickListener
                    }
                    valueChanged = true
                    // The row is looked up by adapterPosition at tap time, not by the item
                    // captured at bind, and the flag is flipped before the delegate call so
                    // updateAttendance sees the new value; if the holder has no position the index
                    // throws, and the catch below only logs it.
                    list[adapterPosition].setPresent(!list[adapterPosition].isPresent())
                    delegate.updateAttendance(list[adapterPosition], list)
                    notifyDataSetChanged()
                } catch (e: Exception) {
                    SMALog.e(e)
                }
            }
        }
    }

}
