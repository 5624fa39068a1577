package com.lorvenix.flitebook.start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app from its launcher through the first run to the main screen, its five tabs
 * and the pages of the home menu, with a screenshot of each screen (target/screenshots/start).
 * Run by the README's start command; not part of the default test run.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() {
        AppDriver app = AppDriver.launch("start");
        app.firstRunToMainScreen();
    }
}
