package com.lorvenix.flitebook.flightlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.net.Uri;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.CrewMemberData;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventRotationDetails;
import com.lorvenix.flitebook.realm.models.UserDao;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CrewAirportWeatherWalk;
import com.lorvenix.flitebook.start.FlightlogWalk;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.FlightlogSuggestionProvider;

import io.realm.Realm;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The flight log's tasks through the running app (first run, then the flight log's own
 * screens), with what each stores; and the checks those tasks rest on.
 */
@RunWith(AppDriver.Runner.class)
public class FlightlogJobsTest {

    private static <T> T inRealm(java.util.function.Function<Realm, T> query) {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            return query.apply(realm);
        } finally {
            realm.close();
        }
    }

    private static Event event(Realm realm, String title) {
        Event e = realm.where(Event.class).equalTo("title", title).findFirst();
        return e == null ? null : realm.copyFromRealm(e);
    }

    /** A flight with empty route or function refused, then added, timed, edited, deleted. */
    @Test
    public void flightAddedEditedDeleted() {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.fab(app, "Add entry");
        app.tap("Flight duty");
        app.type(R.id.event_title, "LH400");
        app.tap(R.id.save);
        assertEquals("Please enter: Departure", app.toast());
        FlightlogWalk.airport(app, R.id.location_container, "FRA");
        FlightlogWalk.times(app, "0950", "1820");
        app.tap(R.id.save);
        assertEquals("Please enter: Arrival", app.toast());
        assertEquals(0L, (long) inRealm(r -> r.where(Event.class).equalTo("type", EventType.FLIGHT).count()));
        FlightlogWalk.airport(app, R.id.destination_container, "JFK");
        app.tap(R.id.save);
        Event flight = inRealm(r -> event(r, "LH400"));
        assertEquals("EDDF", flight.getRawLocation());
        assertEquals("KJFK", flight.getRawDestination());
        assertEquals(8 * 60 + 30, (flight.getEndTimeSked() - flight.getStartTimeSked()) / 60000);
        assertEquals("CP", flight.getEventFlightDetails().getCrewFunction());

        // off block on the details page: an hour past 23 is not taken from the keypad
        app.tap("LH400");
        FlightlogWalk.details(app);
        app.tap(R.id.atd);
        FlightlogWalk.keypad(app, "27");
        assertEquals("2", ((android.widget.TextView) app.view(R.id.digit_1)).getText().toString());
        assertEquals("0", ((android.widget.TextView) app.view(R.id.digit_2)).getText().toString());
        FlightlogWalk.keypad(app, "0958");
        app.tap(R.id.btn_positive);
        long offBlock = inRealm(r -> event(r, "LH400")).getStartTimeActual();
        assertEquals(8, (offBlock - flight.getStartTimeSked()) / 60000);

        app.menu(R.id.menu_edit_event);
        app.type(R.id.event_title, "LH402");
        app.tap(R.id.save);
        assertEquals(flight.getId(), inRealm(r -> event(r, "LH402")).getId());
        app.back();
        app.longTap("LH402");
        FlightlogWalk.overflow(app);
        app.tap("Delete");
        app.tap("Yes");
        assertEquals(0L, (long) inRealm(r -> r.where(Event.class).equalTo("type", EventType.FLIGHT).count()));
    }

    /** A simulator session needs a function; simulator and ground event stored and shown. */
    @Test
    public void simulatorAndGroundEvent() {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.fab(app, "Add entry");
        app.tap("Simulator");
        app.type(R.id.event_title, "SIM A320");
        FlightlogWalk.times(app, "0600", "1000");
        app.tap(R.id.save);
        assertEquals("Please enter: Function", app.toast());
        app.tap(R.id.function_container);
        app.tapItem(0);
        app.tap(R.id.save);
        FlightlogWalk.fab(app, "Add entry");
        app.tap("Ground event");
        app.type(R.id.event_title, "OFFICE");
        FlightlogWalk.times(app, "1200", "1500");
        app.tap(R.id.save);
        Event sim = inRealm(r -> event(r, "SIM A320"));
        assertEquals(EventType.SIM, sim.getType());
        assertEquals("CP", sim.getEventSimDetails().getCrewFunction());
        assertEquals(3, inRealm(r -> event(r, "OFFICE")).getType());
        app.tap("12:00 - 15:00");
        FlightlogWalk.details(app);
        assertTrue(app.texts(), app.texts().contains("Ground event | Notes | Time (UTC)"));
        assertEquals("", ((android.widget.TextView) app.view(R.id.description)).getText().toString()); // none for this title
    }

    /** The simulator's landings picker, open when the screen turns, still saves its count. */
    @Test
    public void simulatorLandingsSavedAfterTheScreenTurns() {
        AppDriver app = FlightlogWalk.start(null);
        addSimulator(app);
        app.tap("SIM A320");
        FlightlogWalk.details(app);
        app.longTap(app.view(R.id.ldg_button));
        app.activity().recreate();
        app.settle();
        // shown again before the activity's window, so reached through its fragment
        android.app.Dialog picker = ((android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) app.activity())
                .getSupportFragmentManager().findFragmentByTag("SeekbarDialogFragment")).getDialog();
        app.tap(picker.findViewById(R.id.btn_positive));
        assertEquals(3, inRealm(r -> event(r, "SIM A320")).getEventSimDetails().getLandingCount());
    }

    /** Adds the simulator entry "SIM A320", 06:00 to 10:00, in the first crew function. */
    private static void addSimulator(AppDriver app) {
        FlightlogWalk.fab(app, "Add entry");
        app.tap("Simulator");
        app.type(R.id.event_title, "SIM A320");
        FlightlogWalk.times(app, "0600", "1000");
        app.tap(R.id.function_container);
        app.tapItem(0);
        app.tap(R.id.save);
    }

    private static void toggleViewOption(AppDriver app, String title) {
        app.homeMenu(R.id.settings);
        app.tap(R.id.flightlog_box);
        app.tap(R.id.display_options_box);
        android.view.View list = (android.view.View) CrewAirportWeatherWalk.row(app, "Show rotation ids").getParent();
        for (int i = 0; i < 5 && app.view(title) == null; i++) app.swipe(list, 0, -list.getHeight() / 5f);
        app.tap(title);
        app.tap(R.id.btn_positive);
        app.back();
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.tab(MainActivity.TAB_FLIGHTLOG);
    }

    /** Simulator times follow their own display option, shown unticked at first. */
    @Test
    public void simulatorTimesInLocalTimeByTheirOption() {
        AppDriver app = FlightlogWalk.start(null);
        addSimulator(app);
        toggleViewOption(app, "Ground events in local time");
        assertEquals("10:00", ((android.widget.TextView) app.view(R.id.sta)).getText().toString());
        toggleViewOption(app, "Simulator times in local time");
        assertTrue(((android.widget.TextView) app.view(R.id.sta)).getText().toString().endsWith(" LT"));
    }

    /** A request date is shown as its display option says, unticked at first. */
    @Test
    public void requestDatesShownByTheirOption() {
        AppDriver app = FlightlogWalk.start(null);
        long day = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).plusDays(1).withTimeAtStartOfDay().getMillis();
        inRealm(r -> {
            r.executeTransaction(t -> new Event().withType(EventType.REQUEST_DATE).withTitle("REQUEST OFF").withAirlineCode("DLH")
                    .withLocation("FRA").withDestination("FRA").withStartTimeSked(day).withEndTimeSked(day).create(t));
            return null;
        });
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.tab(MainActivity.TAB_FLIGHTLOG);
        assertTrue(app.texts(), app.view("REQUEST OFF") == null);
        toggleViewOption(app, "Show request dates");
        assertTrue(app.texts(), app.view("REQUEST OFF") != null);
    }

    /** The search finds by flight number in all entries, keeps the query as a suggestion, and finds a route given as two ICAO codes. */
    @Test
    public void searchWithSuggestion() {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        FlightlogWalk.addFlight(app, "LH401", "JFK", "FRA", "2150", "2330");
        FlightlogWalk.fab(app, "Search");
        app.type(R.id.search_src_text, "LH401");
        ((android.widget.TextView) app.view(R.id.search_src_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertTrue(app.texts(), app.texts().contains("1 results"));
        assertTrue(app.view("LH401") != null && app.view("LH400") == null);
        Uri uri = Uri.parse("content://" + FlightlogSuggestionProvider.AUTHORITY + "/suggestions");
        try (Cursor c = app.activity().getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("LH401", c.getString(c.getColumnIndex("query")));
        }
        app.type(R.id.search_src_text, "EDDF-KJFK"); // a route as two ICAO codes
        ((android.widget.TextView) app.view(R.id.search_src_text)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        app.settle();
        assertTrue(app.texts(), app.texts().contains("1 results"));
        assertTrue(app.view("LH400") != null && app.view("LH401") == null);
    }

    /**
     * Each flight added gets the rotation id after the highest stored one, so a flight
     * leaving the home base more than 10 hours after the last landing there starts a new rotation.
     */
    @Test
    public void newRotationAfterHighestId() {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.addFlight(app, "LH10", "FRA", "HAM", "0500", "0600");
        FlightlogWalk.addFlight(app, "LH11", "HAM", "FRA", "0700", "0800");
        FlightlogWalk.addFlight(app, "LH12", "FRA", "CDG", "1900", "2000");
        assertEquals("F00003", inRealm(r -> event(r, "LH12")).getEventRotationDetails().getRotationId());
    }

    /**
     * A home base that changes within the scanned range is taken at each flight's own date,
     * so landing at the new home base and leaving it 11 hours later starts a new rotation.
     */
    @Test
    public void rescanUsesHomebaseOfEachFlight() {
        AppDriver app = FlightlogWalk.start(null);
        long yesterday = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).minusDays(1).withTimeAtStartOfDay().plusHours(9).getMillis();
        inRealm(r -> {
            r.executeTransaction(t -> new Event().withType(3).withTitle("OFFICE").withAirlineCode("DLH")
                    .withLocation("FRA").withStartTimeSked(yesterday).withEndTimeSked(yesterday + 3 * 3600000L).create(t));
            return null;
        });
        FlightlogWalk.addFlight(app, "LH20", "MUC", "HAM", "0500", "0600");
        FlightlogWalk.addFlight(app, "LH21", "HAM", "MUC", "0700", "0800");
        FlightlogWalk.addFlight(app, "LH22", "MUC", "CDG", "1900", "2000");
        app.homeMenu(R.id.profile);
        FlightlogWalk.homebaseFromToday(app, "MUC");
        app.tap(R.id.btn_positive);
        app.tap("Yes");
        assertTrue(!UpdateHomebaseService.isServiceRunning());
        String first = inRealm(r -> event(r, "LH21")).getEventRotationDetails().getRotationId();
        String second = inRealm(r -> event(r, "LH22")).getEventRotationDetails().getRotationId();
        assertTrue(first + " / " + second, !first.equals(second));

        // the home base deleted again and the flight log scanned for the old one: one rotation
        CrewAirportWeatherWalk.scrollTo(app, "MUC / EDDM");
        app.tap(CrewAirportWeatherWalk.row(app, "MUC / EDDM").findViewById(R.id.edit));
        app.tap(R.id.btn_negative);
        app.tap("Yes");
        assertEquals(1, (int) inRealm(r -> new UserDao(r).getUserData().getHomebases().size()));
        assertEquals(inRealm(r -> event(r, "LH21")).getEventRotationDetails().getRotationId(),
                inRealm(r -> event(r, "LH22")).getEventRotationDetails().getRotationId());
    }

    /**
     * The month overview's menu opens the roster month of the shown month; a vacation from
     * the 28th of the month before to the 3rd is drawn on this month's days 1 to 3 only.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rosterMonthFromOverview() {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        org.joda.time.DateTime monthStart = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).withDayOfMonth(1).withTimeAtStartOfDay();
        inRealm(r -> {
            r.executeTransaction(t -> new Event().withType(EventType.VACATION).withTitle("VAC").withAirlineCode("DLH")
                    .withLocation("FRA").withDestination("FRA").withStartTimeSked(monthStart.minusMonths(1).withDayOfMonth(28).getMillis())
                    .withEndTimeSked(monthStart.plusDays(3).getMillis()).create(t));
            return null;
        });
        app.tab(MainActivity.TAB_MONTH_OVERVIEW);
        app.dismissHints();
        app.menu(R.id.mi_expand);
        app.expect(FlightlogRosterMonthActivity.class.getName());
        String month = org.joda.time.DateTime.now(org.joda.time.DateTimeZone.UTC).toString("MMMM yyyy");
        assertTrue(app.texts(), app.texts().contains(month));

        com.lorvenix.flitebook.widgets.RosterMonthView strip = (com.lorvenix.flitebook.widgets.RosterMonthView) app.view(R.id.dayview);
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        strip.draw(new android.graphics.Canvas(bitmap));
        int vacation = com.lorvenix.flitebook.util.PreferenceHelper.getInstance(app.activity()).getInt("color_vac_item",
                android.support.v4.content.ContextCompat.getColor(app.activity(), R.color.bg_vacation));
        int dayWidth = strip.getDayWidth();
        int barY = (int) com.lorvenix.flitebook.util.ScreenUtils.dipToPx(app.activity(), 100f) - 45; // middle of the bar
        // 03:00 on the 2nd (before the flight, should it be that day) and on the 20th
        assertEquals(vacation, bitmap.getPixel(dayWidth + dayWidth / 8, barY));
        assertTrue(vacation != bitmap.getPixel(19 * dayWidth + dayWidth / 8, barY));
    }

    /** A day of 6 EU and 10 international hours is paid as 12 hours, 5 EU and 7 international. */
    @Test
    public void allowanceDayCappedAtTwelveHours() {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.addFlight(app, "LH1026", "FRA", "CDG", "0400", "1000");
        FlightlogWalk.fab(app, "Add entry");
        app.tap("Flight duty");
        app.type(R.id.event_title, "AF006");
        FlightlogWalk.airport(app, R.id.location_container, "CDG");
        FlightlogWalk.airport(app, R.id.destination_container, "JFK");
        FlightlogWalk.times(app, "1000", "2000");
        // the same rotation as LH1026 (the list behind the page shows its own rotation_id)
        ((android.widget.EditText) app.view(R.id.rotation_id_container).findViewById(R.id.rotation_id)).setText("F00001");
        app.tap(R.id.save);
        EventRotationDetails rotation = inRealm(r -> event(r, "AF006").getEventRotationDetails());
        assertEquals(inRealm(r -> event(r, "LH1026").getEventRotationDetails().getId()), rotation.getId());
        assertEquals((5 * 43 + 7 * 50) / 12.0, rotation.getAllowanceTotal(), 0.001);
    }

    /**
     * A rotation gets its allowance; a new home base scans the flight log again; a
     * Kircher file imported into the old flight table, a cockpit seniority list into the crew
     * data, a missing file refused.
     */
    @Test
    public void importsAllowanceHomebase() throws Exception {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.addFlight(app, "LH400", "FRA", "JFK", "0950", "1820");
        EventRotationDetails rotation = inRealm(r -> r.copyFromRealm(r.where(EventRotationDetails.class).findFirst()));
        assertEquals("EUR", rotation.getAllowanceCurrency());
        assertTrue(rotation.getAllowanceTotal() > 0);

        app.homeMenu(R.id.profile);
        FlightlogWalk.homebaseFromToday(app, "MUC");
        app.tap(R.id.btn_positive);
        app.tap("Yes");
        assertEquals(2, (int) inRealm(r -> new UserDao(r).getUserData().getHomebases().size()));
        assertTrue(!UpdateHomebaseService.isServiceRunning());
        assertEquals(1L, (long) inRealm(r -> r.where(Event.class).equalTo("type", EventType.FLIGHT).count()));
        app.tap(R.id.save);
        app.back();

        File dir = new File(FileUtils.getDir(app.activity(), "Import"));
        FlightlogWalk.write(new File(dir, "kircher.txt"),
                "05.11.2026\t400\tFRA\tJFK\t09:58\t18:31\t09:50\t18:20\t8:33\t1\tD-AIXA\tA359\tCP\n");
        FlightlogWalk.write(new File(dir, "sencoc.txt"), "1;Berg;Anna;123456A;01.02.1980;01.04.2005;;CP;A320\n");
        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        FlightlogWalk.importFrom(app, R.id.import_sflightlog_box, "kircher");
        assertEquals(1, DbAdapter.getInstance(app.activity()).getFlightsCount());
        // a standby with scheduled times only (no actual times) is imported too
        FlightlogWalk.write(new File(dir, "kircher.txt"), "06.11.2026\tSB\t\t\t\t\t06:00\t14:00\t\t\t\t\tLH\n");
        FlightlogWalk.importFrom(app, R.id.import_sflightlog_box, "kircher-scheduled");
        assertEquals(2, DbAdapter.getInstance(app.activity()).getFlightsCount());
        FlightlogWalk.importFrom(app, R.id.import_sencoc_box, "senlist");
        CrewMemberData anna = inRealm(r -> r.copyFromRealm(r.where(CrewMemberData.class).equalTo("employeeId", "123456A").findFirst()));
        assertEquals(1, anna.getSeniorityNo());
        assertEquals("Berg", anna.getLastName());
        app.tap(R.id.import_sencab_box);
        app.tap(R.id.submit);
        assertTrue(app.texts(), app.texts().contains("File sencab.txt not found in the import folder."));
        app.tap(android.R.string.ok);
    }

    /**
     * Kircher flights go to the old flight table and count in the monthly hours at once;
     * the next update's intro moves them into the flight log as imported entries, which "delete
     * imported entries" removes.
     */
    @Test
    public void importedFlightsMovedOnUpdate() throws Exception {
        AppDriver app = FlightlogWalk.start(null);
        FlightlogWalk.write(new File(FileUtils.getDir(app.activity(), "Import"), "kircher.txt"), FlightlogWalk.KIRCHER);
        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        FlightlogWalk.importFrom(app, R.id.import_sflightlog_box, "kircher");
        app.back();
        app.homeMenu(R.id.statistics);
        app.menu(R.id.menu_statistics_details);
        FlightlogWalk.tab(app, "Monthly");
        // each leg counts once: 8:30 + 7:40 planned, 8:33 + 7:45 actual
        assertTrue(app.texts(), app.texts().contains("NOV26 PLN | 16 : 10"));
        assertTrue(app.texts(), app.texts().contains("NOV26 ACT | 16 : 18"));
        app.back();

        app.update(2);
        app.introUntil("SqliteImportFragment");
        app.tap(R.id.start);
        app.introUntil(null);
        Event lh400 = inRealm(r -> event(r, "LH400"));
        assertTrue(lh400.isImported());
        assertEquals(8 * 60 + 33, (lh400.getEndTimeActual() - lh400.getStartTimeActual()) / 60000);
        assertEquals("D-AIXA", lh400.getTailsign());
        assertTrue(inRealm(r -> event(r, "LH401")).isImported());

        app.homeMenu(R.id.settings);
        app.tap(R.id.import_box);
        app.tap(R.id.delete_imported_box);
        app.tap(R.id.submit);
        app.tap(android.R.string.ok);
        assertEquals(0L, (long) inRealm(r -> r.where(Event.class).equalTo("isImported", true).count()));
    }

    /**
     * A briefing time changed in the flight log differs from the airline's at the next
     * download: the difference is shown, and "keep" leaves the flight log's time.
     */
    @Test
    public void downloadDifferenceKept() {
        AppDriver app = FlightlogWalk.start(null).openDownloadPage().chooseCrewData();
        app.tap(R.id.start_download).tap(R.id.btn_login)
                .browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", AppDriver.CREW_PASSWORD);
        for (int i = 0; i < 20 && app.view(R.id.btn_negative) != null; i++) app.tap(R.id.btn_negative);
        assertEquals(0L, (long) inRealm(r -> r.where(com.lorvenix.flitebook.realm.models.DiffEvent.class).count()));
        app.back();
        app.tab(MainActivity.TAB_FLIGHTLOG);
        app.tap("LH986");
        FlightlogWalk.details(app);
        app.tap("Briefing: 05:20 UTC");
        FlightlogWalk.keypad(app, "0450");
        app.tap(R.id.btn_positive);
        long own = inRealm(r -> event(r, "LH986")).getBriefingTime();
        app.back();
        app.openDownloadPage().chooseCrewData().tap(R.id.start_download);
        assertTrue(app.texts(), app.texts().contains("Conflict 1/1 | LH986 / 23DEC26 | Use system data | Keep Flitebook data | Briefing | 05:20 | 03:50"));
        app.tap(R.id.btn_positive);
        assertEquals(own, inRealm(r -> event(r, "LH986")).getBriefingTime());
        assertEquals(0L, (long) inRealm(r -> r.where(com.lorvenix.flitebook.realm.models.DiffEvent.class).count()));
    }
}
