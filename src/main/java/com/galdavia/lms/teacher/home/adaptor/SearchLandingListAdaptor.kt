/*
 * Shows search landing items as a list where each row holds the item's label and its count, and
 * tapping a row opens the course screen for that item through ScreenLauncher. onCreateViewHolder
 * inflates one row layout and the holder looks up its views once. Each bind then hands the item at
 * that position to the holder's updataData, which fills the text and replaces the click listener.
 */
package com.galdavia.lms.teacher.home.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.teacher.home.data.SearchLandingItem
import com.galdavia.uimodule.views.AppFontTextView

class SearchLandingListAdaptor(val context: BaseActivity,
                               val list: List<SearchLandingItem>) : RecyclerView.Adapter<SearchLandingListAdaptor.SSViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        try {
            // Any exception during binding is printed and swallowed, so the row keeps whatever its
            // recycled views last showed.
            holder.updataData(list[position])
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SSViewHolder {
        return SSViewHolder(LayoutInflater.from(viewGroup.context).inflate(R.layout.item_t_search_landing, viewGroup, false))
    }

    inner class SSViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val navItemName: AppFontTextView = rootView.findViewById(R.id.navItemName)
        val tvCount: AppFontTextView = rootView.findViewById(R.id.tvCount)
        val imgViewIcon: ImageView = rootView.findViewById(R.id.imgViewIcon)

        fun updataData(searchLandingItem: SearchLandingItem) {

            navItemName.text = searchLandingItem.lable
            // The count is turned into a String first, because passing an Int to setText would be
            // read as a string resource id.
            tvCount.text = searchLandingItem.count.toString()
            // The listener is set again on every bind, so a recycled row always launches the item
            // it currently shows.
            itemView.setOnClickListener {
                ScreenLauncher.launchTCourseFromSearch(context, searchLandingItem, true)

            }
        }

    }
}
