/*
 * Lists tag strings in a RecyclerView, one item_blog_tags row per string in list order, showing
 * the text only with no click handling.
 */
package com.galdavia.lms.blogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.util.SMALog

class TagsBlogListAdapter(private val context: BaseActivity?,
                        private val list: List<String>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * All positions share one layout and one holder type.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blog_tags, viewGroup, false)

            return HomeViewHolder(view)
    }

    /**
     * Exceptions during binding are logged and swallowed rather than propagated to RecyclerView.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is HomeViewHolder -> {
                    holder.updataData(list[position])
                }
            }

        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }

    }


    override fun getItemCount(): Int {
        return list.size
    }



    inner class HomeViewHolder(val rootView: View) :RecyclerView.ViewHolder(rootView) {

        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle) as AppFontTextView


        /**
         * Sets only the text; because nothing else is bound, a recycled row simply has its title
         * overwritten.
         */
        internal fun updataData(item: String) {

            tvTitle.text=item

        }
    }



}
