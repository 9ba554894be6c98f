/*
 * Shows the subcategories of one catalog category as RecyclerView rows with a title and an image,
 * all in a single layout. It has one view type and no "view more" row. onBindViewHolder passes
 * each item to SMAViewHolder.updateData, and a tap opens that subcategory's course listing through
 * ScreenLauncher.launchSubCategoryCourse.
 */
package com.galdavia.lms.catalog.adaptor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.model.response.CatalogListResponse
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class SubCategoryListAdapter(
        val context: BaseActivity?,
        val list: List<CatalogListResponse.CCatalogRes.CSubCatalogRes>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int {
                return list.size
        }

        /**
         * The type check and catch mirror CategoryListAdapter: any exception from binding is
         * logged and dropped, so the row keeps its previous content.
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

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_category_list_new_ui, viewGroup, false)
                return SMAViewHolder(view)
        }

        /**
         * navItemName and icon are found once per holder and reused across binds, so
         * item_category_list_new_ui must define both ids.
         */
        inner class SMAViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {

                val navItemName: AppFontTextView = rootView.findViewById(R.id.navItemName)
                val icon: GlideImageView = rootView.findViewById(R.id.icon)


                internal fun updateData(category: CatalogListResponse.CCatalogRes.CSubCatalogRes) {
                        navItemName.text = category.title
                        // The image field is turned into a loadable URL, then loaded with the CDN
                        // settings. The placeholder is set first so it shows when there is no
                        // image.
                        val photoUrl = BaseFragment.getPhotoUrl(category.image)
                        icon.setDefaultImageResId(R.drawable.ic_category_not_available)
                        icon.setImageUrl(context, photoUrl, Utils.getCDNConfig())
                        // The listener is replaced on each bind, so a reused row launches the id
                        // and title of its current subcategory.
                        rootView.setOnClickListener {
                                ScreenLauncher.launchSubCategoryCourse(context,category.id,category.title)
                        }
                }


        }
}
