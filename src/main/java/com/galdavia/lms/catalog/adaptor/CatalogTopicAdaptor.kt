/*
 * Shows course topics as RecyclerView rows grouped under the name of their parent course. Each row
 * shows its topic and its subtopics joined by newlines. Whether the course name is shown depends
 * on the row above it, so grouping follows the order of the list that was passed in.
 */
package com.galdavia.lms.catalog.adaptor

import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.db.Overviewtopic
import com.galdavia.network.model.response.TopicSubtopic
import com.galdavia.uimodule.views.AppFontTextView

class CatalogTopicAdaptor(private val context: BaseActivity?, private val list: List<Overviewtopic>) : RecyclerView.Adapter<CatalogTopicAdaptor.SSViewHolder>() {

    private var parentCourse: String? = ""

    //make topic subtopic list
    @Suppress("UsePropertyAccessSyntax")
    private fun getTopics(list: List<TopicSubtopic>): String {
        val sTopics = SpannableStringBuilder()
        context?.let {  activity ->
            for (topicSubtopic in list) {

                val spannable = SpannableString(topicSubtopic.topic)
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity,R.color.color_dark_grey)), 0, spannable.length, 0) // set color
                spannable.setSpan(AbsoluteSizeSpan(18,true),0,spannable.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                sTopics.append(spannable)

                sTopics.append("\n")
                sTopics.append(TextUtils.join("\n", topicSubtopic.getSubtopics()))
                sTopics.append("\n\n")

            }
        }

        return sTopics.toString()
    }
    inner class SSViewHolder(val rootView : View) : RecyclerView.ViewHolder(rootView) {

        val tvCourseName : AppFontTextView = rootView.findViewById(R.id.tvCourseName)
        val tvSubTopic : AppFontTextView = rootView.findViewById(R.id.tvSubTopic)
        val tvTopic : AppFontTextView = itemView.findViewById(R.id.tvTopic)


           /**
            * Reads the row and its predecessor straight from the list by position, so the list
            * must not change order while it is shown.
            */
           fun updataData(position: Int)  {
            val data = list[position]
            tvCourseName.text = data.parentcoursename
            tvTopic.text = data.topic


            // The course header shows only when the name is non-empty and differs, ignoring case,
            // from the row above.
            val previousCourse = if (position > 0) list[position - 1].parentcoursename else ""
            // For rows with course names "Math", "math" and "Art", the header shows on the first
            // and third rows only. An empty name never shows a header.
            if(!TextUtils.isEmpty(data.parentcoursename) && !previousCourse.equals(data.parentcoursename, ignoreCase = true)) {
                tvCourseName.visibility = View.VISIBLE
            }
            else
                tvCourseName.visibility = View.GONE

            // Each subtopic entry becomes its own line. When there are none, the text is cleared,
            // and the view is hidden for rows that name a course. For rows with no course name,
            // the view stays visible but empty.
            if(data.topic_subtopic != null && data.topic_subtopic.size>0) {
                tvSubTopic.text = TextUtils.join("\n",data.topic_subtopic)
                tvSubTopic.visibility = View.VISIBLE
            }
            else {
                tvSubTopic.text = ""
                if(!TextUtils.isEmpty(data.parentcoursename))
                    tvSubTopic.visibility = View.GONE
                else
                  tvSubTopic.visibility = View.VISIBLE

            }


            // Stores the parent course name of the row bound last.
            parentCourse= data.parentcoursename


        }
    }



    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Any exception from binding is caught and printed, so the row keeps the values set before the
     * failure.
     */
    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {

        try {

                holder.updataData(position)

        }catch (e : Exception)
        {
            e.printStackTrace()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSViewHolder {
            // Inflated against the parent without attaching, so the parent's layout parameters
            // apply to each row.
            val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_catalog_topic_subtopic, parent, false)
        return SSViewHolder(view)


    }

}
