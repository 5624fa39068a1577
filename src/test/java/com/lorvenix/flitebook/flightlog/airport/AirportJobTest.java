package com.lorvenix.flitebook.flightlog.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CrewAirportWeatherWalk;
import com.lorvenix.flitebook.start.FlightlogWalk;
import com.lorvenix.flitebook.util.FileUtils;

import io.realm.Realm;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

/** Through the running app: an airport found on the destination tab, its map and layover info. */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AirportJobTest {

    @Test
    public void airportWithMapAndLayoverInfo() {
        AppDriver app = FlightlogWalk.start(null);
        List<Throwable> thrown = AppDriver.recordUncaught();
        FlightlogWalk.addFlight(app, "LH400", "FRA", "JFK", "0800", "1630"); // infos come for the flights' airports
        CrewAirportWeatherWalk.layoverInfosOnCloud();
        app.homeMenu(R.id.update);
        app.menu(R.id.fb__deselect_all);
        app.tap(R.id.update_layover_infos_dlh);
        app.tap(R.id.start_download);
        app.back(); // the download's status page
        app.tab(MainActivity.TAB_DESTINATION_INFO);
        app.menu(R.id.menu_show_all);
        app.type(R.id.search_src_text, "new york");
        assertTrue(app.texts(), app.texts().contains("New York | John F. Kennedy International Airport | United States | JFK | KJFK"));
        app.tap(CrewAirportWeatherWalk.row(app, "JFK"));

        assertTrue(app.texts(), app.texts().contains("New York | United States | JFK / KJFK"));
        MapView map = (MapView) app.view(R.id.map);
        assertEquals("maps_r1", map.getTileProvider().getTileSource().name());
        assertTrue(new File(FileUtils.getDir(app.activity(), "Maps"), "maps_r1.zip").isFile()); // the tiles osmdroid reads
        Marker marker = null;
        for (Overlay o : map.getOverlays()) if (o instanceof Marker) marker = (Marker) o;
        assertEquals(40.6398, marker.getPosition().getLatitude(), 1e-6);
        assertEquals(-73.7789, marker.getPosition().getLongitude(), 1e-6);
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        AppDriver.awaitThreads("org.osmdroid.util.GarbageCollector"); // the tiles' pre-cache the drawing started
        assertEquals("[]", thrown.toString()); // no tile thread fails (the archive's tiles have no URL)

        CrewAirportWeatherWalk.scrollTo(app, "Layover Info LH Passage (Classic)");
        app.tap("Layover Info LH Passage (Classic)");
        assertTrue(app.texts(), app.texts().contains("Hotel | Transport | Money | Tips"));
        app.tap("Transport");
        assertTrue(app.texts(), app.texts().contains("Crew bus from terminal 1, door 4"));
    }

    /** Before any layover info is downloaded, the airports with info list is empty. */
    @Test
    public void airportsWithInfoEmptyBeforeDownload() {
        AppDriver app = FlightlogWalk.start(null);
        app.tab(MainActivity.TAB_DESTINATION_INFO);
        app.menu(R.id.menu_show_all);
        assertTrue(app.texts(), app.texts().contains("| AMS | EHAM"));
        app.menu(R.id.menu_show_with_info);
        assertTrue(app.texts(), !app.texts().contains("| AMS | EHAM"));
    }

    /**
     * An airport page restored while the public data is missing (as before setup downloads it):
     * its screen ends towards the intro, and the page neither crashes nor makes an empty file.
     */
    @Test
    public void airportPageRestoredWithoutDatabases() {
        AppDriver app = FlightlogWalk.start(null);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .replace(R.id.content_container, AirportFragment.newInstance("KJFK", null), AirportFragment.TAG).commit();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle state = new Bundle();
        screen.pause().stop().saveInstanceState(state).destroy();
        for (int i = 0; i < 5 && !app.isEnded(); i++) app.back();
        Realm.deleteRealm(RealmHelper.getPublicDataConfiguration()); // as before the download

        ActivityController<MainActivity> restored = Robolectric.buildActivity(MainActivity.class).create(state);
        assertTrue(restored.get().isFinishing());
        restored.destroy();
        assertTrue(!RealmHelper.hasPublicRealm());
    }
}
