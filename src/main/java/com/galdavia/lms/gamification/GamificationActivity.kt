/*
 * Hosts one gamification screen in a single-pane activity, choosing the fragment from the
 * "SCREEN_TYPE" integer in the launching intent's extras and passing those same extras on as the
 * fragment's arguments.
 */
package com.galdavia.lms.gamification

import androidx.fragment.app.Fragment
import com.galdavia.lms.base.activity.SinglePaneActivity
import com.galdavia.lms.base.enums.ScreenType
import com.galdavia.lms.gamification.fragments.BadgeListFragment
import com.galdavia.lms.gamification.fragments.ProfileDetailsFragment

class GamificationActivity : SinglePaneActivity() {
    override fun createFragment(): Fragment = screenFragment

    val screenFragment: Fragment
        get() {
            val bundle = intent.extras
            // A missing or unrecognised screen type falls through to this plain empty Fragment, so
            // the activity always has a fragment to host.
            var fragment: Fragment = Fragment()
            val screenType = bundle?.getInt("SCREEN_TYPE")
            if (screenType == ScreenType.BADGE_LISTING.type) {
                fragment = BadgeListFragment.newInstance(intent.getParcelableArrayListExtra("KEY_BADGE_LIST"))
                fragment.arguments = bundle
            } else if (screenType == ScreenType.USER_PROFILE_DETAILS.type) {
                fragment = ProfileDetailsFragment.newInstance()
                fragment.arguments = bundle
            }
            return fragment
        }
}
