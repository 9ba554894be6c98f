/*
 * Each test signs in, opens a video page and waits for COPlayerActivity, then reads the player
 * fragment's ExoPlayer URL and speed through MediaPagesTest's helpers. playVimeoPage taps Music
 * Studio's Vimeo page and polls until the player activity is current; choose drives the settings
 * sheet by tapping one of its rows and then an option by its text. The teach-kit test reaches the
 * same sheet from a teach-kit's pager page, where the quality row is hidden.
 */
package com.galdavia.lms.media;

import static com.galdavia.lms.media.MediaPagesTest.assertPlays;
import static com.galdavia.lms.media.MediaPagesTest.exoUrl;
import static com.galdavia.lms.media.MediaPagesTest.field;
import static com.galdavia.lms.media.MediaPagesTest.openMusicStudio;
import static com.galdavia.lms.media.MediaPagesTest.openSettings;
import static com.galdavia.lms.media.MediaPagesTest.playerFragment;
import static com.galdavia.lms.media.MediaPagesTest.speed;
import static com.galdavia.lms.media.MediaPagesTest.turnTo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.galdavia.lms.R;
import com.galdavia.lms.exo.COExoPlayer;
import com.galdavia.lms.exo.COPlayerActivity;
import com.galdavia.lms.exo.COPlayerFragment;
import com.galdavia.lms.exo.VideoSettingBottomDialogFragment;
import com.galdavia.lms.ombook.fragment.OMBookFragment;
import com.galdavia.lms.start.StartProgram;
import com.galdavia.lms.teacher.teachkit.adaptor.TeachkitPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;

/**
 * The player's quality and speed sheet (VideoSettingBottomDialogFragment, opened by the player's
 * settings button): on Music Studio's Vimeo page the quality chosen picks the Vimeo file handed to
 * ExoPlayer and is remembered; the speed chosen changes the player's speed; the teach-kit viewer's
 * video page reaches the same sheet.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class VideoQualityTest {

    /**
     * Common prefix of Vimeo's rendition URLs; the tests append 360p/file.mp4 or 720p/file.mp4 to
     * get the file expected for each quality.
     */
    private static final String FILES = "https://player.vimeo.com/progressive_redirect/playback/76979871/rendition/";

    /**
     * A new program per test; all waiting is done by its run method.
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

    /** Taps the reader's Vimeo page: Vimeo's files come back and the player opens on one. */
    private COPlayerFragment playVimeoPage(OMBookFragment reader) throws Exception {
        // turnTo can return null while the page is not yet built; the loop asks again up to 10
        // times with 300 ms between, about 3 s in all.
        Fragment page = turnTo(program, reader, 2);
        for (int i = 0; i < 10 && page == null; i++) {
            page = MediaPagesTest.page(reader, 2);
            program.run(300);
        }
        // Tapping the page's thumbnail asks for Vimeo's files and then opens the player.
        page.getView().findViewById(R.id.thumbnail).performClick();
        program.run(1500);
        // After the first 1500 ms, waits up to ten more 300 ms steps for COPlayerActivity to
        // become current.
        for (int i = 0; i < 10 && !(program.current() instanceof COPlayerActivity); i++) {
            program.run(300);
        }
        assertEquals(COPlayerActivity.class, program.current().getClass());
        return playerFragment(program);
    }

    /**
     * The row tap opens that setting's list of options; tapText then taps the option with the
     * given text and returns false when none shows it, which fails with the option's name.
     */
    private void choose(VideoSettingBottomDialogFragment sheet, int row, String option) throws Exception {
        sheet.getView().findViewById(row).performClick();
        program.run(300);
        assertTrue(option, StartProgram.tapText(sheet.getView(), option));
        // 400 ms lets the player apply the choice before the caller reads it.
        program.run(400);
    }

    @Test
    public void theQualityChosenPicksTheVimeoFileAndIsRemembered() throws Exception {
        OMBookFragment reader = openMusicStudio(program);
        // Kept so the test can come back to the book after closing the player.
        Activity book = program.current();
        COPlayerFragment player = playVimeoPage(reader);
        // With no quality chosen yet, the player is given the 360p file, which the sheet shows as
        // SD 360.
        assertEquals(FILES + "360p/file.mp4", exoUrl(player));
        assertPlays(program, player, "01:02");

        VideoSettingBottomDialogFragment sheet = openSettings(program, player);
        assertEquals(View.VISIBLE, sheet.getView().findViewById(R.id.llQuality).getVisibility());
        assertEquals("SD 360", ((TextView) sheet.getView().findViewById(R.id.tvSelectedQuality)).getText().toString());
        ((COExoPlayer) field(player, "player")).seekTo(30000);
        choose(sheet, R.id.tvSelectedQuality, "HD 720");
        // Choosing HD 720 swaps the URL to the 720p rendition in the same player fragment.
        assertEquals(FILES + "720p/file.mp4", exoUrl(player));
        // The HD file plays on from where the SD one was.
        assertTrue(String.valueOf(((COExoPlayer) field(player, "player")).getCurrentPosition()),
                ((COExoPlayer) field(player, "player")).getCurrentPosition() >= 30000);

        // A new sheet is opened for each choice.
        choose(openSettings(program, player), R.id.tvSelectedPlaybackSpeed, "0.5x");
        assertEquals(0.5f, speed(player), 0.001f);

        // The sheet shows both choices, and the page played again is given the HD file at that speed.
        sheet = openSettings(program, player);
        assertEquals("HD 720", ((TextView) sheet.getView().findViewById(R.id.tvSelectedQuality)).getText().toString());
        assertEquals("0.5x", ((TextView) sheet.getView().findViewById(R.id.tvSelectedPlaybackSpeed)).getText().toString());
        // Closes the player and returns to the kept book activity, so the next play starts from a
        // new player.
        program.current().finish();
        program.returnTo(book);
        program.run(300);
        player = playVimeoPage(reader);
        // The replayed page gets the 720p file and speed 0.5 straight away, showing both choices
        // outlived the closed player.
        assertEquals(FILES + "720p/file.mp4", exoUrl(player));
        assertEquals(0.5f, speed(player), 0.001f);
    }

    @Test
    public void choosingTheQualityAlreadyPlayingKeepsThePlayerAsItIs() throws Exception {
        COPlayerFragment player = playVimeoPage(openMusicStudio(program));
        // The ExoPlayer instance held before the choice.
        Object exo = field(player, "player");
        choose(openSettings(program, player), R.id.tvSelectedQuality, "SD 360");
        // Choosing the current quality leaves the same ExoPlayer instance in place, so no new
        // player is built.
        assertSame(exo, field(player, "player"));
        assertEquals(FILES + "360p/file.mp4", exoUrl(player));
    }

    @Test
    public void theTeachKitsVideoPageGetsTheSpeedChosen() throws Exception {
        // Storage permissions are granted first, as the teach-kit path in this test uses them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        com.galdavia.lms.teachkits.TeachKitDriver.openTeachKits(program);
        // Opens the kit by tapping its title and waits 2500 ms for its pager.
        program.tap("Hello and goodbye", 2500);
        ViewPager pager = program.current().findViewById(R.id.viewpager);
        // Jumps straight to page 2 without animation, so the page is current once the 600 ms run
        // is done.
        pager.setCurrentItem(2, false);
        program.run(600);
        ((TeachkitPagerAdapter) pager.getAdapter()).getFragment(2).getView().findViewById(R.id.thumbnail).performClick();
        program.run(1500);
        COPlayerFragment player = playerFragment(program);
        assertTrue(String.valueOf(exoUrl(player)), exoUrl(player).endsWith("/media/teachkits/greeting-song.mp4"));
        assertPlays(program, player, "00:20");

        VideoSettingBottomDialogFragment sheet = openSettings(program, player);
        // This video is a single file rather than Vimeo renditions, and the sheet hides its
        // quality row.
        assertEquals(View.GONE, sheet.getView().findViewById(R.id.llQuality).getVisibility());
        choose(sheet, R.id.tvSelectedPlaybackSpeed, "2x");
        assertEquals(2f, speed(player), 0.001f);
    }
}
