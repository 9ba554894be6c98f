/*
 * Shows a list of batch resources as rows, each either handing its layout to a
 * DownloadOrViewManager or opening the resource in a web screen. onCreateViewHolder inflates a
 * row, onBindViewHolder passes the item at that position to the holder's updateData, and the
 * holder picks download or view mode from the item's download flag. The hosting activity given to
 * the constructor is shared by every row for strings, the manager and screen launches.
 */
package com.galdavia.lms.home.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.assessments.views.DownloadOrViewManager
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.network.model.response.BatchResource
import com.galdavia.uimodule.views.AppFontTextView

class BatchResourceAdapter(
    private val context: BaseActivity,
    private val gradeId: Int,
    private val list: List<BatchResource>
) : RecyclerView.Adapter<BatchResourceAdapter.ResourceViewHolder>() {
    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ResourceViewHolder, position: Int) {
        holder.updateData(list[position])
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView adds the view to its parent
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResourceViewHolder {
        return ResourceViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.row_batch_resources, parent, false)
        )
    }

    /**
     * Declared inner so each row can use the adapter's activity.
     */
    inner class ResourceViewHolder(rootView: View) : RecyclerView.ViewHolder(rootView) {

        private val tvFileName: AppFontTextView = itemView.findViewById(R.id.tvFileName)
        private val resourceContainer: LinearLayout = itemView.findViewById(R.id.resourceContainer)
        private val imgViewIcon: ImageView = itemView.findViewById(R.id.imgViewIcon)
        private val tvViewResources: AppFontTextView =
            itemView.findViewById(R.id.tvViewResources)
        private val downloadContainer: RelativeLayout =
            itemView.findViewById(R.id.downloadContainer)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)

        /**
         * Replaced on each download-mode bind, so it belongs to the item currently shown in this
         * row.
         */
        private var downloadOrViewManager: DownloadOrViewManager? = null

        private fun showDownloadView(url: String, name: String, position: Int, id: Int) {
            // The manager is bound to this row's container first and only then asked to update,
            // following that call order.
            downloadOrViewManager = DownloadOrViewManager(context, url, name)
            downloadOrViewManager?.initViews(resourceContainer)
            downloadOrViewManager?.updateData()
        }

        fun updateData(item: BatchResource) {
            resourceContainer.visibility = View.VISIBLE

            tvFileName.text = item.name

            // A download value of 1 picks download mode; any other value, including 0, falls
            // through to view mode.
            if (item.download == 1) {
                // show download container
                showDownloadView(item.url, item.name, adapterPosition, item.id)
            } else {
                // show view container
                val string: String = context.getString(R.string.resource)
                imgViewIcon.setImageResource(R.drawable.ic_visibility_black_24dp)
                tvViewResources.text = context.getString(R.string.view_resources, string)
                progressBar.visibility = View.GONE
                // Tapping opens the resource URL in the web screen, titled with the item name.
                downloadContainer.setOnClickListener {
                    ScreenLauncher.launchWebActivity(context, item.name, item.url)
                }
            }
        }
    }

}
