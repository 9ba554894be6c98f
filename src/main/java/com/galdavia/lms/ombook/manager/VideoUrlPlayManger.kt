/*
 * Chooses a video player for one url and starts it, after checking the network through the
 * activity. YouTube patterns are tested before the Vimeo marker, so a url matching both goes to
 * YoutubePlayer. Any other url falls through to the generic VideoPlayer. The pause and resume
 * callbacks do nothing.
 */
package com.galdavia.lms.ombook.manager

import com.galdavia.lms.R
import com.galdavia.lms.base.activity.BaseActivity
import com.galdavia.lms.base.enums.TokenType
import com.galdavia.lms.ombook.listener.VideoListener
import com.galdavia.lms.ombook.videos.VideoPlayer
import com.galdavia.lms.ombook.videos.VimeoPlayer
import com.galdavia.lms.ombook.videos.YoutubePlayer

class VideoUrlPlayManger (var activity: BaseActivity?, val url: String, val thubmnail: String) : VideoListener{
    var player: VideoPlayer? = null


    override fun play() {
        val checkNetwork = activity?.isNetworkConnectionAvailable(false) ?: false
        // The offline toast and early return need a non-null activity. With a null activity,
        // checkNetwork is false, yet the code still goes on to choose a player.
        if (activity != null && !checkNetwork) {
            val s = activity?.getString(R.string.no_network)
            activity?.showShortToast(s)
            return
        }
        if ((url.contains("www.youtube.com/watch?") || url.contains("https://youtu.be/"))) {


            player = YoutubePlayer(activity, url, thubmnail)
            player?.play()
        } else if (url.contains(VideoListener.VIMEO_STRING)) {
            player = VimeoPlayer(activity, url, thubmnail,null, false,TokenType.CONTENT_VIDEO.type, null)

        } else {
            player = VideoPlayer(activity, url, thubmnail)
            player?.play()
        }
    }

    override fun onPauseVideo() {

    }

    override fun onResumeVideo() {

    }
}
