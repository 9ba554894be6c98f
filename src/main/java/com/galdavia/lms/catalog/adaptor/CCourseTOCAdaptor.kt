/*
 * Lists the chapters of a course table of contents, one row per ChapterJson, each showing the
 * chapter title, a lock icon and an arrow. Each holder is bound from the list by position. The
 * lock is open when the chapter's preview flag equals 1 and closed for any other value. A tap on
 * any row, locked or not, passes the chapter to ScreenLauncher.launchPreviewTOCPage through the
 * adapter's activity.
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
import com.galdavia.network.model.response.ChapterJson
import com.galdavia.uimodule.views.AppFontTextView

class CCourseTOCAdaptor(
    private val context: BaseActivity?,
    private val list: List<ChapterJson>
) :
    RecyclerView.Adapter<CCourseTOCAdaptor.SSViewHolder>() {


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

        fun updataData(ombookchapter: ChapterJson, position: Int) {
            navItemName.text = ombookchapter.title
            // Visibility and the lock image are set on every bind because holders are recycled
            // across chapters whose preview flags differ.
            imgViewIcon.visibility = View.VISIBLE

            if (ombookchapter.preview == 1) {
                imgViewIcon.setImageResource(R.drawable.ic_lock_open)
            } else {
                imgViewIcon.setImageResource(R.drawable.ic_lock_black_24dp)
            }

            imgViewArrow.visibility = View.VISIBLE
            rootView.setOnClickListener {

                // A null activity makes the tap a no-op.
                this@CCourseTOCAdaptor.context?.let {
                    ScreenLauncher.launchPreviewTOCPage(
                        it,
                        ombookchapter
                    )
                }
            }
        }

    }

    /**
     * Binding errors are printed and swallowed, so one bad chapter cannot stop the rest of the
     * list.
     */
    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        try {
            holder.updataData(list[position], position)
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
