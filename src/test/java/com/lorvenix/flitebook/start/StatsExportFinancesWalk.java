package com.lorvenix.flitebook.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.finances.FinanceDetailFragment;
import com.lorvenix.flitebook.flightlog.statistics.CancelCalculationsReceiver;
import com.lorvenix.flitebook.flightlog.statistics.StatisticsCalculatorService;
import com.lorvenix.flitebook.flightlog.models.FlightItem;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.util.DbAdapter;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.flitebook.util.FileUtils;

import io.realm.Realm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Statistics, export and finances from the start (screenshots in
 * target/screenshots/stats-export-finances): after the first run, flights are logged; then the
 * home menu's statistics (totals, detailed statistics, a cancelled calculation), the export page
 * (text file, the device's calendar, the three upload targets with accounts from the export
 * settings, one refused), the exchange rates tab (favourites downloaded, base currency, calculator)
 * and, from a rate's add icon, the finances (an expense added, a rate refused, edited, deleted).
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatsExportFinancesWalk {

    @Test
    public void walk() throws Exception {
        AppDriver app = AppDriver.launch("stats-export-finances");
        app.firstRunToMainScreen();
        logFlights();
        CalendarProviderStandIn.install();
        int recentYear = legs()[2].offBlock.getYear();

        // 1. Statistics: the home menu's statistics page has its service compute the totals
        app.homeMenu(R.id.statistics);
        app.shot("statistics-totals");
        app.menu(R.id.menu_statistics_details);
        app.shot("statistics-details-overview");
        for (String page : new String[]{"Yearly", "Monthly", "Top 25"}) {
            app.tap(page);
            finishAnimations(app);
            app.shot("statistics-details-" + page.toLowerCase().replace(" ", ""));
        }
        app.back();
        // a recalculation cancelled from its notification's action, then done again
        Intent restarted = cancelCalculation(app);
        app.shot("statistics-calculation-cancelled");
        RuntimeEnvironment.getApplication().startService(restarted);
        app.shot("statistics-recalculated");

        // 2. Export of the recent year's flights to a text file
        app.homeMenu(R.id.export);
        app.select(R.id.spCalendar, app.activity().getString(R.string.textfile_title));
        app.tap(R.string.export_year);
        app.select(R.id.spTimespanSelector, String.valueOf(recentYear));
        app.shot("export-textfile-options");
        app.tap(R.id.btnExport);
        File exported = new File(FileUtils.getBaseDir(app.activity()), "FlitebookExport.txt");
        System.out.println("[walk] " + exported + ":\n" + new String(Files.readAllBytes(exported.toPath()), StandardCharsets.UTF_8));
        app.shot("export-textfile-done");

        // 3. Export of all flights to the device's calendar
        app.select(R.id.spCalendar, CalendarProviderStandIn.NAME);
        app.tap(R.string.all);
        app.shot("export-calendar-options");
        app.tap(R.id.btnExport);
        app.shot("export-calendar-done");
        printCalendar(app);

        // 4. Uploads: the accounts are entered in the export settings, then each target is chosen
        account(app, R.id.easy_dutyplan_box, "anna.berg@example.org", "Dutyplan-2024");
        account(app, R.id.myroster_box, "annaberg", "Roster#2024");
        account(app, R.id.taxlines_box, "anna.berg", "wrong-password");
        app.homeMenu(R.id.export);
        for (String target : new String[]{"EasyDutyplan.de", "myRoster.de", "Taxlines.de"}) {
            app.select(R.id.spCalendar, target);
            app.tap(R.id.btnExport);
            app.shot("upload-" + target.toLowerCase());
        }
        account(app, R.id.taxlines_box, "anna.berg", "Taxes-2024");
        app.homeMenu(R.id.export);
        app.select(R.id.spCalendar, "Taxlines.de");
        app.tap(R.id.btnExport);
        app.shot("upload-taxlines.de-again");

        // 6. Exchange rates: favourites downloaded, a base currency chosen, the calculator
        app.tab(MainActivity.TAB_EXCHANGE_RATES);
        app.shot("exchange-rates");
        favourites(app, "USD", "GBP", "CHF", "JPY");
        app.shot("exchange-rates-favourites");
        app.menu(R.id.menu_change_base_currency);
        app.tap("CHF");
        app.shot("exchange-rates-base-chf");
        app.tap("USD");
        finishAnimations(app);
        for (int key : new int[]{R.id.keypad_1, R.id.keypad_2, R.id.keypad_0}) app.tap(key);
        app.shot("currency-calculator");
        app.tap(R.id.keypad_enter);
        finishAnimations(app);
        app.shot("exchange-rates-120-usd");

        // 5. Finances: an expense in US dollars from the rate's add icon, edited and deleted
        app.tap(addEntryIcon(app, "USD"));
        app.shot("finance-new-expense");
        app.tap(R.id.expense);
        typeInto(app, (EditText) detailView(app).findViewById(R.id.title), "Taxi JFK");
        app.type(R.id.location, "JFK");
        app.type(R.id.comment, "Hotel to airport");
        app.tap(R.id.rate_box);
        typeInto(app, dialogInput(app), "");
        app.tap(R.id.btn_positive);
        app.tap(R.id.rate_box);
        typeInto(app, dialogInput(app), "1,2x");
        app.tap(R.id.btn_positive);
        app.shot("finance-rate-refused");
        app.tap(R.id.done);
        app.shot("finances-list");
        app.tap("Taxi JFK");
        typeInto(app, (EditText) detailView(app).findViewById(R.id.title), "Taxi JFK airport");
        app.tap(R.id.billed);
        app.tap(R.id.done);
        app.shot("finances-edited");
        // a second entry, in pounds, added to the list loaded with the first under its month
        app.back();
        app.tap(addEntryIcon(app, "GBP"));
        typeInto(app, (EditText) detailView(app).findViewById(R.id.title), "Hotel");
        app.tap(R.id.done);
        app.shot("finances-month-header");
        row(app.view("Taxi JFK airport")).performLongClick();
        app.settle();
        app.tap(R.id.action_delete);
        app.shot("finances-deleted");
    }

    // ----------------------------------------------------------------------------------------
    // Fixtures (shared with the part's tests)

    /** Lets running animations and smooth scrolls (a pager's page change) reach their end. */
    public static void finishAnimations(AppDriver app) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        app.settle();
    }

    /**
     * Asks the statistics page to recalculate, and cancels the calculation as its notification's
     * cancel action does (a broadcast to CancelCalculationsReceiver), after its service was
     * created and before it works. The page then asks for a new calculation: its service start is
     * returned, not run.
     */
    public static Intent cancelCalculation(AppDriver app) {
        Application application = RuntimeEnvironment.getApplication();
        // the menu choice without settling: the page starts the service 100 ms later
        shadowOf(app.activity()).clickMenuItem(R.id.fb__refresh);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = shadowOf(application).getNextStartedService();
        if (intent == null) throw new AssertionError("No calculation was started");
        ServiceController<StatisticsCalculatorService> service =
                Robolectric.buildService(StatisticsCalculatorService.class, intent).create();
        application.sendBroadcast(new Intent(application, CancelCalculationsReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        service.startCommand(0, 1);
        while (!shadowOf(service.get()).isStoppedBySelf()) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        service.destroy();
        // the page's answer to the result, without running the calculation it starts again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return shadowOf(application).getNextStartedService();
    }

    /** Prints the events of the device's calendar. */
    public static void printCalendar(AppDriver app) {
        try (Cursor c = app.activity().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.DTSTART, CalendarContract.Events.TITLE}, null, null,
                CalendarContract.Events.DTSTART)) {
            StringBuilder out = new StringBuilder("[walk] calendar " + CalendarProviderStandIn.NAME + ":");
            while (c.moveToNext())
                out.append("\n  ").append(new DateTime(c.getLong(0), DateTimeZone.UTC).toString("dd.MM.yyyy HH:mm"))
                        .append("  ").append(c.getString(1));
            System.out.println(out);
        }
    }

    /** Enters an upload account in the export settings (home menu, settings, export). */
    public static void account(AppDriver app, int box, String user, String password) {
        app.homeMenu(R.id.settings);
        app.tap(R.id.export_box);
        app.tap(box);
        app.type(R.id.username, user);
        app.type(R.id.password, password);
        app.shot("account-" + app.activity().getResources().getResourceEntryName(box));
        app.tap(R.id.btn_positive);
        // back from the settings pages to the main screen
        for (int i = 0; i < 3 && !app.isShown(R.id.tab_container); i++) app.back();
    }

    /**
     * Chooses favourite currencies on the exchange rates tab (its favourites list, the add
     * button's currency list), whose rates the app then downloads.
     */
    public static void favourites(AppDriver app, String... codes) {
        app.tab(MainActivity.TAB_EXCHANGE_RATES);
        app.menu(R.id.menu_show_favorite_currencies);
        app.tap(fabMenuButton(app));
        for (String code : codes) app.tap(scrollTo(app, code));
        app.shot("exchange-rates-favourites-select");
        app.tap(R.id.btn_positive);
    }

    /** Scrolls the topmost list down (a finger's swipe at a time) until a text shows; the text's view. */
    public static View scrollTo(AppDriver app, String text) {
        List<View> roots = app.roots();
        List<View> views = new ArrayList<>();
        views.add(roots.get(roots.size() - 1));
        RecyclerView list = null;
        for (int i = 0; i < views.size() && list == null; i++) {
            if (views.get(i) instanceof RecyclerView) list = (RecyclerView) views.get(i);
            else if (views.get(i) instanceof ViewGroup)
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) views.add(((ViewGroup) views.get(i)).getChildAt(j));
        }
        for (int i = 0; i < 20 && app.view(text) == null && list != null; i++) {
            list.scrollBy(0, list.getHeight() / 2);
            app.settle();
        }
        View v = app.view(text);
        if (v == null) throw new AssertionError("Nothing shows \"" + text + "\":\n" + app.texts());
        return v;
    }

    /** The main button of the shown floating action menu. */
    public static View fabMenuButton(AppDriver app) {
        ViewGroup menu = (ViewGroup) app.view(R.id.fab_menu);
        for (int i = 0; i < menu.getChildCount(); i++)
            if (menu.getChildAt(i) instanceof FloatingActionButton) return menu.getChildAt(i);
        throw new AssertionError("No menu button in the floating action menu");
    }

    /** The add icon of the exchange rate row of a currency. */
    public static View addEntryIcon(AppDriver app, String code) {
        RecyclerView list = (RecyclerView) app.view(R.id.recyclerview);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvCode = list.getChildAt(i).findViewById(R.id.code);
            if (tvCode != null && code.contentEquals(tvCode.getText()))
                return list.getChildAt(i).findViewById(R.id.add_entry);
        }
        throw new AssertionError("No exchange rate row " + code + ":\n" + app.texts());
    }

    /** The list row (the RecyclerView's child) holding a view. */
    public static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** The shown finance entry's page. */
    public static View detailView(AppDriver app) {
        return ((FragmentActivity) app.activity()).getSupportFragmentManager()
                .findFragmentByTag(FinanceDetailFragment.TAG).getView();
    }

    /** The text field of the topmost dialog. */
    public static EditText dialogInput(AppDriver app) {
        List<View> roots = app.roots();
        ViewGroup top = (ViewGroup) roots.get(roots.size() - 1);
        List<View> views = new ArrayList<>();
        views.add(top);
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof EditText) return (EditText) views.get(i);
            if (views.get(i) instanceof ViewGroup)
                for (int j = 0; j < ((ViewGroup) views.get(i)).getChildCount(); j++) views.add(((ViewGroup) views.get(i)).getChildAt(j));
        }
        throw new AssertionError("No text field in the dialog:\n" + app.texts());
    }

    /** Types into a text field as AppDriver.type does. */
    public static void typeInto(AppDriver app, EditText et, String text) {
        et.requestFocus();
        et.setText(text);
        et.setSelection(et.getText().length());
        app.settle();
    }

    /** A leg a person flew: title, from, to (IATA), off block (UTC), block minutes, landings. */
    public static final class Leg {
        public final String title, from, to;
        public final DateTime offBlock;
        public final int minutes, landings, flightEventType;

        public Leg(String title, String from, String to, DateTime offBlock, int minutes, int landings, int flightEventType) {
            this.title = title;
            this.from = from;
            this.to = to;
            this.offBlock = offBlock;
            this.minutes = minutes;
            this.landings = landings;
            this.flightEventType = flightEventType;
        }
    }

    /**
     * The legs of the walk: a Los Angeles rotation in March of last year, then New York, London
     * and a deadhead to Munich in the month before today.
     */
    public static Leg[] legs() {
        DateTime now = DateTime.now(DateTimeZone.UTC).withTimeAtStartOfDay();
        DateTime lastYear = now.minusYears(1).withMonthOfYear(3).withDayOfMonth(10);
        DateTime recent = now.minusDays(30);
        return new Leg[]{
                new Leg("LH456", "FRA", "LAX", lastYear.withHourOfDay(9), 11 * 60 + 5, 1, 0),
                new Leg("LH457", "LAX", "FRA", lastYear.plusDays(2).withHourOfDay(0), 10 * 60 + 40, 0, 0),
                new Leg("LH400", "FRA", "JFK", recent.withHourOfDay(10), 8 * 60 + 45, 1, 0),
                new Leg("LH401", "JFK", "FRA", recent.plusDays(2).withHourOfDay(22), 7 * 60 + 30, 1, 0),
                new Leg("LH900", "FRA", "LHR", recent.plusDays(10).withHourOfDay(7), 100, 1, 0),
                new Leg("LH901", "LHR", "FRA", recent.plusDays(10).withHourOfDay(10), 95, 0, 0),
                new Leg("LH1234", "FRA", "MUC", recent.plusDays(12).withHourOfDay(6), 55, 0, 1),
        };
    }

    /**
     * Logs the legs the way the app keeps them: each an Event of type 1 with its flight details in
     * the default Realm (as the flight log's entry screen stores a flight), and each as a row of
     * the flight table (as the flight imports store them) for the detailed statistics.
     */
    public static void logFlights() {
        final Leg[] legs = legs();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    for (Leg leg : legs) {
                        long off = leg.offBlock.getMillis();
                        long on = leg.offBlock.plusMinutes(leg.minutes).getMillis();
                        new Event().withType(EventType.FLIGHT).withTitle(leg.title).withAirlineCode("DLH")
                                .withLocation(leg.from).withDestination(leg.to)
                                .withStartTimeSked(off - 5 * 60000).withEndTimeSked(on - 10 * 60000)
                                .withStartTimeActual(off).withEndTimeActual(on)
                                .withIsManualEntry(true)
                                .withEventFlightDetails(new EventFlightDetails().withFlightEventType(leg.flightEventType)
                                        .withCrewFunction("FO").withLandingCount(leg.landings)
                                        .withTailsign("DABYA").withAircraftSubtype("744"))
                                .create(r);
                    }
                }
            });
        } finally {
            realm.close();
        }
        DbAdapter db = DbAdapter.getInstance(RuntimeEnvironment.getApplication());
        int id = 1;
        for (Leg leg : legs) {
            FlightItem item = new FlightItem();
            item.setFlightNo(leg.title);
            item.depAptIata(leg.from);
            item.arrAptIata(leg.to);
            item.setDepSked(leg.offBlock.getMillis() - 5 * 60000);
            item.setArrSked(leg.offBlock.plusMinutes(leg.minutes).getMillis() - 10 * 60000);
            item.setDepAct(leg.offBlock.getMillis());
            item.setArrAct(leg.offBlock.plusMinutes(leg.minutes).getMillis());
            item.setEntryType(1);
            item.setDh(leg.flightEventType == 0 ? 0 : 1);
            item.setFunction("FO");
            item.setRotationId("");
            item.setAircraftType("744");
            item.setTailsign("DABYA");
            item.ldg(leg.landings);
            db.insertBdflFlight(item, id++, 1, 1);
        }
    }
}
