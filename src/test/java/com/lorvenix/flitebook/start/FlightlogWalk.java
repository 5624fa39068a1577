package com.lorvenix.flitebook.start;

import android.view.View;
import android.view.ViewGroup;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The flight log, its imports and the roster: each task from the start (first run to the main
 * screen), as a person does it, with screenshots in target/screenshots/flightlog-*.
 * Run: mvn -B test -Dtest='com.lorvenix.flitebook.start.FlightlogWalk' -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlightlogWalk {

    /** A flight added through the edit page, shown in the list, edited, deleted. */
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
        app.tap(R.id.searchRotation);
        app.shot("rotation-select");
        app.back();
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

    /** A simulator and a ground event added and opened; the service page of a flight. */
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
    public static void tab(AppDriver app, String title) {
        app.tap(title);
        app.frames(1000);
        app.shot("tab-" + title.toLowerCase());
    }

    /**
     * Event details (briefing time, note), the display options from the settings (rotation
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
        // display options, from the flight log settings: show rotation ids
        app.homeMenu(R.id.settings);
        app.tap(R.id.flightlog_box);
        app.tap(R.id.display_options_box);
        app.tap("Show rotation ids");
        app.shot("view-options");
        app.tap(R.id.btn_positive);
        app.back();
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.shot("list-rotation-ids");
        // search
        fab(app, "Search");
        app.type(R.id.search_src_text, "LH401");
        ((android.widget.TextView) app.view(R.id.search_src_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        app.shot("search-result");
    }

    /** The month overview with its day, rotation and month details; the roster month. */
    @Test
    public void monthOverview() {
        AppDriver app = start("flightlog-month");
        addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        addFlight(app, "LH401", "JFK", "FRA", "2150", "2330");
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.dismissHints();
        app.shot("month-overview");
        tab(app, "Day");
        tab(app, "Rotation");
        app.menu(R.id.mi_expand);
        app.shot("roster-month");
        // the day strip swiped on to the days of the flights
        app.swipe((View) app.view(R.id.dayview).getParent(), -770, 0);
        app.shot("roster-month-swiped");
        app.back();
        app.shot("back-to-overview");
    }

    /**
     * Imports from the settings' import page, each from a small file of its format put in
     * the app's Import folder (as a person copies it there); then the imported flights deleted.
     */
    @Test
    public void imports() throws Exception {
        AppDriver app = start("flightlog-imports");
        java.io.File dir = new java.io.File(com.lorvenix.flitebook.util.FileUtils.getDir(app.activity(), "Import"));
        write(new java.io.File(dir, "kircher.txt"),
                "05.11.2026\t400\tFRA\tJFK\t09:58\t18:31\t09:50\t18:20\t8:33\t1\tD-AIXA\tA359\tCP\t\t\tSmooth flight\n"
                + "06.11.2026\t401\tJFK\tFRA\t21:55\t05:40\t21:50\t05:30\t7:45\t0\tD-AIXA\tA359\tCP\n");
        write(new java.io.File(dir, "sencoc.txt"),
                "Seniority list cockpit 01.01.2026 - 31.12.2026\n"
                + "1;Berg;Anna;123456A;01.02.1980;01.04.2005;01.10.2015;CP;A320\n"
                + "2;Kurz;Paul;234567B;12.06.1985;01.09.2010;;FO;B747\n");
        offBlockFile(new java.io.File(dir, "import.OffBlock"));

        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        app.shot("import-settings");
        importFrom(app, R.id.import_sflightlog_box, "kircher");
        importFrom(app, R.id.import_offblock_box, "offblock");
        importFrom(app, R.id.import_sencoc_box, "senlist-cockpit");
        // a file that is not there
        app.tap(R.id.import_sencab_box);
        app.tap(R.id.submit);
        app.shot("senlist-cabin-no-file");
        app.tap(android.R.string.ok);
        app.tap(R.id.hint);
        app.shot("senlist-cabin-instructions");
        app.back();
        app.back();
        app.tap(R.id.delete_imported_box);
        app.tap(R.id.submit);
        app.shot("delete-imported-prompt");
        app.tap(android.R.string.ok);
        app.shot("delete-imported-done");
    }

    /**
     * The allowance of a rotation (shown with its id in the list and in the month
     * overview's EUR), the monthly hours of the statistics.
     */
    @Test
    public void allowanceMonthlyHours() {
        AppDriver app = start("flightlog-allowance");
        addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        com.lorvenix.flitebook.util.PreferenceHelper.getInstance(app.activity()).putBoolean("fl_show_rotation_id", true);
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.shot("rotation-allowance");
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.dismissHints();
        app.shot("month-allowance");
    }

    /** A new home base from the profile; the flight log is scanned again for it. */
    @Test
    public void homebase() {
        AppDriver app = start("flightlog-homebase");
        addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        app.homeMenu(R.id.profile);
        app.shot("profile");
        homebaseFromToday(app, "MUC");
        app.shot("homebase-dialog");
        app.tap(R.id.btn_positive);
        app.shot("rescan-prompt");
        app.tap("Yes");
        app.shot("rescanned");
        app.tap(R.id.save);
        app.shot("profile-saved");
        app.back();
        app.shot("flightlog-after-rescan");
    }

    /**
     * Flights imported from a Kircher file go to the old flight table: the statistics'
     * monthly hours count them at once. The app's next update moves them into the flight log (the
     * intro's database page); there "delete imported entries" removes them again.
     */
    @Test
    public void importedFlightsAfterUpdate() throws Exception {
        AppDriver app = start("flightlog-imported-update");
        write(new java.io.File(com.lorvenix.flitebook.util.FileUtils.getDir(app.activity(), "Import"), "kircher.txt"), KIRCHER);
        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        importFrom(app, R.id.import_sflightlog_box, "kircher");
        app.shot("delete-imported-disabled");
        app.back();
        app.shot("settings");
        app.homeMenu(R.id.statistics);
        app.menu(R.id.menu_statistics_details);
        tab(app, "Monthly");
        app.back();
        app.back();

        app.update(2);
        app.introUntil("SqliteImportFragment");
        app.shot("intro-database");
        app.tap(R.id.start);
        app.shot("intro-database-done");
        app.introUntil(null);
        app.dismissHints();
        app.shot("flightlog-imported");
        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        app.tap(R.id.delete_imported_box);
        app.tap(R.id.submit);
        app.tap(android.R.string.ok);
        app.shot("delete-imported-done");
        app.back();
        app.shot("settings-after-delete");
        app.back();
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.shot("flightlog-after-delete");
    }

    /**
     * The flight log's differences to the airline's data. The first download takes the
     * airline's values (landings); then the briefing time of a coming flight is changed in the
     * flight log, and the next download shows the difference: the flight log's time is kept.
     */
    @Test
    public void downloadDifferences() {
        AppDriver app = start("flightlog-differences");
        app.openDownloadPage().chooseCrewData();
        app.tap(R.id.start_download).tap(R.id.btn_login)
                .browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", AppDriver.CREW_PASSWORD);
        app.shot("first-differences");
        for (int i = 0; i < 20 && app.view(R.id.btn_negative) != null; i++) app.tap(R.id.btn_negative);
        app.back();
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.tap("LH986");
        details(app);
        app.shot("lh986-airline-briefing");
        app.tap("Briefing: 05:20 UTC");
        keypad(app, "0450");
        app.tap(R.id.btn_positive);
        app.shot("lh986-own-briefing");
        app.back();
        app.openDownloadPage().chooseCrewData();
        app.tap(R.id.start_download);
        app.shot("difference");
        app.tap(R.id.btn_positive);
        app.shot("difference-kept");
        app.back();
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.shot("flightlog-own-briefing");
    }

    /** Two flights of November 2026 as Kircher's S-Flightlog exports them (tab-separated). */
    public static final String KIRCHER =
            "05.11.2026\t400\tFRA\tJFK\t09:58\t18:31\t09:50\t18:20\t8:33\t1\tD-AIXA\tA359\tCP\t\t\tSmooth flight\n"
            + "06.11.2026\t401\tJFK\tFRA\t21:55\t05:40\t21:50\t05:30\t7:45\t0\tD-AIXA\tA359\tCP\n";

    /**
     * On the profile page: its edit page's "add home base" dialog filled with this airport from
     * today (first airline and function), not yet confirmed.
     */
    public static void homebaseFromToday(AppDriver app, String iata) {
        app.fab(R.id.fab_menu);
        app.tap(R.id.add_homebase);
        app.tap(R.id.airline_container);
        app.tapItem(0);
        app.tap(R.id.function_container);
        app.tapItem(0);
        app.tap(R.id.homebase_container);
        app.type(R.id.search_src_text, iata);
        app.tap(iata);
        app.tap(R.id.date_container);
        app.tap(android.R.string.ok);
    }

    /** Opens an import box of the settings, starts the import and shows its result. */
    public static void importFrom(AppDriver app, int box, String name) {
        app.tap(box);
        app.shot(name + "-import");
        app.tap(R.id.submit);
        app.tap("Yes");
        app.shot(name + "-imported");
        app.back();
    }

    public static void write(java.io.File file, String text) throws java.io.IOException {
        java.nio.file.Files.write(file.toPath(), text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** An OffBlock database: one flight in ZEREIGNIS, its crew tables (empty). */
    public static void offBlockFile(java.io.File file) {
        android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE ZEREIGNIS (Z_PK INTEGER PRIMARY KEY, ZNAME TEXT, ZART TEXT, ZKENNZEICHEN TEXT, "
                + "ZFLUGZEUGTYP TEXT, ZORTANFANG TEXT, ZORTENDE TEXT, ZLANDUNGEN INTEGER, ZDATUM INTEGER, "
                + "ZUHRZEITANFANG INTEGER, ZUHRZEITENDE INTEGER, ZBEMERKUNG TEXT, ZZEITSTEMPEL INTEGER)");
        db.execSQL("CREATE TABLE ZCREWMEMBER (Z_PK INTEGER PRIMARY KEY, ZEREIGNIS INTEGER, ZPERSON INTEGER, "
                + "ZFUNKTION TEXT, ZLEHRGANG INTEGER, ZARBEITSPOSITION TEXT)");
        db.execSQL("CREATE TABLE ZPERSON (Z_PK INTEGER PRIMARY KEY, ZNACHNAME TEXT, ZVORNAME TEXT, ZPKNUMMER TEXT, ZBEMERKUNG TEXT)");
        // 10 Nov 2026, seconds since 1 Jan 2001 (UTC); times of day in seconds
        long day = (new org.joda.time.DateTime(2026, 11, 10, 0, 0, org.joda.time.DateTimeZone.UTC).getMillis()
                - new org.joda.time.DateTime(2001, 1, 1, 0, 0, org.joda.time.DateTimeZone.UTC).getMillis()) / 1000;
        db.execSQL("INSERT INTO ZEREIGNIS VALUES (1, 'LH1234', 'Flug', 'D-AIUA', 'A320', 'FRA', 'MUC', 1, ?, ?, ?, 'OffBlock entry', 1)",
                new Object[]{day, 7 * 3600 + 5 * 60, 8 * 3600 + 10 * 60});
        db.close();
    }

    /** Adds a flight through the FAB's "Add entry" (today, UTC). */
    public static void addFlight(AppDriver app, String title, String from, String to, String begin, String end) {
        fab(app, "Add entry");
        app.tap("Flight duty");
        app.type(R.id.event_title, title);
        airport(app, R.id.location_container, from);
        airport(app, R.id.destination_container, to);
        times(app, begin, end);
        app.tap(R.id.save);
    }


    /** Types begin and end times on the edit page (today, UTC). */
    public static void times(AppDriver app, String begin, String end) {
        app.tap(R.id.start_date_container);
        keypad(app, begin);
        app.tap(R.id.btn_positive);
        app.tap(R.id.end_date_container);
        keypad(app, end);
        app.tap(R.id.btn_positive);
    }

    public static AppDriver start(String name) {
        AppDriver app = AppDriver.launch(name);
        app.firstRunToMainScreen();
        return app;
    }

    /** Starts the app, adds the flight LH400 FRA-JFK 08:00-16:30 and opens its details. */
    public static AppDriver flightDetails() {
        AppDriver app = start(null);
        addFlight(app, "LH400", "FRA", "JFK", "0800", "1630");
        app.tap("LH400");
        details(app);
        return app;
    }

    /** Opens the flight log's FAB menu and taps its button with this label. */
    public static void fab(AppDriver app, String label) {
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
    public static void details(AppDriver app) {
        if (app.view(R.id.viewpager) != null && app.texts().contains("[hint:")) {
            app.dismissHints();
            app.shot("airport-from-hint");
            app.back();
        }
    }

    /** Opens the overflow ("More options") of the shown action bar or action mode. */
    public static void overflow(AppDriver app) {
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
    public static void airport(AppDriver app, int container, String iata) {
        app.tap(container);
        app.type(R.id.search_src_text, iata);
        app.tap(iata);
    }

    /** The round button of a FAB menu. */
    public static View menuButton(FloatingActionMenu menu) {
        try {
            java.lang.reflect.Field f = FloatingActionMenu.class.getDeclaredField("mMenuButton");
            f.setAccessible(true);
            return (View) f.get(menu);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Types a time (HHmm) on the time picker's keypad. */
    public static void keypad(AppDriver app, String hhmm) {
        int[] keys = {R.id.keypad_0, R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4,
                R.id.keypad_5, R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9};
        app.view(R.id.digit_1).requestFocus();
        for (char c : hhmm.toCharArray()) app.tap(keys[c - '0']);
    }
}
