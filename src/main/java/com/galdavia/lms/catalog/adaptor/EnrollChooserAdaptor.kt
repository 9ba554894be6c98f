/*
 * Lists the enrollment options for one course inside a MaterialDialog. Each row shows the batch
 * type name, a price when it is positive, and an icon picked from the batch type. Tapping a row
 * closes the dialog and then launches enrollment with that row's URL and the course name given to
 * the adapter.
 */
package com.galdavia.lms.catalog.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.CourseType
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.network.model.response.CatalogCourseDetailResponse
import com.galdavia.uimodule.views.AppFontTextView

class EnrollChooserAdaptor(
        private val context: BaseActivity?,
        private val courseName: String?,
        private val dailog: MaterialDialog?,
        private val list: List<CatalogCourseDetailResponse.Data.Enroll>
) : RecyclerView.Adapter<EnrollChooserAdaptor.SSViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A failing row is only printed, so the rest of the chooser still renders.
     */
    override fun onBindViewHolder(holder: SSViewHolder, position: Int) {
        try {
            holder.updetaData(position)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): SSViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_enroll_row, viewGroup, false)
        return SSViewHolder(view)
    }

    inner class SSViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val navItemName: AppFontTextView = itemView.findViewById(R.id.navItemName)
        val tType: AppFontTextView = itemView.findViewById(R.id.ttype)
        val imgViewIcon:ImageView = itemView.findViewById(R.id.imgViewIcon)
        fun updetaData(position: Int) {
            val enroll = list[position]
            // The price is cleared first so a recycled holder does not keep the previous row's
            // price when this batch costs 0 or less.
            tType.text = ""
            navItemName.text = enroll.batch_type_name
            // Price is shown only for paid batches
            if (enroll.batch_price>0L){
                // For example, currency "USD" and price 25 gives "USD 25".
                tType.text = enroll.batch_currency+" "+enroll.batch_price
            }

            // getBatchType's result is used as a drawable resource id for the icon.
            imgViewIcon.setImageResource(CourseType.getBatchType(enroll.batch_type))

            rootView.setOnClickListener {
                // The dialog is dismissed before the launch. If it is null, only the launch
                // happens.
                dailog?.dismiss()
                ScreenLauncher.launchEnroll(context, enroll.url, courseName)
            }
        }
    }
}
