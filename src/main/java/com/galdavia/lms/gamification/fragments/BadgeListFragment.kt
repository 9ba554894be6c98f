/*
 * Shows learner badges in a two-column grid. The list travels in the fragment arguments:
 * newInstance stores it under "KEY_BADGE_LIST", onCreate reads it back into badgeList, and
 * initViews builds the adapter from it. requestAPICall and updateData have empty bodies, so the
 * grid shows only what came in through the arguments.
 */
package com.galdavia.lms.gamification.fragments

import android.os.Bundle
import android.view.View
import com.galdavia.lms.R
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.gamification.adapter.BadgeListAdapter
import com.galdavia.network.model.response.GamificationResponse
import java.util.ArrayList

class BadgeListFragment : BaseFragment() {

    companion object {
        fun newInstance(list: ArrayList<GamificationResponse.LearnerBadges>): BadgeListFragment {
            val badgeListFragment = BadgeListFragment()
            val bundle = Bundle()
            bundle.putParcelableArrayList("KEY_BADGE_LIST", list)
            badgeListFragment.arguments = bundle
            return badgeListFragment
        }
    }

    private lateinit var rcvBadges: androidx.recyclerview.widget.RecyclerView

    private lateinit var badgeList: ArrayList<GamificationResponse.LearnerBadges>

    override fun initViews(rootView: View?) {
        rcvBadges = rootView!!.findViewById(R.id.rcvBadges)
        setTitle("Badges")
        // A span count of 2 places two badges in each row.
        rcvBadges.layoutManager =
            androidx.recyclerview.widget.GridLayoutManager(context, 2)
        var adapter = BadgeListAdapter(badgeList)
        rcvBadges.adapter = adapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val bundle: Bundle? = arguments
            // Throws if the arguments lack the key. With no arguments at all, badgeList stays
            // unset, so the fragment must be created through newInstance.
            badgeList = bundle?.getParcelableArrayList<GamificationResponse.LearnerBadges>("KEY_BADGE_LIST")!!


        }
    }

    override fun getLayoutView(): Int {
        return R.layout.fragment_badge_list
    }

    override fun requestAPICall() {

    }

    override fun updateData(data: Any?) {
    }
}
