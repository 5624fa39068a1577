package com.lorvenix.flitebook.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.DataCollector;
import com.lorvenix.flitebook.base.MainActivity;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Weather;
import com.lorvenix.flitebook.start.AppDriver;
import com.lorvenix.flitebook.start.CrewAirportWeatherWalk;
import com.lorvenix.flitebook.start.FlightlogWalk;
import com.lorvenix.flitebook.util.AstroHelper;

import io.realm.Realm;

import okhttp3.OkHttpClient;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * An airport's weather and sun times through the running app, and what they
 * rest on: the weather calls and the sun computation.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeatherJobsTest {

    private static AppDriver airportJfk() {
        return airport("new york", "JFK");
    }

    /** Opens the airport page of the airport found by this search and shown with this code. */
    private static AppDriver airport(String search, String code) {
        AppDriver app = FlightlogWalk.start(null);
        app.tab(MainActivity.TAB_DESTINATION_INFO);
        app.menu(R.id.menu_show_all);
        app.type(R.id.search_src_text, search);
        app.tap(CrewAirportWeatherWalk.row(app, code));
        return app;
    }

    private static Weather weather(String icao) {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            Weather w = realm.where(Weather.class).equalTo("icao", icao).findFirst();
            return w == null ? null : realm.copyFromRealm(w);
        } finally {
            realm.close();
        }
    }

    /** METARs and TAF fetched and shown (TAF by change group); the decoded current weather. */
    @Test
    public void metarAndTafShown() throws Exception {
        AppDriver app = airportJfk();
        app.tap(R.id.more_weather);
        app.swipe(app.view(R.id.swipe_refresh_layout), 0, 3000);
        String metar = ((TextView) app.view(R.id.metar)).getText().toString();
        assertTrue(metar, metar.matches("KJFK \\d{6}Z 31015G22KT 10SM FEW050 M03/M14 A3032 RMK AO2 SLP267"));
        assertTrue(app.texts(), ((TextView) app.view(R.id.metar_history)).getText().toString().startsWith("KJFK "));
        String[] taf = ((TextView) app.view(R.id.taf)).getText().toString().split("\n");
        assertEquals(3, taf.length);
        assertTrue(taf[1], taf[1].matches("FM\\d{6} 30010KT P6SM SKC "));
        Weather stored = weather("KJFK");
        assertEquals(2, new JSONArray(stored.getMetar()).length());
        assertTrue(stored.getTaf(), stored.getTaf().startsWith("TAF KJFK"));

        app.back();
        app.tap(R.id.more_weather);
        assertTrue(app.texts(), app.texts().contains("-3° | Few Clouds"));
        assertEquals("310° 8 m/s", ((TextView) app.view(R.id.wind)).getText().toString());

        // a TAF from the last day of January into February 1st, fetched and read on the 1st, is current
        app.back();
        final long fetched = new DateTime(2026, 2, 1, 6, 0, DateTimeZone.UTC).getMillis();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    Weather w = r.where(Weather.class).equalTo("icao", "KJFK").findFirst();
                    w.withTaf("TAF KJFK 311720Z 3118/0124 31015KT P6SM FEW050 FM010600 30010KT P6SM SKC");
                    w.withTafTime(fetched);
                }
            });
        } finally {
            realm.close();
        }
        DateTimeUtils.setCurrentMillisFixed(fetched + 3600000);
        try {
            app.tap(R.id.more_weather);
            assertEquals(View.GONE, app.view(R.id.taf_expired).getVisibility());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    /** A station the service has no reports for: its code comes back and nothing is stored. */
    @Test
    public void weatherOfAStationWithoutReports() {
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            DataCollector collector = DataCollector.get(RuntimeEnvironment.getApplication(), realm);
            OkHttpClient client = new OkHttpClient();
            assertEquals(404, collector.loadMetar(realm, "KLAX", client).getCode());
            assertEquals(404, collector.getWeatherActual(realm, "KLAX", "en", client).getCode());
            assertEquals(0, realm.where(Weather.class).count());
            assertEquals(200, collector.loadTaf(realm, "EDDM", client).getCode());
            Weather munich = realm.where(Weather.class).equalTo("icao", "EDDM").findFirst();
            assertTrue(munich.getTaf(), munich.getTaf().startsWith("TAF EDDM "));
            assertNull(munich.getMetar());
        } finally {
            realm.close();
        }
    }

    /** The airport's sun and moon times for a chosen date, in local time. */
    @Test
    public void sunTimesForADate() {
        AppDriver app = airportJfk();
        app.tap(R.id.astro_box);
        app.tap(R.id.title_box);
        app.pickDate(R.id.datepicker, 2026, 6, 21);
        app.tap(R.string.go);
        app.tap(R.id.btnLT);
        String shown = app.texts();
        assertTrue(shown, shown.matches("(?s).*21\\.06\\.2026.*Sunrise \\| 05:2[3-7] \\|.*Sunset \\| 20:(29|3[0-3]) \\|.*"));

        // west of UTC, in local time, a chosen date shows its own sunrise, not the day before's
        app.tap(R.id.title_box);
        app.pickDate(R.id.datepicker, 2026, 3, 20);
        app.tap(R.string.go);
        AstroHelper jfk = new AstroHelper(2026, 3, 20, 0, 0, 0, -73.7789, 40.6398);
        jfk.calcSunAndMoon();
        String sunrise = AstroHelper.getTime(jfk.sunRise).withZone(DateTimeZone.forID("America/New_York")).toString("HH:mm");
        assertTrue(app.texts(), app.texts().contains("Sunrise | " + sunrise + " |"));
    }

    /**
     * East of UTC: the sun times open on the airport's date of today; in UTC a sunrise on
     * the airport's next day is marked "+", not "-1".
     */
    @Test
    public void sunTimesOpenOnTheAirportsToday() {
        AppDriver app = airport("tokyo", "NRT");
        app.tap(R.id.astro_box);
        assertEquals(new DateTime(DateTimeZone.forID("Asia/Tokyo")).toString("EE dd.MM.yyyy"),
                ((TextView) app.view(R.id.date)).getText().toString());

        app.tap(R.id.btnUTC);
        // Narita's sunrise (04:20 to 06:50 local) is the evening before in UTC: the first one after
        // the selected day's UTC midnight is on the next local day
        String sunrise = ((TextView) app.view(R.id.sunrise)).getText().toString();
        assertTrue(sunrise, sunrise.matches("(19|2[01]):\\d\\d\\+"));
    }

    /**
     * Frankfurt at midsummer in UTC: the astronomical twilight, which does not end that night,
     * shows no time, and the rows after it show the day's own times.
     */
    @Test
    public void sunTimesOfADayWithoutAstronomicalTwilight() {
        AppDriver app = airport("frankfurt", "FRA");
        app.tap(R.id.astro_box);
        app.tap(R.id.title_box);
        app.pickDate(R.id.datepicker, 2026, 6, 21);
        app.tap(R.string.go);
        app.tap(R.id.btnUTC);
        AstroHelper frankfurt = new AstroHelper(2026, 6, 21, 0, 0, 0, 8.5706, 50.0333);
        frankfurt.setTwilight(AstroHelper.TWILIGHT.TWILIGHT_CIVIL);
        frankfurt.calcSunAndMoon();
        assertEquals("", ((TextView) app.view(R.id.begin_astro_twilight)).getText().toString());
        assertEquals(AstroHelper.getTime(frankfurt.sunRise).toString("HH:mm"),
                ((TextView) app.view(R.id.begin_civil_twilight)).getText().toString());
    }

    /** Sunrise and sunset to the minute; twilights that do not happen in the polar night. */
    @Test
    public void sunEvents() {
        AstroHelper frankfurt = new AstroHelper(2020, 6, 21, 0, 0, 0, 8.5706, 50.0333);
        frankfurt.calcSunAndMoon();
        assertMinutes(3 * 60 + 16, AstroHelper.getTime(frankfurt.sunRise));
        assertMinutes(19 * 60 + 39, AstroHelper.getTime(frankfurt.sunSet));
        frankfurt.setTwilight(AstroHelper.TWILIGHT.TWILIGHT_CIVIL);
        frankfurt.calcSunAndMoon();
        assertMinutes(2 * 60 + 32, AstroHelper.getTime(frankfurt.sunRise)); // civil dawn before sunrise

        AstroHelper longyearbyen = new AstroHelper(2020, 12, 21, 0, 0, 0, 15.4655, 78.2464);
        longyearbyen.calcSunAndMoon();
        assertNull(AstroHelper.getTime(longyearbyen.sunRise));
        longyearbyen.setTwilight(AstroHelper.TWILIGHT.TWILIGHT_CIVIL);
        longyearbyen.calcSunAndMoon();
        assertNull(AstroHelper.getTime(longyearbyen.sunSet));
        longyearbyen.setTwilight(AstroHelper.TWILIGHT.TWILIGHT_NAUTICAL);
        longyearbyen.calcSunAndMoon();
        assertMinutes(10 * 60 + 2, AstroHelper.getTime(longyearbyen.sunRise));
    }

    private static void assertMinutes(int expected, DateTime time) {
        DateTime utc = time.withZone(DateTimeZone.UTC);
        int minutes = utc.getHourOfDay() * 60 + utc.getMinuteOfHour();
        assertTrue(time + " is not about " + expected / 60 + ":" + expected % 60, Math.abs(minutes - expected) <= 3);
    }
}
