/*
 * Checks, under Robolectric with the running application, that PreferenceHelper reads and writes
 * one store whichever way an entry is named. An entry written by string resource id is read back
 * by that resource's string, and the other way round. Removing an entry makes reads give the
 * caller's default again. Before anything is stored, the airline getter gives an empty string
 * rather than null, and isCoc gives false.
 */
package com.lorvenix.flitebook.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.Restart;
import com.lorvenix.flitebook.user.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        Restart.process();
        // The helper is fetched with the application here, and later with the no-argument
        // getInstance(), which must give a helper over the same entries for the first check to
        // pass.
        prefs = PreferenceHelper.getInstance(app);
    }

    @Test
    public void keyAndResourceIdAddressTheSameEntry() {
        // Settings write the bug report switch by id; the app's start reads it by key.
        prefs.putBoolean(R.string.pref_automatic_bug_reports, true);
        assertTrue(PreferenceHelper.getInstance().getBoolean(app.getString(R.string.pref_automatic_bug_reports), false));

        String theme = app.getString(R.string.pref_selected_theme);
        prefs.putInt(theme, 3);
        assertEquals(3, prefs.getInt(R.string.pref_selected_theme, 1));
        // Removing by the string key must also clear the entry read by resource id, so the read
        // below falls back to its default of 1 instead of the 3 stored above.
        prefs.remove(theme);
        assertEquals(1, prefs.getInt(R.string.pref_selected_theme, 1));
    }

    @Test
    public void airlineAndFunctionAreNeverNull() {
        // Nothing has been stored yet in this test, so this shows the empty-string default for
        // airline and false for the function check.
        assertEquals("", prefs.getAirline());
        assertFalse(prefs.isCoc());
        prefs.putString(Preferences.AIRLINE, "DLH");
        prefs.putString(Preferences.FUNCTION, "COC");
        assertEquals("DLH", prefs.getAirline());
        // isCoc turns true only after the function entry holds "COC".
        assertTrue(prefs.isCoc());
    }
}
