/*
 * Drives the app through AppDriver from its first run to the export page, with the flights of
 * StatsExportFinancesWalk logged, and checks each export target in turn. The targets are a text
 * file for a chosen year, the calendar provider (where a repeated export replaces its own entries
 * and keeps others), and three upload services on LocalServer, one of which refuses the login.
 * HeldCalendar blocks its first insert on a latch. That lets exportRunning stop with a calendar
 * export still in progress and exportEnds release it, after the test has left the page or
 * recreated the activity in between.
 */
package com.lorvenix.flitebook.flightlog.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CalendarProviderStandIn;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk.Leg;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.standin.server.EasyDutyplanService;
import com.lorvenix.standin.server.LocalServer;
import com.lorvenix.standin.server.MyRosterService;
import com.lorvenix.standin.server.TaxlinesService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The export page of the home menu: a text file, the device's calendar, the upload targets.
 */
@RunWith(AppDriver.Runner.class)
public class ExportTest {

    /**
     * Shared setup: the flights are logged before the export page opens, so every test exports the
     * same set of legs.
     */
    private static AppDriver exportPage() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.logFlights();
        app.homeMenu(R.id.export);
        return app;
    }

    @Test
    public void textFileHoldsTheFlightsOfTheChosenYear() throws Exception {
        AppDriver app = exportPage();
        // The first leg's year is the one exported; legs of any other year must then be missing
        // from the file.
        int year = StatsExportFinancesWalk.legs()[0].offBlock.getYear();
        app.select(R.id.spCalendar, app.activity().getString(R.string.textfile_title));
        app.tap(R.string.export_year);
        app.select(R.id.spTimespanSelector, String.valueOf(year));
        app.tap(R.id.btnExport);

        // The export writes FlitebookExport.txt into the app's base directory; it is read back as
        // UTF-8.
        String text = new String(Files.readAllBytes(new File(FileUtils.getBaseDir(app.activity()), "FlitebookExport.txt").toPath()),
                StandardCharsets.UTF_8);
        // Each leg must appear, as tab-separated title, origin and destination, exactly when its
        // off-block year is the chosen one; the leg's title is the failure message.
        for (Leg leg : StatsExportFinancesWalk.legs())
            assertEquals(leg.title, leg.offBlock.getYear() == year, text.contains("\t" + leg.title + "\t" + leg.from + "\t" + leg.to + "\t"));
    }

    @Test
    public void calendarExportReplacesItsOwnEntriesAndKeepsTheOwners() {
        // The provider is installed before the foreign entry goes in, so that entry lands in the
        // same calendar the export writes to.
        CalendarProviderStandIn.install();
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // An entry the app did not write, in calendar 1; it must outlive both export runs.
        ContentValues own = new ContentValues();
        own.put(Events.CALENDAR_ID, 1);
        own.put(Events.TITLE, "Dentist");
        own.put(Events.DTSTART, System.currentTimeMillis());
        resolver.insert(Events.CONTENT_URI, own);
        int legs = StatsExportFinancesWalk.legs().length;

        AppDriver app = exportPage();
        app.select(R.id.spCalendar, CalendarProviderStandIn.NAME);
        app.tap(R.string.all);
        // Both runs report every leg. The count afterwards is legs + 1, so the second run replaced
        // the first run's entries rather than adding to them: with 5 legs, 6 entries and not 11.
        for (int run = 0; run < 2; run++) {
            app.tap(R.id.btnExport);
            assertEquals(app.activity().getString(R.string.exportSuccess, String.valueOf(legs)), app.toast());
        }
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.TITLE}, null, null, null)) {
            assertEquals(legs + 1, c.getCount());
        }

        // the automatic export's calendar, chosen in the export settings, loses the entries of
        // changed days (as after a flight was edited)
        app.homeMenu(R.id.settings);
        // The automatic export's calendar is switched on and chosen in the settings, because
        // deleteCalendarEntries acts on that calendar.
        app.tap(R.id.export_box);
        app.tap(R.id.calendar_autoexport_box);
        app.tap(R.id.calendar_autoexport_options_box);
        app.select(R.id.spCalendar, CalendarProviderStandIn.NAME);
        app.back();
        Leg[] rotation = StatsExportFinancesWalk.legs();
        // The window runs from the first leg's off-block to the second's; the expected count drops
        // by two, one entry per leg in that range.
        new ExportHelper(app.activity()).deleteCalendarEntries(rotation[0].offBlock.getMillis(), rotation[1].offBlock.getMillis());
        // The deletion runs in the background; settle lets it finish before the query counts.
        app.settle();
        try (Cursor c = resolver.query(Events.CONTENT_URI, new String[]{Events.TITLE}, null, null, null)) {
            assertEquals(legs + 1 - 2, c.getCount());
        }
    }

    @Test
    public void uploadsReachTheTargetsAndAWrongLoginIsRefused() {
        AppDriver app = exportPage();
        app.select(R.id.spCalendar, "EasyDutyplan.de");
        app.tap(R.id.btnExport);
        assertEquals(app.activity().getString(R.string.accounts_logindata_missing, "easydutyplan.de"), app.toast());
        assertTrue(LocalServer.received("www.easydutyplan.com").isEmpty());

        StatsExportFinancesWalk.account(app, R.id.easy_dutyplan_box, "anna.berg@example.org", "Dutyplan-2024");
        StatsExportFinancesWalk.account(app, R.id.myroster_box, "annaberg", "roster");
        StatsExportFinancesWalk.account(app, R.id.taxlines_box, "anna.berg", "Taxes-2024");
        app.homeMenu(R.id.export);
        String ok = app.activity().getString(R.string.accounts_upload_successful);
        String[] answers = {ok, app.activity().getString(R.string.accounts_upload_failed_with_msg, "Wrong Username or Password"), ok};
        String[] targets = {"EasyDutyplan.de", "myRoster.de", "Taxlines.de"};
        for (int i = 0; i < targets.length; i++) {
            app.select(R.id.spCalendar, targets[i]);
            app.tap(R.id.btnExport);
            assertEquals(targets[i], answers[i], app.toast());
        }

        List<String> dutyplan = ((EasyDutyplanService) LocalServer.service("www.easydutyplan.com")).uploads();
        assertEquals(1, dutyplan.size());
        assertTrue(dutyplan.get(0).startsWith("IMPORT DPA V1.0\n"));
        assertTrue(((MyRosterService) LocalServer.service("www.myroster.de")).uploads().isEmpty());
        List<String> taxlines = ((TaxlinesService) LocalServer.service("api.taxlines.de")).uploads();
        assertEquals(1, taxlines.size());
        for (Leg leg : StatsExportFinancesWalk.legs()) {
            assertTrue(dutyplan.get(0).contains(";" + leg.title + ";" + leg.from + ";"));
            assertTrue(taxlines.get(0).contains(";" + leg.title + ";" + leg.from + ";" + leg.to + ";"));
        }
        assertFalse(taxlines.get(0).contains("null"));
    }

    /** The device's calendar, whose first added entry waits until the test lets it go on. */
    public static class HeldCalendar extends CalendarProviderStandIn {
        /**
         * One countDown releases every waiting insert. If nobody counts down, the wait ends after
         * 30 seconds and the insert goes on anyway.
         */
        static final CountDownLatch GO_ON = new CountDownLatch(1);
        /**
         * Written on the export's thread and read by the driver's pause condition, hence volatile.
         */
        static volatile boolean held;

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Set before waiting, so the driver can tell that the export is inside the provider.
            held = true;
            try {
                GO_ON.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of letting the insert go on silently.
                throw new AssertionError(e);
            }
            return super.insert(uri, values);
        }
    }

    /** The export page with a calendar export started and still running. */
    private static AppDriver exportRunning() {
        // Registered under the calendar authority before the page opens, so the export reaches the
        // held provider.
        Robolectric.setupContentProvider(HeldCalendar.class, CalendarContract.AUTHORITY);
        AppDriver app = exportPage();
        app.select(R.id.spCalendar, CalendarProviderStandIn.NAME);
        // The driver stops running work as soon as the insert blocks; the tap below returns with
        // the export still unfinished.
        app.pauseWhen(() -> HeldCalendar.held);
        return app.tap(R.id.btnExport);
    }

    private static void exportEnds(AppDriver app) {
        // The pause condition is cleared before the release; otherwise settle would stop again
        // while held is still true.
        app.pauseWhen(null);
        HeldCalendar.GO_ON.countDown();
        app.settle();
        // The success toast with the full leg count shows that the result was still reported
        // despite the page change or recreation.
        assertEquals(app.activity().getString(R.string.exportSuccess, String.valueOf(StatsExportFinancesWalk.legs().length)), app.toast());
    }

    @Test
    public void exportEndingAfterThePageWasLeftIsReported() {
        AppDriver app = exportRunning();
        // another page, as a tapped notification opens it
        app.tab(MainActivity.TAB_MONTH_OVERVIEW).frames(100);
        exportEnds(app);
    }

    @Test
    public void exportEndingAfterTheScreenTurnedEnablesTheButtonAgain() {
        AppDriver app = exportRunning();
        // The activity is rebuilt while the export is blocked; the new button has to be enabled
        // again once it ends.
        app.activity().recreate();
        app.settle();
        exportEnds(app);
        assertTrue(app.view(R.id.btnExport).isEnabled());
    }

    @Test
    public void optionsWorkWhenTheCalendarPermissionIsGrantedOnThePage() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.logFlights();
        // Calendar permissions are denied before the page opens, so the page itself asks for them
        // and allowPermissions grants them there.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR);
        app.homeMenu(R.id.export);
        app.allowPermissions();
        app.tap(R.string.export_year);
        // After the grant, the year option must still show its year selector.
        assertTrue(app.isShown(R.id.spTimespanSelector));
    }
}
