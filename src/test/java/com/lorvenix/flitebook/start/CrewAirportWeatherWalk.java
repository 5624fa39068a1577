package com.lorvenix.flitebook.start;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.widgets.BottomNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * Part D from the start: crew of a flight, crew members, aircraft, airports and destination info,
 * weather and astro, each as a person reaches it. Screenshots in target/screenshots/partD.
 * Not part of the default test run.
 */
@RunWith(AppDriver.Runner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrewAirportWeatherWalk {

    @Test
    public void walk() {
        AppDriver app = AppDriver.launch("partD");
        app.firstRunToMainScreen();

        // Job 4: destination info tab, all airports, search, an airport with its map
        app.tap(((BottomNavigation) app.view(R.id.bottom_navigation)).getTab(3));
        app.shot("destinations");
        app.menu(R.id.menu_show_all);
        app.type(R.id.search_src_text, "FRA");
        app.shot("destinations-search");
        app.tap("Frankfurt");
        app.shot("airport-fra");

        // Job 5: the airport's weather, pulled down to load it from the weather server
        app.tap(R.id.more_weather);
        app.expect("com.lorvenix.flitebook.weather.WeatherActivity");
        app.shot("weather-empty");
        app.swipe(app.view(R.id.swipe_refresh_layout), 0, 3000);
        app.shot("weather-fra");
        app.back();
        app.shot("airport-fra-weather");
        app.tap(R.id.more_weather);
        app.shot("weather-fra-reopened");
        app.back();

        // Job 6: sun and moon of the airport, the next day, in local time
        app.tap(R.id.astro_box);
        app.shot("astro-fra");
        app.tap(R.id.next);
        app.tap(R.id.btnLT);
        app.shot("astro-fra-next-day-lt");
    }
}
