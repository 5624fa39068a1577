/*
 * Drives the app from a flight's details screen through the aircraft dialog and the aircraft
 * screen, checking after each step what is shown and what is stored. Each test starts with
 * FlightlogWalk.flightDetails(), and details() rereads the stored flight, so each assertion sees
 * the state after the last save. The tests cover suggestions for a typed prefix, type and
 * registration edits on the aircraft screen, closing the dialog early, a free-text subtype saved
 * twice, and a registration logged without a type.
 */
package com.lorvenix.flitebook.flightlog.aircraft;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.EventFlightDetails;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.FlightlogWalk;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/** Through the running app: a flight's aircraft chosen, then shown on its own screen. */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AircraftJobTest {

    /**
     * Copies the first stored EventFlightDetails out of the default Realm before closing it, so
     * the returned object stays readable after close; it is a snapshot, so the test calls it again
     * after each save.
     */
    private static EventFlightDetails details() {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            return realm.copyFromRealm(realm.where(EventFlightDetails.class).findFirst());
        } finally {
            realm.close();
        }
    }

    @Test
    public void aircraftChosenAndShown() {
        AppDriver app = FlightlogWalk.flightDetails();
        app.tap(R.id.aircraft);
        app.type(R.id.tailsign, "D-AIM"); // registrations of the public data offered as typed
        // texts() joins the screen's texts with " | ", so this checks that both suggestions appear
        // in this order; passing it as the message prints the whole screen if the check fails.
        assertTrue(app.texts(), app.texts().contains("D-AIMA (Airbus A380-800) | D-AIMB (Airbus A380-800)"));
        app.tap("D-AIMB");
        app.tap(R.id.btn_positive);
        assertEquals("D-AIMB", details().getTailsign());
        // The type code is not typed here: choosing D-AIMB brings A388 with it.
        assertEquals("A388", details().getAircraftType().getCode());

        app.menu(R.id.menu_show_aircraft);
        app.expect("com.lorvenix.flitebook.flightlog.aircraft.AircraftActivity");
        assertTrue(app.texts(), app.texts().contains("Details | Aircraft rotation | Aircraft registration | D-AIMB | Aircraft type | A388 | Name | Airbus A380-800"));
        app.tap(R.id.edit_acft_type); // a short type code finds the type by its IATA code
        app.type(((ViewGroup) app.view(R.id.scroll_container)).getChildAt(0), "359"); // the prompt, prefilled with the code
        app.tap(R.string.save);
        assertEquals("A359", details().getAircraftType().getCode());
        assertTrue(app.texts(), app.texts().contains("A359 | Name | Airbus A350-900"));
        app.tap(R.id.edit_acft_reg); // the registration edit reaches what the page and the flight show
        app.type(((ViewGroup) app.view(R.id.scroll_container)).getChildAt(0), "D-AIMA"); // the prompt
        app.tap(R.string.save);
        assertEquals("D-AIMA", details().getTailsign());
        assertTrue(app.texts(), app.texts().contains("Aircraft registration | D-AIMA"));
    }

    @Test
    public void closedBeforeTheLookupRuns() {
        AppDriver app = FlightlogWalk.flightDetails();
        app.tap(R.id.aircraft);
        ((TextView) app.view(R.id.tailsign)).setText("D-AIMA"); // closed within the lookup's half second
        app.tap(R.id.close);
        assertEquals("+", ((TextView) app.view(R.id.aircraft)).getText().toString());
    }

    @Test
    public void freeTextSubtypeKeptWhenSavedAgain() {
        AppDriver app = FlightlogWalk.flightDetails();
        app.tap(R.id.aircraft);
        app.type(R.id.acft_type, "XY99"); // a subtype of no known type
        app.tap(R.id.btn_positive);
        app.tap(R.id.aircraft);
        // The dialog is reopened and confirmed unchanged, so the subtype has to survive this
        // second save as XY99.
        app.tap(R.id.btn_positive);
        assertEquals("XY99", details().getAircraftSubtype());
    }

    @Test
    public void loggedRegistrationWithoutTypeSuggestedWithoutType() {
        AppDriver app = FlightlogWalk.flightDetails();
        app.tap(R.id.aircraft);
        app.type(R.id.tailsign, "D-ABCD"); // no type
        app.tap(R.id.btn_positive);
        app.tap(R.id.aircraft);
        app.type(R.id.tailsign, "D-ABC");
        // D-ABCD was saved with no type, so its suggestion for the prefix D-ABC must not carry a
        // type name in brackets.
        assertFalse(app.texts(), app.texts().contains("D-ABCD (Airbus"));
    }
}
