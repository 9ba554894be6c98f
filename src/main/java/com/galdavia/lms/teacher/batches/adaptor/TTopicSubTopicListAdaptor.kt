/*
 * Shows a flat list that mixes topic header rows and subtopic rows, choosing each row's layout
 * from the item's type. The adapter keeps the caller's ArrayList itself, so refreshData empties
 * and refills that same object. When the course and batch pair is markable, tapping a subtopic row
 * flips its checked flag in the shared list, redraws that row and hands the whole list to the
 * topic manager to save. Otherwise rows are read-only, show no checkbox and wrap the title in the
 * dot string.
 */
package com.galdavia.lms.teacher.batches.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.enums.ItemType
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.lms.settings.manager.SettingManager
import com.galdavia.lms.teacher.batches.manager.TBatchTopicManager
import com.galdavia.lms.teacher.home.data.TopicSubtopicItem
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog
import com.galdavia.util.Utils

class TTopicSubTopicListAdaptor(private val context: BaseActivity, private val list: ArrayList<TopicSubtopicItem>, val tCourse: TCourse?, val tBatch: TBatch?, val topicManager: TBatchTopicManager?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The item type's numeric code doubles as the view type, which onCreateViewHolder compares
     * against ItemType.ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return list[position].type.type
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Only ITEM gets the subtopic layout; every other type code, known or not, falls back to
        // the topic header layout.
        if(viewType == ItemType.ITEM.type){
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_t_subtopic, parent, false)
            return SMAViewHolder(view)
        }else{
            val  view = LayoutInflater.from(parent.context).inflate(R.layout.item_t_topic, parent, false)
            return SMAHeaderViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A failure while binding one row is logged and swallowed so the rest of the list still
        // draws; that row keeps whatever its recycled holder showed before.
        try {
            if (holder is SMAViewHolder){
                holder.updataData(list[position])
            }else if (holder is SMAHeaderViewHolder){
                holder.updataData(list[position])
            }
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    /**
     * Contents are replaced in place and every row is redrawn, because no per-item change
     * information is available here.
     */
    fun refreshData(activeCours: ArrayList<TopicSubtopicItem>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class SMAHeaderViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle)
        fun updataData(item: TopicSubtopicItem) {
            tvTitle.text = item.lable
        }
    }


    inner class SMAViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle)
        val imgViewIcon: ImageView = rootView.findViewById(R.id.imgViewIcon)

        fun updataData(item: TopicSubtopicItem) {

            var topic = item.lable
            // When marking is allowed, the click listener is set again on each bind and replaces
            // the one left from the holder's previous item.
            if (CourseType.isMarkable(tCourse, tBatch)) {
                imgViewIcon.visibility = View.VISIBLE
                // Toggles the checked state and saves it, only when online
                rootView.setOnClickListener {
                    if (!Utils.isInternetAvailable(context)) {
                        if (SettingManager.getInstance().isOfflineSupport()) {
                            context.showShortToast(context.getString(R.string.offline_data))
                        } else {
                            context.showShortToast(context.getString(R.string.no_network))
                        }
                        return@setOnClickListener
                    }
                    // Uses the row's position at click time rather than the bound item, so the
                    // toggle lands on the entry now shown in this row even if the list changed
                    // after binding.
                    list[adapterPosition].checked = !list[adapterPosition].checked
                    notifyItemChanged(adapterPosition)
                    // Saves the full list, header items included, not only the toggled row.
                    saveTopic()
                }

            } else {
                imgViewIcon.visibility = View.GONE
                topic = context.getString(R.string.dot, topic)
            }

            tvTitle.text = topic

            // Runs for both branches, so read-only rows still get their image set on a hidden
            // view.
            if (item.checked) {
                imgViewIcon.setImageResource(R.drawable.ic_check_box_blue)
            } else {
                imgViewIcon.setImageResource(R.drawable.ic_check_box_outline_blank)
            }



        }
    }

    /**
     * With no topic manager a toggle changes only the in-memory list and nothing is saved.
     */
    private fun saveTopic() {
        if (null != topicManager) {
            topicManager.saveTopics(list)
        }
    }

}
