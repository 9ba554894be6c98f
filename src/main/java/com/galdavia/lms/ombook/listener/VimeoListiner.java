package com.galdavia.lms.ombook.listener;

import com.android.volley.VolleyError;
import com.galdavia.lms.db.VimeoVideo;

/**
 * Told by the Vimeo managers the playable file of a Vimeo link (in the chosen quality), or why
 * none could be found.
 */
public interface VimeoListiner {

    void onSuccess(VimeoVideo vimeoVideo);

    void onError(VolleyError error);
}
