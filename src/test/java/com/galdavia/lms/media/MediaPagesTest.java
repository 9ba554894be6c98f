/*
 * Tests the reader's video and audio pages in Music Studio's first chapter and holds the driving
 * helpers that ChapterActivitiesTest also imports. A test opens the course reader, turns the
 * ViewPager to a page by position and taps that page's thumbnail, then checks the player activity,
 * the started intent or the web view that results. The player checks read private fields by
 * reflection to reach the app's player wrapper, its URL and the inner SimpleExoPlayer. They poll
 * with short runs until the player is ready and shows the expected length. One test routes HTTPS
 * through a local socket that records and refuses each request, to see which host the app contacts
 * and how it reports the failure.
 */
package com.galdavia.lms.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.base.enums.ScreenType;
import com.galdavia.lms.exo.COExoPlayer;
import com.galdavia.lms.exo.COPlayerActivity;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.exo.VideoSettingBottomDialogFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.ombook.videos.InteractiveVideoFragment;
import com.galdavia.lms.reader.ReaderTest;
import com.galdavia.lms.start.StartProgram;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

/** Video and audio pages of the reader: Music Studio's first chapter. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MediaPagesTest {

    /**
     * The driven app, created before each test and stopped after it.
     */
    private StartProgram program;

    @Before
    public void signIn() throws Exception {
        program = StartProgram.learnerSignedIn();
    }

    @After
    public void stop() {
        program.stop();
    }

    @Test
    public void mp4PageHandsItsUrlToThePlayerAndTheSpeedSheetChangesIt() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Position 0 is the MP4 page; its thumbnail opens the player activity.
        page(reader, 0).getView().findViewById(R.id.thumbnail).performClick();
        program.run(1500);
        assertEquals(COPlayerActivity.class, program.current().getClass());
        COPlayerFragment player = playerFragment(program);
        // Only the end of the path is compared, since the host is the test server's.
        assertTrue(String.valueOf(exoUrl(player)), exoUrl(player).endsWith("/media/lessons/7171/warm-up.mp4"));
        // The clip is 45 seconds long, shown as the player formats it.
        assertPlays(program, player, "00:45");
        // The fragment's private player field holds the app's wrapper, which reports play state
        // and position.
        COExoPlayer exo = (COExoPlayer) field(player, "player");
        View play = player.getView().findViewById(R.id.btnPlayPause);
        // The player starts playing by itself, so the first click pauses it.
        play.performClick();
        assertEquals(false, exo.getPlayWhenReady());
        SeekBar seekBar = player.getView().findViewById(R.id.playerSeekBar);
        // The listener is called with fromUser true, as a drag would call it, asking for 30000 ms.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        program.run(500);
        // The position is in milliseconds, with a tolerance of 100.
        assertEquals(30000, exo.getCurrentPosition(), 100);
        play.performClick();
        assertTrue(exo.getPlayWhenReady());
        assertEquals(View.GONE, player.getView().findViewById(R.id.tvPlayerError).getVisibility());
        // Normal speed before the sheet is used.
        assertEquals(1f, speed(player), 0.001f);

        // Settings, then the speed row, then 1.5x.
        VideoSettingBottomDialogFragment sheet = openSettings(program, player);
        // This clip offers no quality choice.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.llQuality).getVisibility());
        sheet.getView().findViewById(R.id.tvSelectedPlaybackSpeed).performClick();
        program.run(400);
        // tapText reports whether it found the text, so false means the speed list never showed
        // 1.5x.
        assertTrue(StartProgram.tapText(sheet.getView(), "1.5x"));
        program.run(400);
        assertEquals(1.5f, speed(player), 0.001f);

        // The sheet remembers it.
        sheet = openSettings(program, player);
        // A new sheet shows the chosen speed in its own label, so the choice outlives the sheet
        // that made it.
        assertEquals("1.5x", ((TextView) sheet.getView().findViewById(R.id.tvSelectedPlaybackSpeed)).getText().toString());
    }

    @Test
    public void youTubePageHandsItsLinkToTheYouTubePlayer() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Position 1 links to YouTube; the tap hands the link to another app through a VIEW
        // intent, which is read without running the program.
        turnTo(program, reader, 1).getView().findViewById(R.id.thumbnail).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.youtube.com/watch?v=Qk3m7Rhythm", intent.getDataString());
    }

    @Test
    public void interactivePageOpensItsScreenInTheAppOnItsLink() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Position 10 is the interactive page; the screen it opens is chosen by the SCREEN_TYPE
        // extra.
        turnTo(program, reader, 10).getView().findViewById(R.id.thumbnail).performClick();
        program.run(1500);
        // A default of -1 makes a missing extra fail.
        assertEquals(ScreenType.INTERACTIVE_VIDEO.getType(), program.current().getIntent().getIntExtra("SCREEN_TYPE", -1));
        // The first fragment of the opened screen must be the interactive video one.
        Fragment shown = ((FragmentActivity) program.current()).getSupportFragmentManager().getFragments().get(0);
        assertTrue(String.valueOf(shown), shown instanceof InteractiveVideoFragment);
        WebView web = shown.getView().findViewById(R.id.webview);
        // The web view loads the HTML from the test server's base URL.
        assertEquals(program.server().baseUrl() + "/media/ombook/7171/rhythm-game.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void audioPageHandsItsUrlToThePlayerAsAudio() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Position 3 is audio: the player activity gets IS_MP3 and shows the clip's title.
        turnTo(program, reader, 3).getView().findViewById(R.id.thumbnail).performClick();
        program.run(1500);
        assertEquals(COPlayerActivity.class, program.current().getClass());
        Intent intent = program.current().getIntent();
        assertTrue(intent.getBooleanExtra("IS_MP3", false));
        assertTrue(program.visibleTexts().toString(), program.visibleTexts().contains("The tanpura drone"));
        String url = exoUrl(playerFragment(program));
        assertTrue(url, url.endsWith("/media/lessons/7171/tanpura.mp3"));
        // One minute long.
        assertPlays(program, playerFragment(program), "01:00");
    }

    @Test
    public void vimeoPageAsksVimeoForItsFilesAndShowsWhenVimeoCannotBeReached() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Synchronized because the socket thread adds to it while the test thread reads it.
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        // Stands where the network would be: notes what the app asks for, and refuses it.
        try (ServerSocket proxy = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            Thread thread = new Thread(() -> {
                try {
                    while (true) {
                        try (Socket socket = proxy.accept()) {
                            // Only the first line is kept: for an HTTPS request through a proxy it
                            // is the CONNECT line that names the host.
                            asked.add(new BufferedReader(new InputStreamReader(socket.getInputStream())).readLine());
                            // A 502 with an empty body refuses the tunnel, so the app's request
                            // fails.
                            socket.getOutputStream().write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes());
                        }
                    }
                } catch (Exception closed) {
                    // the test is over
                }
            });
            // A daemon thread, so the endless accept loop cannot keep the JVM alive.
            thread.setDaemon(true);
            thread.start();
            // The JDK's HTTPS proxy properties; they are cleared in the finally so that no later
            // code is sent through this socket.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", String.valueOf(proxy.getLocalPort()));
            try {
                Fragment page = turnTo(program, reader, 2);
                // Clears earlier toasts so the toast checked comes from this tap.
                ShadowToast.reset();
                page.getView().findViewById(R.id.thumbnail).performClick();
                program.run(2500);
            } finally {
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
            }
        }
        // At least one request went out, and the first opened a tunnel to the Vimeo player host on
        // port 443.
        assertTrue(asked.toString(), asked.size() > 0 && asked.get(0).startsWith("CONNECT player.vimeo.com:443"));
        // The failure shows an offline toast, and the player activity never opens.
        assertEquals("You are offline. Connect to the internet to change this.", ShadowToast.getTextOfLatestToast());
        assertTrue(program.current().getClass().getName(), !(program.current() instanceof COPlayerActivity));
    }

    @Test
    public void voiceOverControlsPlayPauseShowItsLengthAndSeek() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // The voice-over controls belong to the reader, not to a page, and are hidden on a page
        // without a voice-over.
        View voiceOver = reader.getView().findViewById(R.id.voiceOverContainer);
        assertEquals(View.GONE, voiceOver.getVisibility());

        turnTo(program, reader, 4);
        assertEquals(View.VISIBLE, voiceOver.getVisibility());
        // voiceOverManger is the field's name as it stands.
        Object manager = field(reader, "voiceOverManger");
        COExoPlayer player = (COExoPlayer) field(manager, "exoPlayer");
        assertTrue(String.valueOf(field(player, "url")), ((String) field(player, "url")).endsWith("/media/lessons/7171/instruments-voice.mp3"));
        // The server's clip is 1152 silent MP3 frames: 30 seconds.
        TextView length = voiceOver.findViewById(R.id.file_length_text_view);
        // Polls up to 40 times with runs of 250, stopping as soon as the length is no longer
        // 00:00.
        for (int i = 0; i < 40 && "00:00".equals(length.getText().toString()); i++) {
            program.run(250);
        }
        assertEquals("00:30", length.getText().toString());

        View play = voiceOver.findViewById(R.id.fab_play);
        // The voice-over plays as soon as its page shows, and the button toggles it.
        assertTrue(player.getPlayWhenReady());
        play.performClick();
        assertEquals(false, player.getPlayWhenReady());
        play.performClick();
        assertTrue(player.getPlayWhenReady());

        SeekBar seekBar = voiceOver.findViewById(R.id.seekbar);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start, progress and stop are sent in the order a real drag gives them, with the bar's
        // progress also set, to 15000 ms.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(15000);
        drag.onProgressChanged(seekBar, 15000, true);
        drag.onStopTrackingTouch(seekBar);
        // Within 500 ms of 15 seconds.
        assertEquals(15000, player.getCurrentPosition(), 500);

        // The next page has no voice-over: the voice stops and its controls go.
        turnTo(program, reader, 5);
        assertEquals(View.GONE, voiceOver.getVisibility());
        assertEquals(false, player.getPlayWhenReady());
        // The inner ExoPlayer is idle, and the manager has dropped its player reference.
        assertEquals(Player.STATE_IDLE, ((SimpleExoPlayer) field(player, "player")).getPlaybackState());
        assertEquals(null, field(manager, "exoPlayer"));
    }

    // ---------------------------------------------------------------- driving helpers

    static OMBookFragment openMusicStudio(StartProgram program) throws Exception {
        return ReaderTest.openCourse(program, "Music Studio");
    }

    static OMBookFragment reader(StartProgram program) {
        return ReaderTest.reader(program);
    }

    static ViewPager pager(OMBookFragment reader) {
        return ReaderTest.pager(reader);
    }

    /** Moves the reader to a page and returns that page's fragment. */
    static Fragment turnTo(StartProgram program, OMBookFragment reader, int position) throws Exception {
        // Running afterwards gives the new page time to be created and loaded before it is looked
        // up.
        pager(reader).setCurrentItem(position);
        program.run(600);
        return page(reader, position);
    }

    static Fragment page(OMBookFragment reader, int position) {
        // Pages are matched by their KEY_CURRENT_POSITION argument, so only fragments the reader
        // holds at the moment are found; the result is null when none carries the position.
        for (Fragment f : reader.getChildFragmentManager().getFragments()) {
            if (f.getArguments() != null && f.getArguments().getInt("KEY_CURRENT_POSITION", -1) == position) {
                return f;
            }
        }
        return null;
    }

    static COPlayerFragment playerFragment(StartProgram program) {
        // The first COPlayerFragment of the front activity, or null if it has none.
        for (Fragment f : ((FragmentActivity) program.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof COPlayerFragment) {
                return (COPlayerFragment) f;
            }
        }
        return null;
    }

    /** The link the player's ExoPlayer was given. */
    static String exoUrl(Fragment playerFragment) throws Exception {
        // Two private fields: the fragment's player wrapper, then that wrapper's url.
        return (String) field(field(playerFragment, "player"), "url");
    }

    static float speed(COPlayerFragment playerFragment) throws Exception {
        // The wrapper keeps its SimpleExoPlayer under the field name player as well.
        SimpleExoPlayer exo = (SimpleExoPlayer) field(field(playerFragment, "player"), "player");
        return exo.getPlaybackParameters().speed;
    }

    /** The player opened its clip: it is ready, shows the clip's length and no error. */
    static void assertPlays(StartProgram program, COPlayerFragment playerFragment, String length) throws Exception {
        SimpleExoPlayer exo = (SimpleExoPlayer) field(field(playerFragment, "player"), "player");
        TextView shown = playerFragment.getView().findViewById(R.id.tvPlayerDuration);
        // Polls up to 40 runs of 250 until the player is ready and shows the expected length; the
        // assertions after it then tell which condition failed.
        for (int i = 0; i < 40 && !(exo.getPlaybackState() == Player.STATE_READY && length.equals(shown.getText().toString())); i++) {
            program.run(250);
        }
        TextView error = playerFragment.getView().findViewById(R.id.tvPlayerError);
        // The error text is the failure message, so a failed start shows its reason.
        assertEquals(String.valueOf(error.getText()), View.GONE, error.getVisibility());
        assertEquals(Player.STATE_READY, exo.getPlaybackState());
        assertEquals(length, shown.getText().toString());
    }

    static VideoSettingBottomDialogFragment openSettings(StartProgram program, COPlayerFragment player) throws Exception {
        player.getView().findViewById(R.id.btnPlayerSettings).performClick();
        program.run(500);
        // The sheet is found in the player fragment's child manager under its class name as the
        // tag.
        VideoSettingBottomDialogFragment sheet = (VideoSettingBottomDialogFragment) player.getChildFragmentManager()
                .findFragmentByTag(VideoSettingBottomDialogFragment.class.getName());
        // A missing or viewless sheet fails here with a message instead of a NullPointerException
        // later.
        assertTrue("no settings sheet", sheet != null && sheet.getView() != null);
        return sheet;
    }

    static Object field(Object owner, String name) throws Exception {
        // Walks up from the runtime class because the field may be declared in a superclass; the
        // first class that declares the name wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                // A private field must be made accessible before it can be read.
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // No class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }
}
