/*
 * Binds a list of learner badges into a RecyclerView, one row per badge, using a single view type.
 * Each holder looks up its title, time and icon views once, when it is created. Each row shows
 * either a level-up label or the badge title, plus the time and an image loaded through the CDN
 * config, with a level-up drawable as the default.
 */
package com.galdavia.lms.gamification.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.galdavia.lms.R
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.base.utils.Utils
import com.galdavia.network.model.response.GamificationResponse.LearnerBadges
import com.galdavia.uimodule.views.AppFontTextView
import com.galdavia.uimodule.views.GlideImageView
import com.galdavia.util.SMALog

class BadgeListAdapter(private val badgeList: ArrayList<LearnerBadges>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = badgeList.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any exception during binding is logged and swallowed, so a bad item leaves that row
        // showing stale content instead of crashing the list.
        try {
            if (holder is BadgeViewHolder) {
                holder.updateData(badgeList[position])
            }
        } catch (ex: Exception) {
            SMALog.e("", ex)
            ex.printStackTrace()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.item_badge_list, parent, false)
        return BadgeViewHolder(itemView)
    }

    inner class BadgeViewHolder(val rootView: View) : RecyclerView.ViewHolder(rootView) {
        val tvTitle: AppFontTextView = this.rootView.findViewById<View>(R.id.tvTitle) as AppFontTextView
        val tvTime: AppFontTextView = this.rootView.findViewById<View>(R.id.tvTime) as AppFontTextView
        val icon: GlideImageView = this.rootView.findViewById<View>(R.id.ivBadge) as GlideImageView

        internal fun updateData(badges: LearnerBadges?) {
            // A missing badge or level counts as 0. For example, level 3 shows "Level Up - 3",
            // while level 0 or null shows the badge title instead.
            val level = badges?.level ?: 0
            if (level > 0) {
                tvTitle.text = "Level Up - " + badges?.level
            } else {
                tvTitle.text = badges?.title
            }
            tvTime.text = badges?.time
            val imageUrl = BaseFragment.getPhotoUrl(badges?.image)
            // The default image is set on every bind, before the URL load, because holders are
            // recycled between items.
            icon.setDefaultImageResId(R.drawable.ic_level_up)
            icon.setImageUrl(rootView.context, imageUrl, Utils.getCDNConfig())
        }
    }
}
