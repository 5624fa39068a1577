/*
 * Runs the app's start through AppDriver from a launch without a profile: the intro with its user
 * data and public data download pages, the main screen and the PIN lock. Which activity is in
 * front is checked by class name through expect. The public data tests swap CloudHttpClient's
 * singleton, by reflection, for a copy with an OkHttp interceptor added. The interceptor either
 * rewrites the get_public_data JSON reply before the app reads it or blocks the public data file
 * request on a semaphore. The PIN test turns on PIN protection in the settings, leaves the app and
 * launches it again from the launcher.
 */
package com.lorvenix.flitebook.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.cloud.CloudHttpClient;
import com.lorvenix.flitebook.flightlog.FlightlogFragment;
import com.lorvenix.flitebook.start.AppDriver;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.Semaphore;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The start as Android runs it: launcher, intro with its checks, main screen, PIN lock.
 */
@RunWith(AppDriver.Runner.class)
public class StartTest {

    /**
     * Activity class names are kept as strings for expect, which compares them with the activity
     * in front.
     */
    private static final String INTRO = "com.lorvenix.flitebook.intro.IntroActivity";
    private static final String MAIN = "com.lorvenix.flitebook.base.MainActivity";
    private static final String PIN_LOCK = "com.lorvenix.flitebook.util.PinLockActivity";

    @Test
    public void firstRunLandsInTheIntroAndThenOnTheFlightLog() {
        // A launch without a profile starts as a first run, so the intro comes first.
        AppDriver app = AppDriver.launch(null);
        app.expect(INTRO);

        app.firstRunToMainScreen();

        app.expect(MAIN);
        FragmentActivity main = (FragmentActivity) app.activity();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_container) instanceof FlightlogFragment);
        // The flight log must be both the content fragment and the selected bottom tab.
        assertEquals(MainActivity.TAB_FLIGHTLOG, ((MainActivity) main).mBottomNavigation.getCurrentSelectedPosition());
    }

    @Test
    public void introRefusesUserDataWithoutAName() {
        AppDriver app = AppDriver.launch(null);
        app.introUntil("UserDataFragment");

        // An empty first name with a last name must be refused by the save.
        app.fillUserData("", "Berg");
        app.tap(R.id.save);

        assertEquals(app.activity().getString(R.string.profile_required_item_message, app.activity().getString(R.string.profile_firstname)),
                app.toast());
        // The done button stays hidden while the user data is not saved.
        assertFalse(app.isShown(R.id.done));

        app.type(R.id.first_name, "Anna");
        app.tap(R.id.save);
        // After a valid save, the save button's own text changes to profile_saved.
        assertEquals(app.activity().getString(R.string.profile_saved), ((TextView) app.view(R.id.save)).getText().toString());
        app.tap(R.id.done);
        app.expect(MAIN);
    }

    /** The server's reply without the backup password ends the download as failed, not as done. */
    @Test
    public void introRefusesPublicDataWithoutPassword() throws Exception {
        AppDriver app = AppDriver.launch(null);
        app.introUntil("DownloadPublicDataFragment");
        // The backup password in the reply is made empty; the app reports an invalid employee id
        // and keeps the next button hidden.
        editPublicDataReply(reply -> reply.put("backup", ""));
        download(app);
        assertEquals(app.activity().getString(R.string.invalid_x, app.activity().getString(R.string.profile_employee_id)), app.toast());
        assertFalse(app.isShown(R.id.next));
    }

    /** An empty map file name (no map update) downloads the public data alone. */
    @Test
    public void introDownloadsPublicDataWithoutMapUpdate() throws Exception {
        AppDriver app = AppDriver.launch(null);
        app.introUntil("DownloadPublicDataFragment");
        // The reply's map file name is made empty; the download must still end with the next
        // button shown.
        editPublicDataReply(reply -> reply.getJSONObject("map").put("file", ""));
        download(app);
        assertTrue(app.isShown(R.id.next));
    }

    /** The download's end reaches the page recreated (e.g. turned) while it ran. */
    @Test
    public void introDownloadEndsOnThePageRecreatedMeanwhile() throws Exception {
        AppDriver app = AppDriver.launch(null);
        app.introUntil("DownloadPublicDataFragment");
        // With no permits, the first acquire blocks the request until release.
        Semaphore held = new Semaphore(0);
        intercept(chain -> {
            if (chain.request().url().pathSegments().contains("public_data")) held.acquireUninterruptibly(); // the public data file
            return chain.proceed(chain.request());
        });
        // The driver pauses once the download thread waits on the semaphore, so the tap returns
        // while the download is still open.
        download(app.pauseWhen(held::hasQueuedThreads));
        app.activity().recreate();
        app.settle(); // the page is recreated while the download still waits
        // The held request proceeds only after the page was recreated, so its result reaches the
        // new page.
        held.release();
        app.pauseWhen(null).settle();
        // The cancel button's text then reports the download as successful.
        assertEquals(app.activity().getString(R.string.x_successful, app.activity().getString(R.string.download)),
                ((TextView) app.view(R.id.cancel)).getText().toString());
    }

    private static void download(AppDriver app) {
        // Picks the test airline, types the employee id and starts the download.
        app.tap(R.id.airline).tap(AppDriver.AIRLINE).type(R.id.employee_id, AppDriver.EMPLOYEE_ID).tap(R.id.download);
    }

    /** The cloud client's calls go through this interceptor. */
    private static void intercept(Interceptor interceptor) throws Exception {
        // The copy is built from the current client with newBuilder, so an interceptor added
        // earlier stays in it and the new one is added after it.
        Field client = CloudHttpClient.class.getDeclaredField("mInstance");
        client.setAccessible(true);
        client.set(null, CloudHttpClient.getInstance().newBuilder().addInterceptor(interceptor).build());
    }

    /**
     * Unlike java.util.function types, this lets the edit throw JSONException.
     */
    private interface Edit {
        void apply(JSONObject reply) throws JSONException;
    }

    /** The server's get_public_data reply reaches the app as edited here. */
    private static void editPublicDataReply(Edit edit) throws Exception {
        intercept(chain -> {
            Response response = chain.proceed(chain.request());
            // Any other request's response passes through unchanged.
            if (!"get_public_data".equals(chain.request().url().queryParameter("action"))) return response;
            try {
                // The body can be read only once, so a new body is built from the edited JSON.
                JSONObject reply = new JSONObject(response.body().string());
                edit.apply(reply);
                // The new body keeps the original content type.
                return response.newBuilder().body(ResponseBody.create(response.body().contentType(), reply.toString())).build();
            } catch (JSONException e) {
                // Interceptor.intercept may throw only IOException, so a JSON error is wrapped in
                // one.
                throw new IOException(e);
            }
        });
    }

    @Test
    public void pinLockLetsInTheRightPinOnly() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        // settings, privacy: protect the app with the PIN set in the intro
        app.homeMenu(R.id.settings).tap(R.id.privacy_box).tap(R.id.pin_protect_box);
        // Up to five backs, stopping as soon as the app has ended.
        for (int i = 0; i < 5 && !app.isEnded(); i++) app.back(); // out of the app

        app.launchApp();
        app.expect(PIN_LOCK);
        // A wrong PIN keeps the lock screen, with pin_wrong as its title.
        app.typePin("0000");
        app.expect(PIN_LOCK);
        assertEquals(app.activity().getString(R.string.pin_wrong), ((TextView) app.view(R.id.pin_title)).getText().toString());

        app.typePin(AppDriver.PIN);
        app.expect(MAIN);
    }
}
