/*
 * Tests that a Vimeo page link resolves to the file link matching the quality saved in
 * PREF_SELECTED_VIMEO_VIDEO_QUALITY. open builds a VimeoPlayer on the current activity whose
 * callback records each link in handedToPlayer, and every test checks that list. A private video
 * with a token yields a download link, a public one a playback link, and a private one without a
 * token yields nothing but a toast. One test runs VimeoSyncCallManager on its own thread while the
 * main looper keeps running.
 */
package com.galdavia.lms.uploads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.VolleyError;
import com.galdavia.lms.base.activity.BaseActivity;
import com.galdavia.lms.db.VimeoVideo;
import com.galdavia.lms.ombook.listener.VimeoListiner;
import com.galdavia.lms.ombook.manager.VimeoSyncCallManager;
import com.galdavia.lms.ombook.videos.VimeoPlayer;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.util.SMAPreference;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/**
 * A Vimeo page's files, fetched through VimeoPlayer / VimeoManager from the Vimeo stand-in: the
 * quality chosen in the settings picks the link handed to the player. (The reader's video page,
 * which builds the VimeoPlayer, is another area's; here the signed-in home screen hosts it.)
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VimeoJobsTest {

    private static final String PLAYBACK = "https://player.vimeo.com/progressive_redirect/";

    private StartProgram program;
    /**
     * Links received in order; in the sync test an error is added as text too, so a failure shows
     * in the assertion message.
     */
    private final List<String> handedToPlayer = new ArrayList<>();

    @Before
    public void signIn() throws Exception {
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void privateVideoWithTokenPlaysTheChosenHdFile() throws Exception {
        SMAPreference.setInPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY", "HD 720");
        open("https://vimeo.com/522160498?token=vimeo-content-7f3a9c51e2");
        // "HD 720" selects the 720p rendition, and the tokened private page gives a download link.
        assertEquals(List.of(PLAYBACK + "download/522160498/rendition/720p/file.mp4"), handedToPlayer);
    }

    @Test
    public void publicVideoPlaysTheChosenSdFile() throws Exception {
        SMAPreference.setInPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY", "SD 360");
        open("https://vimeo.com/481920337");
        // Without a token the link takes the playback path instead of download.
        assertEquals(List.of(PLAYBACK + "playback/481920337/rendition/360p/file.mp4"), handedToPlayer);
    }

    @Test
    public void downloadSyncCallGetsThePrivateFilesOffTheMainThread() throws Exception {
        SMAPreference.setInPref("PREF_SELECTED_VIMEO_VIDEO_QUALITY", "SD 360");
        // init runs on its own thread so it can wait for the answer without blocking the main
        // looper that delivers it.
        Thread download = new Thread(() -> new VimeoSyncCallManager(program.current(), null, new VimeoListiner() {
            @Override
            public void onSuccess(VimeoVideo video) {
                handedToPlayer.add(video.getLink());
            }

            @Override
            public void onError(VolleyError error) {
                handedToPlayer.add("error: " + error);
            }
        }).init("https://vimeo.com/522160498?token=vimeo-content-7f3a9c51e2", 1, true));
        download.start();
        // Volley hands the answer to the waiting thread through the main looper, which runs meanwhile.
        for (int i = 0; i < 50 && download.isAlive(); i++) {
            // At most 50 steps of 100 ms, five seconds of looper time, before the result is
            // checked whether or not the thread has ended.
            program.run(100);
        }
        // "SD 360" gives the 360p download rendition for the tokened private video.
        assertEquals(List.of(PLAYBACK + "download/522160498/rendition/360p/file.mp4"), handedToPlayer);
    }

    @Test
    public void privateVideoWithoutTokenShowsVimeoError() throws Exception {
        open("https://vimeo.com/522160498");
        // Without the token nothing reaches the player and a non-empty toast reports the error.
        assertTrue(handedToPlayer.isEmpty());
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast != null && !toast.isEmpty());
    }

    private void open(String page) throws Exception {
        // The callback ignores the video and keeps only the link; 2500 ms lets the fetch from
        // Vimeo return.
        new VimeoPlayer((BaseActivity) program.current(), page, null, null, false, 1, null,
                (link, video) -> handedToPlayer.add(link));
        program.run(2500);
    }
}
