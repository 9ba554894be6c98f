/*
 * Shows related blogs from a blog-detail response as compact cards, each with its title and cover
 * photo. Every position uses the same layout and HomeViewHolder, so getItemViewType keeps
 * RecyclerView's default single type. Tapping a card opens the blog details screen for that
 * related blog's id and title.
 */
package com.galdavia.lms.blogs.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.ScreenLauncher
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.model.response.BlogDetailResponse
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class RecentBlogListAdapter(private val context: BaseActivity?,
                        private val list: List<BlogDetailResponse.BlogDetail.RelatedBlogs>,
                           val isHome:Boolean =false
                        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {

        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blog_list_new_ui, viewGroup, false)

            return HomeViewHolder(view)
    }

    /**
     * A failure while binding is logged and swallowed, leaving the row with only the fields set
     * before the exception.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is HomeViewHolder -> {
                    holder.updataData(list[position])
                }
            }

        } catch (e: Exception) {
            SMALog.e("", e)
            e.printStackTrace()
        }

    }


    override fun getItemCount(): Int {
        return list.size
    }

    inner class HomeViewHolder(val rootView: View) :RecyclerView.ViewHolder(rootView) {

        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle) as AppFontTextView
        val icon: GlideImageView = rootView.findViewById(R.id.icon) as GlideImageView


        /**
         * The cover URL is built from cover_photo through BaseFragment.getPhotoUrl and loaded with
         * the CDN configuration from Utils. The click listener is reset on each bind, so recycled
         * cards open the blog they currently show.
         */
        internal fun updataData(item: BlogDetailResponse.BlogDetail.RelatedBlogs) {

            tvTitle.text=item.title

            val photoURL = BaseFragment.getPhotoUrl(item.cover_photo)
            icon.setImageUrl(context, photoURL, Utils.getCDNConfig())
            rootView.setOnClickListener {

                ScreenLauncher.launchBlogDetailsActivity(context,item.id,item.title)

            }

        }
    }



}
