package com.galdavia.lms.exo;

import com.galdavia.lms.db.VimeoVideo;

/**
 * Told which playable link of a Vimeo video was chosen, so the screen can play it in its own
 * player.
 */
public interface OnVideoSelectListener {

    void onVimeoSelect(String link, VimeoVideo video);
}
