/*
 * Shows the courses of a pack as a list of rows, one per PackCourseList entry, each showing the
 * course name with a trailing arrow and no leading icon. The adapter inflates item_ctoc_row for
 * each holder and binds each holder from the list by position. A tap on a row passes that course's
 * id and name to ScreenLauncher.launchPreviewTOC, using the adapter's activity.
 */
package com.galdavia.lms.catalog.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.network.model.response.CatalogCourseDetailResponse
import com.galdavia.uimodule.views.AppFontTextView

class CCPackListAdapter(
    private val context: BaseActivity?,
    private val list: List<CatalogCourseDetailResponse.PackCourseList>
) :
    RecyclerView.Adapter<CCPackListAdapter.SSViewHolder>() {


    inner class SSViewHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val navItemName: AppFontTextView
        val imgViewIcon: ImageView
        val imgViewArrow: ImageView

        init {
            navItemName = rootView.findViewById(R.id.navItemName)
            imgViewIcon = rootView.findViewById(R.id.imgViewIcon)
            imgViewArrow = rootView.findViewById(R.id.imgViewArrow)
        }

        /**
         * The click listener is set again on every bind, so a recycled holder always opens the
         * course it currently shows. The icon is hidden and the arrow shown on each bind for the
         * same reason.
         */
        fun updataData(item: CatalogCourseDetailResponse.PackCourseList) {
            navItemName.text = item.course_name
            imgViewIcon.visibility = View.GONE
            imgViewArrow.visibility = View.VISIBLE
            rootView.setOnClickListener {

                // If the activity is null, the tap does nothing.
                this@CCPackListAdapter.context?.let {
                    ScreenLauncher.launchPreviewTOC(
                        it,
                        item.course_id,
                        item.course_name
                    )
                }
            }
        }

    }

    /**
     * An exception thrown while binding is printed and not rethrown, so it does not stop the rest
     * of the list from rendering.
     */
    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        try {
            holder.updataData(list[position])
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    override fun getItemCount(): Int {
        return list.size
    }


    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SSViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_ctoc_row, viewGroup, false)
        return SSViewHolder(view)
    }

}
