/*
 * Opens help from the home menu, checks that the five entries' labels are shown, then follows
 * tutorials to the calendar sync page and checks that its WebView loaded the German help page from
 * the app's assets.
 */
package com.lorvenix.flitebook.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpTest {

    /** Help lists its entries; a tutorial opens its page from the app's help pages. */
    @Test
    public void helpListsEntriesAndOpensATutorial() throws Exception {
        AppDriver app = AppDriver.launch("test-help").firstRunToMainScreen();
        app.homeMenu(R.id.help);
        for (int entry : new int[]{R.string.help_tutorials, R.string.help_troubleshooting, R.string.help_known_problems,
                R.string.send_bugreport, R.string.send_download_log}) {
            assertNotNull(app.view(app.activity().getString(entry)));
        }
        app.tap(R.string.help_tutorials).tap(R.string.help_google_calendar_sync);
        String url = shadowOf((WebView) app.view(R.id.webview)).getLastLoadedUrl();
        assertEquals("file:///android_asset/help_de/google-calendar-config.html", url);
        // open throws IOException if the asset is missing, so the loaded URL must also name a file
        // that exists.
        app.activity().getAssets().open("help_de/google-calendar-config.html").close();
    }
}
