/*
 * Renders catalog categories in a RecyclerView, either with the home layout, which can include a
 * "view more" tile, or with a plain list layout. getItemViewType marks rows flagged VIEW_MORW,
 * onCreateViewHolder picks a layout from that type and the isHome flag, and onBindViewHolder fills
 * only SMAViewHolder rows. All taps go through ScreenLauncher, which gets the nullable activity
 * passed in.
 */
package com.galdavia.lms.catalog.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.ViewType
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.model.response.CatalogListResponse
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class CategoryListAdapter(
    val context: BaseActivity?,
    val list: List<CatalogListResponse.CCatalogRes>,
    val isHome:Boolean = false
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Only items whose viewtype equals VIEW_MORW keep that type. Any other value, including an
     * unknown one, becomes ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        return if (list[position].viewtype == ViewType.VIEW_MORW.type) {
            ViewType.VIEW_MORW.type
        } else ViewType.ITEM.type
    }

    /**
     * Errors while binding are logged and swallowed, so one bad item cannot crash the list. That
     * row may keep whatever its recycled holder showed before. ViewMoreViewHolder is skipped here
     * because it has no data to bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            if (holder is SMAViewHolder) {
                holder.updateData(list[position])
            }
        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }

    }

    /**
     * Outside home the view type is ignored, so a VIEW_MORW item is inflated and bound as a normal
     * category row with its title and image.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (isHome) {
            if (viewType == ViewType.VIEW_MORW.type) {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_viewmore, viewGroup, false)
                ViewMoreViewHolder(view)
            } else {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_list_new_ui, viewGroup, false)
                SMAViewHolder(view)
            }
        } else {
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_list, viewGroup, false)
            SMAViewHolder(view)
        }
    }

    /**
     * The click listener is set once at creation because it does not depend on the row's item.
     */
    inner class ViewMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                ScreenLauncher.launchCategoryCourseListing(context, context?.getString(R.string.catalog))
            }
        }
    }

    /**
     * Views are looked up once per holder. Both item_category_list and item_category_list_new_ui
     * must contain navItemName and icon.
     */
    inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val navItemName: AppFontTextView = rootView.findViewById(R.id.navItemName)
        val icon: GlideImageView = rootView.findViewById(R.id.icon)


        internal fun updateData(category:CatalogListResponse.CCatalogRes) {
            navItemName.text = category.title
            // The default image is set before the URL load so that a missing or failed image shows
            // the placeholder.
            icon.setDefaultImageResId(R.drawable.ic_category_not_available)
            icon.setImageUrl(context, BaseFragment.getPhotoUrl(category.image), Utils.getCDNConfig())
            // The listener is set again on every bind, so a recycled row opens the category it
            // shows now and not the one it held before.
            rootView.setOnClickListener {
                // Categories with sub categories open the sub category listing, others their courses
                if (category.sub_category!= null && category.sub_category?.size!! > 0) {
                    ScreenLauncher.launchSubCategoryListing(context, category.id, category.title, category)
                } else {
                    ScreenLauncher.launchCategoryCourse(context, category.id, category.title)
                }
            }
        }
    }
}
