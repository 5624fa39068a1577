package com.lorvenix.flitebook.flightlog.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk;
import com.lorvenix.flitebook.start.StatsExportFinancesWalk.Leg;
import com.lorvenix.flitebook.util.DateUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.RuntimeEnvironment;

/**
 * The statistics page of the home menu: totals its service computes from the logged flights, a
 * cancelled calculation, the detailed statistics.
 */
@RunWith(AppDriver.Runner.class)
public class StatisticsTest {

    private static String text(AppDriver app, int id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    @Test
    public void totalsOfTheLatestYearACancelledCalculationAndTheDetails() {
        AppDriver app = AppDriver.launch(null);
        app.firstRunToMainScreen();
        StatsExportFinancesWalk.logFlights();
        // the page shows the latest year; deadheads count apart
        int year = 0, flights = 0, landings = 0;
        long minutes = 0;
        for (Leg leg : StatsExportFinancesWalk.legs()) year = Math.max(year, leg.offBlock.getYear());
        for (Leg leg : StatsExportFinancesWalk.legs()) {
            if (leg.offBlock.getYear() != year || leg.flightEventType != 0) continue;
            flights++;
            landings += leg.landings;
            minutes += leg.minutes;
        }

        List<Throwable> thrown = AppDriver.recordUncaught();
        app.homeMenu(R.id.statistics);
        assertEquals(String.valueOf(year), text(app, R.id.caption_year));
        assertEquals(String.valueOf(flights), text(app, R.id.flights));
        assertEquals(DateUtil.makeTimeString(minutes * 60000), text(app, R.id.hours));
        assertEquals(String.valueOf(landings), text(app, R.id.landings));
        // kilometres of a route in both directions: 2 x FRA-JFK, 2 x FRA-LHR, 1 x FRA-MUC
        assertEquals("14,026", text(app, R.id.distance));
        MapView map = (MapView) app.view(R.id.map);
        map.getController().setZoom(4.0); // a pinch zooms in past the levels the map archive holds
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
        AppDriver.awaitThreads("org.osmdroid.util.GarbageCollector"); // the tiles' pre-cache the drawing started
        assertEquals("[]", thrown.toString()); // no tile thread fails (the archive's tiles have no URL)

        // cancelled before it analysed the flights: no totals until the page calculates again
        Intent restarted = StatsExportFinancesWalk.cancelCalculation(app);
        assertTrue(StatisticsHelper.areCalculationsAborted());
        assertEquals("0", text(app, R.id.flights));
        assertNotNull(restarted);
        RuntimeEnvironment.getApplication().startService(restarted);
        app.settle();
        assertEquals(String.valueOf(flights), text(app, R.id.flights));

        app.menu(R.id.menu_statistics_details);
        app.expect(StatisticsActivity.class.getName());
        assertNotNull(app.view("Deadhead"));
    }
}
