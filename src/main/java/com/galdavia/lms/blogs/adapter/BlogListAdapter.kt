/*
 * Binds Blog rows for a RecyclerView in two modes chosen by isHome. In home mode, getItemViewType
 * and onCreateViewHolder together turn items whose viewtype is VIEW_MORW into a tile that opens
 * the blog listing, and every other item into a compact title-and-cover card. Outside home mode
 * every row is a full blog row showing category, date, author and status. Each bound card opens
 * the blog details screen for its item when tapped.
 */
package com.galdavia.lms.blogs.adapter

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
import com.galdavia.lms.db.Blog
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.DateTimeUtil
import com.galdavia.util.SMALog

class BlogListAdapter(private val context: BaseActivity?,
                        private val list: List<Blog>,
                           val isHome:Boolean =false
                        ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The view type only matters in home mode; outside it, even a VIEW_MORW item is inflated as a
     * full blog row and bound like any other blog.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        if (isHome){
            if (i == ViewType.VIEW_MORW.getType()) {
                val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_viewmore, viewGroup, false)

                return ViewMoreViewHolder(view)
            }
            val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blog_list_new_ui, viewGroup, false)

            return HomeViewHolder(view)
        }
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_blog_list, viewGroup, false)
        return SMAViewHolder(view)
    }

    /**
     * ViewMoreViewHolder matches neither branch, so it is never bound with data and its click
     * handling is fixed at creation. Any exception while binding is logged and swallowed, so the
     * row keeps whatever fields were set before the failure, possibly values left from a recycled
     * item.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        try {
            when (holder) {
                is SMAViewHolder -> {
                    holder.updataData(list[position])
                }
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

    /**
     * Collapses every viewtype to two values: an item whose viewtype is VIEW_MORW keeps that type,
     * while any other value becomes ITEM.
     */
    override fun getItemViewType(position: Int): Int {
        val type =list[position].viewtype
        return if (type==ViewType.VIEW_MORW.getType()){
             ViewType.VIEW_MORW.getType()
        }   else{
            ViewType.ITEM.getType()
        }

    }

    inner class SMAViewHolder(val rootView: View) :RecyclerView.ViewHolder(rootView) {

        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle) as AppFontTextView
        val tvCategoryTitle: AppFontTextView = rootView.findViewById(R.id.tvCategoryTitle) as AppFontTextView
        val tvDate: AppFontTextView = rootView.findViewById(R.id.tvDate) as AppFontTextView
        val tvStatus: AppFontTextView = rootView.findViewById(R.id.tvStatus) as AppFontTextView
        val tvAuthor: AppFontTextView = rootView.findViewById(R.id.tvAuthor) as AppFontTextView
        val icon: GlideImageView = rootView.findViewById(R.id.icon) as GlideImageView


        /**
         * The stored date is first converted to milliseconds and then formatted for display. The
         * click listener is replaced on every bind, so a recycled row opens the blog it currently
         * shows, identified by bId and title.
         */
        internal fun updataData(item: Blog) {
            val timeInMillis = DateTimeUtil.convertINMilliSeconds(item.date)
            val date = DateTimeUtil.getTimeAndDateFromTimeStampAssessment(context, timeInMillis)
            tvTitle.text=item.title
            tvCategoryTitle.text=item.cat_title
            tvDate.text=date
            tvAuthor.text=item.author
            tvStatus.text=item.publish

            val photoURL = BaseFragment.getPhotoUrl(item.blog_cover_photo)
            icon.setImageUrl(context, photoURL, Utils.getCDNConfig())
            rootView.setOnClickListener {
                ScreenLauncher.launchBlogDetailsActivity(context,item.bId,item.title)

            }
        }
    }

    inner class HomeViewHolder(val rootView: View) :RecyclerView.ViewHolder(rootView) {

        val tvTitle: AppFontTextView = rootView.findViewById(R.id.tvTitle) as AppFontTextView
        val icon: GlideImageView = rootView.findViewById(R.id.icon) as GlideImageView


        internal fun updataData(item: Blog) {

            tvTitle.text=item.title

            val photoURL = BaseFragment.getPhotoUrl(item.blog_cover_photo)
            icon.setImageUrl(context, photoURL, Utils.getCDNConfig())
            rootView.setOnClickListener {

                ScreenLauncher.launchBlogDetailsActivity(context,item.bId,item.title)

            }

        }
    }

    /**
     * Carries no item data; its listener is set once in init and always opens the blog listing
     * screen.
     */
    inner class ViewMoreViewHolder(itemView: View) :RecyclerView.ViewHolder(itemView) {
        init {
            itemView.setOnClickListener {
                ScreenLauncher.launchBlogLisitngActivity(context)

            }
        }

    }


}
