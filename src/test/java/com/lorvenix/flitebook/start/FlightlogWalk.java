package com.lorvenix.flitebook.start;

import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lorvenix.flitebook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Part C, "Flight log, imports and roster": each job from the start (first run to the main
 * screen), as a person does it, with screenshots in target/screenshots/flightlog-*.
 * Run: mvn -B test -Dtest='com.lorvenix.flitebook.start.FlightlogWalk' -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlightlogWalk {

    /** Job 1: a flight added through the edit page, shown in the list, edited, deleted. */
    @Test
    public void flight() {
        AppDriver app = start("flightlog-flight");
        fab(app, "Add entry");
        app.shot("entry-type");
        app.tap("Flight duty");
        app.shot("new-flight");
        // an empty route is refused
        app.type(R.id.event_title, "LH400");
        app.tap(R.id.save);
        app.shot("refused-empty-route");
        airport(app, R.id.location_container, "FRA");
        airport(app, R.id.destination_container, "JFK");
        app.tap(R.id.start_date_container);
        app.shot("begin-picker");
        keypad(app, "0950");
        app.tap(R.id.btn_positive);
        app.tap(R.id.end_date_container);
        keypad(app, "1820");
        app.shot("end-picker");
        app.tap(R.id.btn_positive);
        app.shot("flight-filled");
        app.tap(R.id.save);
        app.shot("flight-saved");
        // its details: block times and aircraft
        app.tap("LH400");
        details(app);
        app.shot("flight-details");
        app.tap(R.id.atd);
        keypad(app, "2710");          // hour 27 is refused: the 7 is not taken
        app.shot("offblock-refused-digit");
        keypad(app, "0958");
        app.tap(R.id.btn_positive);
        app.tap(R.id.ata);
        keypad(app, "1831");
        app.tap(R.id.btn_positive);
        app.tap(R.id.aircraft);
        app.type(R.id.tailsign, "D-AIXA");
        app.type(R.id.acft_type, "A359");
        app.shot("aircraft-select");
        app.tap(R.id.btn_positive);
        app.shot("flight-block-times");
        // edit: another flight number
        app.menu(R.id.menu_edit_event);
        app.shot("flight-edit");
        app.type(R.id.event_title, "LH402");
        app.tap(R.id.save);
        app.shot("flight-edited");
        app.back();
        app.shot("list-edited");
        // delete through the list's selection
        app.longTap("LH402");
        app.shot("selected");
        overflow(app);
        app.tap("Delete");
        app.shot("delete-prompt");
        app.tap("Yes");
        app.shot("deleted");
    }

    /** Job 2: a simulator and a ground event added and opened; the service page of a flight. */
    @Test
    public void simGroundService() {
        AppDriver app = start("flightlog-sim-ground-service");
        fab(app, "Add entry");
        app.tap("Simulator");
        app.type(R.id.event_title, "SIM A320");
        times(app, "0600", "1000");
        app.tap(R.id.save);
        app.shot("sim-refused-no-function");
        app.tap(R.id.function_container);
        app.tapItem(0);
        app.shot("sim-filled");
        app.tap(R.id.save);
        fab(app, "Add entry");
        app.tap("Ground event");
        app.type(R.id.event_title, "OFFICE");
        times(app, "1200", "1500");
        app.shot("ground-filled");
        app.tap(R.id.save);
        fab(app, "Add entry");
        app.tap("Flight duty");
        app.type(R.id.event_title, "LH400");
        airport(app, R.id.location_container, "FRA");
        airport(app, R.id.destination_container, "JFK");
        times(app, "1600", "2330");
        app.tap(R.id.save);
        app.shot("list-sim-ground-flight");
        app.tap("SIM A320");
        details(app);
        app.shot("sim-details");
        app.back();
        app.tap("12:00 - 15:00"); // the row (its title goes to the month overview)
        details(app);
        app.shot("ground-details");
        app.back();
        app.tap("LH400");
        details(app);
        tab(app, "Service");
    }

    /** Taps a pager tab and lets the page scroll in. */
    static void tab(AppDriver app, String title) {
        app.tap(title);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        app.shot("tab-" + title.toLowerCase());
    }

    /**
     * Job 3: event details (briefing time, note), the display options from the settings (rotation
     * ids in the list), search with a saved suggestion.
     */
    @Test
    public void detailsOptionsSearch() {
        AppDriver app = start("flightlog-details-search");
        addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        addFlight(app, "LH401", "JFK", "FRA", "2150", "2330");
        app.tap("LH400");
        details(app);
        app.menu(R.id.menu_add_briefing);
        keypad(app, "0915");
        app.shot("briefing-picker");
        app.tap(R.id.btn_positive);
        app.shot("details-briefing");
        tab(app, "Notes");
        app.back();
        // display options: show rotation ids. The flight log settings page that opens them
        // (settings/Settings_FlightlogFragment, another part) has no view binding yet, so the
        // dialog is shown the way its "display options" box does.
        com.lorvenix.flitebook.flightlog.ViewOptionsDialog.newInstance().show(
                ((android.support.v7.app.AppCompatActivity) app.activity()).getSupportFragmentManager(),
                com.lorvenix.flitebook.flightlog.ViewOptionsDialog.TAG);
        app.settle();
        app.tap("Show rotation ids");
        app.shot("view-options");
        app.tap(R.id.btn_positive);
        app.tab(1);
        app.tab(0);
        app.shot("list-rotation-ids");
        // search
        fab(app, "Search");
        app.type(R.id.search_src_text, "LH401");
        ((android.widget.TextView) app.view(R.id.search_src_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        app.shot("search-result");
    }

    /** Job 4: the month overview with its day, rotation and month details; the roster month. */
    @Test
    public void monthOverview() {
        AppDriver app = start("flightlog-month");
        addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        addFlight(app, "LH401", "JFK", "FRA", "2150", "2330");
        app.tab(1);
        app.dismissHints();
        app.shot("month-overview");
        tab(app, "Day");
        tab(app, "Rotation");
        app.menu(R.id.mi_expand);
        app.shot("roster-month");
        app.back();
        app.shot("back-to-overview");
    }

    /** Adds a flight through the FAB's "Add entry" (today, UTC). */
    static void addFlight(AppDriver app, String title, String from, String to, String begin, String end) {
        fab(app, "Add entry");
        app.tap("Flight duty");
        app.type(R.id.event_title, title);
        airport(app, R.id.location_container, from);
        airport(app, R.id.destination_container, to);
        times(app, begin, end);
        app.tap(R.id.save);
    }


    /** Types begin and end times on the edit page (today, UTC). */
    static void times(AppDriver app, String begin, String end) {
        app.tap(R.id.start_date_container);
        keypad(app, begin);
        app.tap(R.id.btn_positive);
        app.tap(R.id.end_date_container);
        keypad(app, end);
        app.tap(R.id.btn_positive);
    }

    static AppDriver start(String name) {
        AppDriver app = AppDriver.launch(name);
        app.firstRunToMainScreen();
        return app;
    }

    /** Opens the flight log's FAB menu and taps its button with this label. */
    static void fab(AppDriver app, String label) {
        FloatingActionMenu menu = (FloatingActionMenu) app.view(R.id.fab_menu);
        menu.getMenuIconView();
        app.tap((View) menu.getMenuIconView().getParent());
        for (int i = 0; i < menu.getChildCount(); i++) {
            View child = menu.getChildAt(i);
            if (child instanceof FloatingActionButton && label.equals(((FloatingActionButton) child).getLabelText())) {
                app.tap(child);
                return;
            }
        }
        throw new AssertionError("No FAB button " + label);
    }

    /**
     * On a details page: its first-time hint points at the airport code; a tap there opens the
     * airport page, and back returns to the details.
     */
    static void details(AppDriver app) {
        if (app.view(R.id.viewpager) != null && app.texts().contains("[hint:")) {
            app.dismissHints();
            app.shot("airport-from-hint");
            app.back();
        }
    }

    /** Opens the overflow ("More options") of the shown action bar or action mode. */
    static void overflow(AppDriver app) {
        for (View root : app.roots()) {
            View more = find(root, "More options");
            if (more != null) {
                app.tap(more);
                return;
            }
        }
        throw new AssertionError("No overflow button:\n" + app.texts());
    }

    private static View find(View v, String description) {
        if (v.isShown() && description.contentEquals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), description);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Picks an airport on the edit page through the airport search. */
    static void airport(AppDriver app, int container, String iata) {
        app.tap(container);
        app.type(R.id.search_src_text, iata);
        app.tap(iata);
    }

    /** Types a time (HHmm) on the time picker's keypad. */
    static void keypad(AppDriver app, String hhmm) {
        int[] keys = {R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
                R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9};
        app.view(R.id.digit_1).requestFocus();
        for (char c : hhmm.toCharArray()) app.tap(keys[c - '0']);
    }
}
