/*
 * Drives the app through its airline login and crew data download on the download page, with
 * AppDriver tapping the screens and a local server answering the airline's requests. The login
 * test walks a refused password, a successful login and a refresh of an access token the server no
 * longer knows, checking the status line and the client's token state after each. The download
 * test checks the events stored in Realm after a full download and a flight log entry, then starts
 * a second download, holds one server request and cancels the download from its notification. The
 * second download must end as aborted without asking for further data.
 */
package com.lorvenix.flitebook.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.airlines.dlh.DLH_ApiClient;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.util.EventType;
import com.lorvenix.standin.server.CrewApiService;
import com.lorvenix.standin.server.LocalServer;
import com.lorvenix.standin.server.Received;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The airline login (OAuth in the browser) and the crew data download, from the home menu. */
@RunWith(AppDriver.Runner.class)
public class AirlineDownloadTest {

    /**
     * The app-wide API client is cast to DLH_ApiClient; the cast throws ClassCastException if the
     * client is of another type.
     */
    private static DLH_ApiClient client(AppDriver app) {
        return (DLH_ApiClient) Flitebook.getApiClient(app.activity());
    }

    /**
     * The status line is read as plain text, the value each assertion compares with a formatted
     * string resource.
     */
    private static String status(AppDriver app) {
        return ((TextView) app.view(R.id.status)).getText().toString();
    }

    /** A wrong password is refused; the right one signs in; an expired access token is refreshed. */
    @Test
    public void login() {
        AppDriver app = AppDriver.launch("test-login").firstRunToMainScreen().openDownloadPage();
        app.tap(R.id.update_duty_events).tap(R.id.start_download);
        // With no login yet, the download stops at once and reports not logged in.
        assertEquals(app.activity().getString(R.string.not_logged_in), status(app));

        app.tap(R.id.btn_login).browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", "wrong");
        // The server's OAuth error code, access_denied, reaches the status line through the
        // an_error_occured format.
        assertEquals(app.activity().getString(R.string.an_error_occured, "access_denied"), status(app));
        assertFalse(client(app).isLoggedIn());

        // Back returns to the download page, so the download and then the login are started again
        // from there.
        app.back().tap(R.id.start_download).tap(R.id.btn_login)
                .browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", AppDriver.CREW_PASSWORD);
        assertEquals(app.activity().getString(R.string.xy_update_completed, "Download"), status(app));
        assertTrue(client(app).isLoggedIn());

        // the server no longer knows the access token: the refresh token gets a new one
        client(app).setAccessToken("expired");
        // The old refresh token is kept to show below that the refresh replaces it as well as the
        // access token.
        String refreshToken = client(app).getCrewApiToken().getRefreshToken();
        app.back().tap(R.id.start_download);
        assertEquals(app.activity().getString(R.string.xy_update_completed, "Download"), status(app));
        assertNotEquals("expired", client(app).getCrewApiToken().getAccessToken());
        assertNotEquals(refreshToken, client(app).getCrewApiToken().getRefreshToken());
    }

    /** Roster, flight data, crew lists and check-in data stored as events; a download cancelled. */
    @Test
    public void download() {
        // Each launch name gives the test its own app data; chooseCrewData picks the crew data
        // download before starting.
        AppDriver app = AppDriver.launch("test-download").firstRunToMainScreen().openDownloadPage().chooseCrewData();
        app.tap(R.id.start_download).tap(R.id.btn_login)
                .browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", AppDriver.CREW_PASSWORD);
        // Up to 20 prompts are dismissed by their negative button; the bound ends the loop even if
        // prompts keep coming.
        for (int i = 0; i < 20 && app.view(R.id.btn_negative) != null; i++) app.tap(R.id.btn_negative);
        assertEquals(app.activity().getString(R.string.xy_update_completed, "Download"), status(app));

        // The finally block closes the Realm even when an assertion fails.
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // last month's LH400 (crew_api.txt): flown, with crew, actual times and the landing
            Event past = realm.where(Event.class).equalTo("title", "LH400").sort("startTimeSked").findFirst();
            assertEquals("EDDF", past.getRawLocation());
            assertEquals("D-ABYA", past.getTailsign());
            assertEquals(6, past.getCrewMembers().size());
            // The actual start is 7 minutes after the scheduled one: 7 * 60 * 1000 = 420000 ms.
            assertEquals(7 * 60 * 1000, past.getStartTimeActual() - past.getStartTimeSked());
            assertEquals(1, past.getLandingCount());
            // next month's LH796: briefing and its room from the check-in data
            Event next = realm.where(Event.class).equalTo("title", "LH796").findFirst();
            // The briefing is 90 minutes before the scheduled start: 90 * 60 * 1000 = 5400000 ms.
            assertEquals(90 * 60 * 1000, next.getStartTimeSked() - next.getBriefingTime());
            assertEquals("B13", next.getBriefingRoom());
            assertTrue(realm.where(Event.class).equalTo("type", EventType.VACATION).count() >= 5); // vacation days
        } finally {
            realm.close();
        }
        app.back();
        // The flight log tab is reached by its index among the tab container's children.
        app.tap(((ViewGroup) app.view(R.id.tab_container)).getChildAt(MainActivity.TAB_FLIGHTLOG));
        assertNotNull(app.view("LH"));

        // a second download, cancelled from its notification while check-in data is on its way
        CrewApiService api = (CrewApiService) LocalServer.service("api.lufthansa.com");
        // The server keeps COMMON_CHECK_IN_TIMES requests unanswered until release, so the
        // download is still running when it is cancelled.
        api.hold("COMMON_CHECK_IN_TIMES");
        app.openDownloadPage().pauseWhen(() -> api.waiting() > 0).tap(R.id.start_download);
        // Requests recorded up to here are dropped, so the check below sees only those made from
        // the cancel on.
        LocalServer.clearReceived();
        // The notification's cancel action is tapped, and the driver pauses once the client
        // reports the download aborted.
        app.pauseWhen(client(app)::isDownloadAborted).tapNotificationAction(app.activity().getString(R.string.cancel));
        // The held check-in request is answered only after the cancel, so its reply reaches a
        // download already aborted.
        api.release();
        app.pauseWhen(null).settle();
        assertEquals(app.activity().getString(R.string.xy_update_aborted, "Download"), status(app));
        // No flight leg details may be requested after the cancel; each request's text is the
        // failure message.
        for (Received r : LocalServer.received()) assertFalse(r.toString(), r.toString().contains("FLIGHT_LEG_DETAILS"));
        assertTrue(client(app).getRequestQueue().isEmpty());
    }
}
