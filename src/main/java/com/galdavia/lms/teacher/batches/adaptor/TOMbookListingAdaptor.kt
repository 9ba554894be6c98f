/*
 * RecyclerView adapter listing Ombook items, each row showing the title with fixed play and
 * download icons. The download icon is always hidden. A tap first checks file permission: if it is
 * missing, it asks for it and stops. Otherwise it opens the viewer with the item's course, grade
 * and ombook ids.
 */
package com.galdavia.lms.teacher.batches.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.db.Ombook
import com.galdavia.lms.db.teacher.TBatch
import com.galdavia.lms.db.teacher.TCourse
import com.galdavia.uimodule.views.AppFontTextView
import java.util.ArrayList

class TOMbookListingAdaptor (
        val activity: BaseActivity,
        val list : ArrayList<Ombook>,
        val tCourse: TCourse?,
        val tBatch:TBatch?)
    : androidx.recyclerview.widget.RecyclerView.Adapter<TOMbookListingAdaptor.SSViewHolder>() {

    override fun getItemCount(): Int {
        return  list.size
    }

    /**
     * Bind errors are printed and swallowed, leaving the row's previous contents in place.
     */
    override fun onBindViewHolder(holder: SSViewHolder, position: Int) { try { holder.updataData(list.get(position)) } catch (e: Exception) { e.printStackTrace() } }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSViewHolder {
        return SSViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_t_ombooklist, parent, false))
    }


    inner class SSViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
        val rootView: View
        /**
         * Property initializers run before the init block, so the views are found before rootView
         * is set.
         */
        val tvTitle: AppFontTextView  = itemView.findViewById<View>(R.id.tvTitle) as AppFontTextView
        val imgDownload: ImageView = itemView.findViewById<View>(R.id.imgDownload) as ImageView
        val imgViewIcon: ImageView = itemView.findViewById<View>(R.id.imgViewIcon) as ImageView

        init {
            this.rootView = itemView
        }

        fun updataData(item:Ombook){
            tvTitle.text = item.title
            imgDownload.setImageResource(R.drawable.ic_t_cloud_download)
            imgViewIcon.setImageResource(R.drawable.ic_play_circle_outline_black_24dp)

            // INVISIBLE keeps the icon's layout space, unlike GONE, so the row layout stays the
            // same.
            imgDownload.visibility = View.INVISIBLE


            itemView.setOnClickListener {
                // A tap without permission only asks for it; the user must tap again after
                // granting it to open the book.
                if (!activity.isFilePermissionGiven()) { activity.askFilePermission(); return@setOnClickListener }
                ScreenLauncher.launchTOMBookActivity(activity,item.courseid,item.gradeid,item.ombookid)
            }
        }
    }
}
