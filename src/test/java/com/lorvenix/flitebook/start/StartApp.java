package com.lorvenix.flitebook.start;

import android.view.View;
import android.view.ViewGroup;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the app from its launcher through the first run to the main screen, its five tabs
 * and every page of the home menu (each opened and left again), with a screenshot of each screen
 * in target/screenshots/start. Run by the README's start command, not by the default test run.
 * A page that fails to open is reported at the end; the walk goes on from the main screen.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    private final List<String> failed = new ArrayList<>();

    @Test
    public void start() {
        AppDriver app = AppDriver.launch("start");
        app.firstRunToMainScreen();

        String[] tabs = {"flightlog", "month-overview", "home-menu", "destination-info", "exchange-rates"};
        for (int i = 0; i < tabs.length; i++) {
            final int tab = i;
            page(app, "tab-" + tabs[i], () -> {
                app.tab(tab);
                app.dismissHints();
                app.shot("tab-" + tabs[tab]);
                if (tab == MainActivity.TAB_HOME) app.back(); // the menu sheet closed again
            });
        }
        app.tab(MainActivity.TAB_FLIGHTLOG);

        // every entry the home menu shows
        app.tab(MainActivity.TAB_HOME);
        List<View> entries = new ArrayList<>();
        entries.add(app.view(R.id.profile));
        ViewGroup buttons = (ViewGroup) app.view(R.id.button_container);
        collectEntries(buttons, entries);
        List<Integer> ids = new ArrayList<>();
        for (View v : entries) ids.add(v.getId());
        app.back();
        for (int id : ids) {
            String name = app.activity().getResources().getResourceEntryName(id);
            page(app, "home-" + name, () -> {
                app.homeMenu(id);
                app.dismissHints();
                app.shot("home-" + name);
                leave(app);
                app.shot("home-" + name + "-left");
            });
        }

        System.out.println("\n[start] walk done; screenshots in target/screenshots/start"
                + (failed.isEmpty() ? "; every page opened" : "; pages that failed:\n  " + String.join("\n  ", failed)));
    }

    /** A page opened from the home menu is left as a person would: back, or the flight log tab. */
    private static void leave(AppDriver app) {
        for (int i = 0; i < 3 && app.roots().size() > 1; i++) app.back(); // a dialog over the page first
        String page = app.activity().getClass().getName();
        app.back();
        if (!page.equals(MainActivity.class.getName())) return; // an activity of its own: back to the main screen
        if (app.isEnded()) {
            app.launchApp(); // back left the app: the launcher icon again
        }
    }

    private static void collectEntries(View v, List<View> out) {
        if (v.getClass().getSimpleName().equals("HomeMenuItem")) {
            if (v.isShown()) out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectEntries(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Runs one page; a failure is printed, kept for the summary, and the walk returns to the main screen. */
    private void page(AppDriver app, String name, Runnable walk) {
        try {
            walk.run();
        } catch (Throwable t) {
            String where = "";
            for (StackTraceElement e : t.getStackTrace()) {
                if (e.getClassName().startsWith("com.lorvenix.flitebook") && !e.getClassName().contains(".start.")) {
                    where = " at " + e;
                    break;
                }
            }
            String line = name + ": " + t.toString().split("\n")[0] + where;
            failed.add(line);
            System.out.println("[start] FAILED " + line);
            t.printStackTrace(System.out);
            app.recover();
        }
    }
}
