/*
 * Lists uploaded files as one of three row kinds, chosen from each UploadedFiles entry's type. The
 * kinds are an "add" tile, an image preview with its name, or a download view for any other file.
 * getItemViewType maps the type string to a view-type constant, onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills only image and other rows. Add rows carry no bound
 * data; a click on one forwards that row's entry to listener.uploadFile. refreshData swaps the
 * list contents in place and redraws.
 */
package com.galdavia.lms.teacher.student.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.galdavia.lms.R
import com.galdavia.lms.assessments.views.ResourceZipView
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.OMBookPageType
import com.galdavia.lms.base.enums.UploadType
import com.galdavia.lms.base.fragment.ResourceBaseView
import com.galdavia.lms.base.utils.Utils
import com.galdavia.lms.teacher.student.listener.TObservationUploadListener
import com.galdavia.network.model.response.teacher.UploadedFiles
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class TObservationUploadAdaptor(
    private val context: BaseActivity,
    private var listener: TObservationUploadListener?,
    val list: MutableList<UploadedFiles>,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View-type codes returned by getItemViewType and read back in onCreateViewHolder.
     */
    companion object {
        const val VIEW_TYPE_IMAGE = 0
        const val VIEW_TYPE_OTHER = 1
        const val VIEW_TYPE_ADD = 2
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The comparisons ignore case, and ADD is checked before IMAGE. Any type matching neither,
        // such as a PDF entry, falls through to VIEW_TYPE_OTHER.
        return if (UploadType.ADD.type.equals(list[position].type, true)) {
            VIEW_TYPE_ADD
        } else if (UploadType.IMAGE.type.equals(list[position].type, true)) {
            VIEW_TYPE_IMAGE
        } else {
            VIEW_TYPE_OTHER
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            // SMAViewAddHolder rows match neither branch and are left unbound, since their only
            // behaviour is the click set in init.
            if (holder is SMAViewImageHolder) {
                holder.updateData(
                    list[position]
                )
            } else if (holder is SMAViewTextHolder) {
                holder.updateData(
                    list[position]
                )
            }
        } catch (e: Exception) {
            // Bind errors are logged and swallowed so one bad entry does not stop the list.
            SMALog.e("", e)
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        if (VIEW_TYPE_ADD == viewType) {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_observations_upload_add, viewGroup, false)
            return SMAViewAddHolder(view)
        } else if (viewType == VIEW_TYPE_IMAGE) {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_observations_upload_image, viewGroup, false)
            return SMAViewImageHolder(view)
        } else {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_observations_upload_view, viewGroup, false)
            return SMAViewTextHolder(view)
        }
    }

    /**
     * Clears and refills the constructor's list object, so the caller's reference changes too.
     */
    fun refreshData(activeCours: ArrayList<UploadedFiles>) {
        list.clear()
        list.addAll(activeCours)
        notifyDataSetChanged()
    }

    inner class SMAViewImageHolder(val rootView: View) :
        RecyclerView.ViewHolder(rootView) {
        val tvName: AppFontTextView = rootView.findViewById(R.id.tvName)
        val image: GlideImageView = rootView.findViewById(R.id.image)
        fun updateData(
            item: UploadedFiles
        ) {
            val name = item.name
            // The name is trimmed before display; a null name sets null text.
            tvName.text = name?.trim()
            // Loads the file URL into the image view using the CDN config from Utils.
            image.setImageUrl(context, item.url, Utils.getCDNConfig())
        }

    }

    inner class SMAViewAddHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        init {
            // The listener is set once when the holder is created. It reads bindingAdapterPosition
            // at click time, so it uses whichever entry the row shows at that moment.
            itemView.setOnClickListener {
                listener?.uploadFile(list[bindingAdapterPosition])
            }
        }
    }

    inner class SMAViewTextHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val container: LinearLayout = rootView.findViewById(R.id.container)
        private fun showDownloadView(url: String, name: String) {
            // Every non-image file is shown through a ResourceZipView with the PDF page type,
            // given the file's URL, name and this row's position.
            val newView: ResourceBaseView = ResourceZipView(
                context,
                url,
                OMBookPageType.PDF.type,
                name,
                -2,
                -2,
                -2,
                -2,
                adapterPosition,
                ""
            )
            // The resource view's root is placed inside this row's container.
            container.addView(newView.getRootView())
        }

        fun updateData(
            item: UploadedFiles
        ) {
            val url = item.url
            val name = item.name
            // Recycled holders still hold the view added on an earlier bind, so the container is
            // cleared before one new download view is added.
            container.removeAllViews()
            showDownloadView(url, name)
        }


    }

}
