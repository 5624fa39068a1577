package com.lorvenix.flitebook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk.Leg;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.eventbus.GenericEvents;

import io.realm.Realm;

import java.text.NumberFormat;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /** Each page stores what it shows, and the app acts on it. */
    @Test
    public void pagesStoreTheirPreferencesAndTheAppReadsThem() {
        AppDriver app = AppDriver.launch("test-settings").firstRunToMainScreen();
        PreferenceHelper prefs = PreferenceHelper.getInstance(app.activity());
        app.homeMenu(R.id.settings);

        // general: the home tab reopens the settings page instead of the menu
        app.tap(R.id.general_box).tap(R.id.home_button_box).tap(R.string.home_button_reopen_page).back();
        app.tab(MainActivity.TAB_FLIGHTLOG).tab(MainActivity.TAB_HOME);
        assertEquals(1, prefs.getInt(R.string.pref_home_button_action, 0));
        org.junit.Assert.assertNotNull("the settings page, not the home menu", app.view(R.id.general_box));

        // flight log: the custom theme
        app.tap(R.id.flightlog_box).tap(R.id.theme_selector_box).tap(R.string.custom).back();
        assertEquals(0, prefs.getInt(R.string.pref_selected_theme, 1));

        // export: an account's login is stored and shown
        app.tap(R.id.export_box).tap(R.id.easy_dutyplan_box);
        app.type(R.id.username, "anna.berg").type(R.id.password, "secret").tap(R.id.btn_positive);
        assertTrue(app.view("anna.berg") != null);
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            assertEquals("anna.berg", realm.where(Credentials.class).findFirst().getUsername());
        } finally {
            realm.close();
        }
        app.back();

        // debug: logging; a finger on the bug report switch itself turns the reports on
        app.tap(R.id.debug_box).tap(R.id.logging_box);
        app.touch(app.view(R.id.automatic_bug_report_switch)).back();
        assertTrue(Logger.isLoggingEnabled(app.activity()));
        assertTrue(prefs.getBoolean(R.string.pref_automatic_bug_reports, false));

        // privacy: with the PIN lock on, a new start asks for the PIN
        app.tap(R.id.privacy_box).tap(R.id.pin_protect_box);
        app.launchApp();
        app.expect("com.lorvenix.flitebook.util.PinLockActivity");
        app.typePin(AppDriver.PIN);
        app.expect(MainActivity.class.getName());
    }

    /** Flight log: previous hours and landings added, counted in both all-years totals. */
    @Test
    public void previousHoursAndLandingsCountInTheTotals() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        StatsExportFinancesWalk.logFlights();
        long minutes = 1834 * 60 + 25;
        int landings = 967;
        for (Leg leg : StatsExportFinancesWalk.legs()) {
            if (leg.flightEventType != 0) continue;
            minutes += leg.minutes;
            landings += leg.landings;
        }
        app.homeMenu(R.id.settings);
        app.tap(R.id.flightlog_box).tap(R.id.additional_hours_box);
        app.type(R.id.value_hours, "1834").type(R.id.value_minutes, "25").type(R.id.value_landings, "967");
        app.tap(R.id.btn_positive).back();

        app.homeMenu(R.id.statistics);
        app.slide(R.id.seekbar, 1);
        assertEquals(DateUtil.makeTimeString(minutes * 60000), ((TextView) app.view(R.id.hours)).getText().toString());
        assertEquals(NumberFormat.getNumberInstance().format(landings), ((TextView) app.view(R.id.landings)).getText().toString());
        app.menu(R.id.menu_statistics_details);
        assertTrue(app.texts(), app.texts().contains(String.format("Total | %d : %02d | %d", minutes / 60, minutes % 60, landings)));
    }

    /** Import: the page opened again while its import's end is still pending shows that end. */
    @Test
    public void importPageShowsAPendingEnd() {
        AppDriver app = AppDriver.launch(null).firstRunToMainScreen();
        app.homeMenu(R.id.settings).tap(R.id.import_box);
        EventBus.getDefault().postSticky(new GenericEvents.TaskComplete(4, true, null));
        app.tap(R.id.import_sflightlog_box);
        assertEquals("Import successful", ((TextView) app.view(R.id.status)).getText().toString());
    }
}
