/*
 * Shows a practice video inside a fragment. The url argument is wrapped in a fresh Ombookpage so
 * its offline location can be resolved, and a PracticeVideoManager then builds the player whose
 * fragment is placed into lyricsContainer. The API, data-update and Vimeo-selection callbacks have
 * empty bodies, so they have no effect on this screen.
 */
package com.galdavia.lms.ombook.fragment

import android.view.View
import androidx.fragment.app.Fragment
import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.fragment.BaseFragment
import com.galdavia.lms.db.Ombookpage
import com.galdavia.lms.db.VimeoVideo
import com.galdavia.lms.exo.OnVideoSelectListener
import com.galdavia.lms.ombook.manager.PracticeVideoManager
import com.galdavia.uimodule.views.AppFontTextView

class COVideoFragment : BaseFragment(),OnVideoSelectListener {
    private var url: String?=null
    private var rlLoadingView: View?=null
    private var practiceVideoManager: PracticeVideoManager?=null
    private var page: Ombookpage?=null
    private var tvErrorVideo: AppFontTextView?=null
    private var lyricsContainer: View?=null
    override fun requestAPICall() {

    }

    override fun updateData(`object`: Any?) {

    }

    override fun onVimeoSelect(link: String, video: VimeoVideo) {

    }

    override fun initViews(view: View) {
        url = arguments?.getString("url")
        rlLoadingView = view.findViewById(R.id.rlLoadingView)
        // The page holds only url, which getOfflineUrl then resolves against the activity.
        page = Ombookpage().apply {
            this.url = this@COVideoFragment.url
        }
        tvErrorVideo = view.findViewById<View>(R.id.tvErrorVideo) as AppFontTextView
        lyricsContainer = view.findViewById<View>(R.id.lyricsContainer)
        practiceVideoManager =
            PracticeVideoManager((activity as BaseActivity?),
                page?.getOfflineUrl(activity),
                page?.t,childFragmentManager, tvErrorVideo,lyricsContainer,R.id.lyricsContainer,rlLoadingView)
        // Full screen is turned off for this embedded player.
        practiceVideoManager?.setDisableFullScreen(true)
        var fragment:Fragment?=practiceVideoManager?.playerFragment
        if (fragment != null) {
            // replace removes whatever fragment lyricsContainer already held, so a second
            // initViews swaps players instead of stacking them. commit runs asynchronously.
            childFragmentManager.beginTransaction().replace(R.id.lyricsContainer,fragment).commit()
        }

    }

    override fun getLayoutView():Int {
        return R.layout.fragment_co_video_play
    }


}
