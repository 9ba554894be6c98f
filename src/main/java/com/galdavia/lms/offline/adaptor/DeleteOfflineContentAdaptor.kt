/*
 * Shows a list of offline teachkits, each row with its title and formatted content size. Tapping a
 * row opens the teachkit detail screen. Tapping the delete area asks for confirmation, then has
 * OfflineCourseListManager delete that teachkit. Both taps first check file permission. The
 * secondary constructor supplies the activity, list and listener that every holder reads.
 */
package com.galdavia.lms.offline.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.db.teacher.TTeachkit
import com.galdavia.lms.offline.manager.OfflineCourseListManager
import com.galdavia.lms.teacher.batches.TBatchListener.TTeachKitListener
import com.galdavia.uimodule.views.AppFontTextView

class DeleteOfflineContentAdaptor() : RecyclerView.Adapter<DeleteOfflineContentAdaptor.SSViewHolder>() {

    private var activity: BaseActivity? = null
    /**
     * Source for getItemCount and onBindViewHolder, and it is indexed by adapter position.
     */
    var list: List<TTeachkit>? = null
    /**
     * Passed to every OfflineCourseListManager created for a delete, so the delete result reaches
     * the owner of this adapter rather than the row.
     */
    private lateinit var listener: TTeachKitListener

    override fun getItemCount(): Int {
        return list!!.size
    }


    constructor(activity: BaseActivity?, list: List<TTeachkit>, listener: TTeachKitListener) : this() {
        this.activity = activity
        this.list = list
        this.listener = listener
    }


    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        // A failure while binding one row is printed and swallowed, so that row keeps whatever the
        // inflated or recycled view already showed.
        try {
            holder.updataData(list!![position], position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SSViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_delete_offline_content_row, parent, false)
        return SSViewHolder(itemView)
    }

    inner class SSViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val navItemName = rootView.findViewById<View>(R.id.navItemName) as AppFontTextView
        val tvFileSize = rootView.findViewById<View>(R.id.tvFileSize) as AppFontTextView
        val imgViewIcon = rootView.findViewById<View>(R.id.imgViewIcon) as ImageView
        val rlDelete: View = rootView.findViewById(R.id.rlDelete)
        /**
         * Holds the teachkit most recently bound, which deleteOfflineCourse reads; updataData sets
         * it before any click listener exists.
         */
        lateinit var ombook: TTeachkit

        fun updataData(ombook: TTeachkit, position: Int) {
            this.ombook = ombook
            navItemName.text = ombook.title
            tvFileSize.text = activity!!.getString(R.string.file_size, Utils.formatFileSize(ombook.contentsize))

            // Listeners are reattached on every bind, so a recycled holder acts on its current
            // teachkit and not the one it showed before.
            rootView.setOnClickListener {
                // Without permission the tap only requests it and does nothing else, so the user
                // must tap again once permission is granted.
                if (!activity!!.isFilePermissionGiven) {
                    activity!!.askFilePermission()
                    return@setOnClickListener
                }

                ScreenLauncher.launchTeachKitDetail(activity, ombook.teachkitid)
            }

            rlDelete.setOnClickListener({
                if (!activity!!.isFilePermissionGiven) {
                    activity!!.askFilePermission()
                    return@setOnClickListener
                }
                // Not cancelable, so the dialog closes only through its buttons; only the positive
                // button starts the delete.
                MaterialDialog.Builder(activity!!).content(activity!!.getString(R.string.are_you_sure_want_to_delete))
                        .positiveText(activity!!.getString(R.string.delete))
                        .cancelable(false).positiveColorRes(R.color.accent_color)
                        .positiveColorRes(R.color.colorAccent)
                        .negativeText(activity!!.getString(R.string.no))
                        .onPositive { dialog, which ->
                            deleteOfflineCourse()
                        }.show()
            })

            imgViewIcon.setImageResource(R.drawable.ic_delete_black_24dp)
        }

        /**
         * Builds a fresh manager for each delete; if the activity is null nothing happens and no
         * listener callback fires.
         */
        private fun deleteOfflineCourse() {
            activity?.let {
                OfflineCourseListManager(it, listener).delete(ombook.teachkitid)
            }
        }
    }

}
