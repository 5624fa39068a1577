package com.lorvenix.flitebook.start;

import android.view.ViewGroup;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.standin.server.CrewApiService;
import com.lorvenix.standin.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The airline login and download (target/screenshots/airline-download): from the first run to
 * the main screen, the home menu's "download" page; the crew login in the browser, first with a
 * wrong password, then with the right one; the download of roster, flights, crew lists and
 * check-in data, its status and log, the downloaded duties in the flight log; a second download
 * cancelled from the notification while it runs.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirlineDownloadWalk {

    @Test
    public void walk() {
        AppDriver app = AppDriver.launch("airline-download");
        app.firstRunToMainScreen();

        // the home menu's download page: what to fetch
        app.openDownloadPage();
        app.shot("download-selection");
        app.chooseCrewData();
        app.shot("download-selection-chosen");

        // the login; the browser signs in with a wrong password first
        app.tap(R.id.start_download);
        app.shot("login");
        app.tap(R.id.btn_login);
        app.browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", "wrong");
        app.shot("login-refused");
        app.back();

        // again, with the right password; the download starts on its own
        app.tap(R.id.start_download);
        app.tap(R.id.btn_login);
        app.browserSubmit("username", AppDriver.EMPLOYEE_ID, "password", AppDriver.CREW_PASSWORD);
        // the flight log's differences to the airline's data: the airline's landings taken
        app.shot("download-differences");
        for (int i = 0; i < 20 && app.view(R.id.btn_negative) != null; i++) app.tap(R.id.btn_negative);
        app.shot("download-complete");
        app.tap(R.id.show_log);
        app.shot("download-log");
        app.back();
        app.back();
        app.shot("back-at-main");
        app.tap(((ViewGroup) app.view(R.id.tab_container)).getChildAt(MainActivity.TAB_FLIGHTLOG));
        app.shot("flightlog");

        // a download cancelled from its notification while it waits for check-in data
        CrewApiService api = (CrewApiService) LocalServer.service("api.lufthansa.com");
        api.hold("COMMON_CHECK_IN_TIMES");
        app.openDownloadPage().chooseCrewData();
        app.pauseWhen(() -> api.waiting() > 0).tap(R.id.start_download);
        app.shot("download-running");
        ApiClient client = Flitebook.getApiClient(app.activity());
        app.pauseWhen(client::isDownloadAborted).tapNotificationAction(app.activity().getString(R.string.cancel));
        api.release();
        app.pauseWhen(null).settle();
        app.shot("download-cancelled");
        app.back();

        // settings: the home button reopens the last page, here the download page
        ViewGroup tabs = (ViewGroup) app.view(R.id.tab_container);
        app.tap(tabs.getChildAt(MainActivity.TAB_HOME)).tap(R.id.settings).tap(R.id.general_box).tap(R.id.home_button_box);
        app.tap(R.string.home_button_reopen_page);
        app.shot("settings-home-button");
        app.openDownloadPage();
        app.tap(tabs.getChildAt(MainActivity.TAB_FLIGHTLOG)).tap(tabs.getChildAt(MainActivity.TAB_HOME));
        app.shot("home-reopens-download");
    }
}
