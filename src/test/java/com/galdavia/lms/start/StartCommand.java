package com.galdavia.lms.start;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

/**
 * The README's start command: `mvn -q test -Dtest=StartCommand [-Dstart.username=.. -Dstart.password=..]
 * [-Dstart.data=path/to/academy.json]`. Launches the app from its launcher activity against the LMS
 * server stand-in, signs in when a username is given, then writes target/start/screen.png and prints
 * the activity shown and its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartCommand {

    @Test
    public void start() throws Exception {
        StartProgram program = StartProgram.start(System.getProperty("start.data"));
        try {
            Activity shown = program.run(4000);
            String username = System.getProperty("start.username");
            if (username != null) {
                shown = program.signIn(username, System.getProperty("start.password", ""));
            }
            File png = program.screenshot(new File("target/start/screen.png"));
            System.out.println("Activity: " + shown.getClass().getName());
            System.out.println("Texts: " + program.visibleTexts());
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            program.stop();
        }
    }
}
