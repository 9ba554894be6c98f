/*
 * Lists the students in a batch. Each row shows the student's name, total time spent, a progress
 * percentage with a bar, and a round profile photo. Tapping a row opens that student's progress
 * screen using the student's batch and student ids. refreshData replaces the contents of the list
 * given to the constructor and redraws every row.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TBatchStudent
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

import java.util.ArrayList

class TBatchStudentAdaptor(private val context: BaseActivity, private val list:ArrayList<TBatchStudent>) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {


    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        try {
            val viewHolder = holder as SMAViewHolder
            val item = list[position]
            // Any exception from the cast or from binding is logged, and the row keeps whatever it
            // showed before.
            viewHolder.updataData(item)

        } catch (e: Exception) {
            SMALog.e("",e)
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        val v = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_t_student_list, viewGroup, false)
        return SMAViewHolder(v)
    }

    /**
     * This clears and refills the list instance the constructor received, so the caller's list
     * changes too.
     */
    fun refreshData(activeCours: ArrayList<TBatchStudent>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewHolder(val rootView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(rootView) {

        val tvUserName: AppFontTextView = rootView.findViewById(R.id.tvUserName)
        val tvProgress: AppFontTextView = rootView.findViewById(R.id.tvStatus)
        val tvTimeSpend: AppFontTextView = rootView.findViewById(R.id.tvTimeSpend)

        val image:GlideImageView = rootView.findViewById(R.id.image)

        val progressBar:ProgressBar = itemView.findViewById(R.id.progressBar)
        val llStatus:View = itemView.findViewById(R.id.llStatus)

        fun updataData(item: TBatchStudent) {

            // The white background is set on every bind because row views are recycled.
            itemView.setBackgroundColor(ContextCompat.getColor(itemView.context,R.color.white))

            tvUserName.text = item.name
            // A null or empty time string is shown as 00:00.
            if (TextUtils.isEmpty(item.total_time_spent)){
                tvTimeSpend.text = "00:00"
            }else{
                tvTimeSpend.text = item.total_time_spent
            }

            // A progress of zero or more is shown as text and on the bar; for example, 45 displays
            // "45%" and sets the bar's progress to 45.
            if (item.progress>=0){
                llStatus.visibility = View.VISIBLE
                tvProgress.text = item.progress.toString() + "%"
                progressBar.setProgress(item.progress)
            }else{
                // Negative progress sets the bar to zero and shows the not_started text in place
                // of a percentage.
                progressBar.setProgress(0)
                tvProgress.text = context.getString(R.string.not_started)
            }

            // The profile_pic value is turned into a URL by BaseFragment.getPhotoUrl. That URL is
            // then loaded as a round image with the CDN config and the account-circle drawable.
            val url = BaseFragment.getPhotoUrl(item.profile_pic)
            itemView.setOnClickListener {
                ScreenLauncher.launchStudentProgress(context,item.batchid,item.studentid)
            }
            image.setRoundImageUrl(context,url,Utils.getCDNConfig(), BaseFragment.getDrawable(context, com.galdavia.lms.R.drawable.ic_account_circle))

        }

    }


}
