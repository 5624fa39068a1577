package com.lorvenix.flitebook.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Credentials;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.util.Logger;
import com.lorvenix.flitebook.util.PreferenceHelper;

import io.realm.Realm;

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

        // debug: logging
        app.tap(R.id.debug_box).tap(R.id.logging_box).back();
        assertTrue(Logger.isLoggingEnabled(app.activity()));

        // privacy: with the PIN lock on, a new start asks for the PIN
        app.tap(R.id.privacy_box).tap(R.id.pin_protect_box);
        app.launchApp();
        app.expect("com.lorvenix.flitebook.util.PinLockActivity");
        app.typePin(AppDriver.PIN);
        app.expect(MainActivity.class.getName());
    }
}
