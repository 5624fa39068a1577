/*
 * Starts weather downloads for station identifiers and turns raw weather codes and condition
 * phrases into display values. Actual-weather downloads go through a tagged fragment in a
 * FragmentManager, and an already attached fragment is reused. The three update methods each put
 * one WeatherRequest per station into a single WEATHER-typed DataRequestPackage, queue it on the
 * ApiClient and start queue processing. Which parts a request asks for depends on the method
 * called and, in updateWeather, on a stored preference. The static helpers convert Celsius to
 * rounded Fahrenheit and map condition codes to icon resource names, and getDescriptionString
 * replaces English condition phrases with German ones.
 */
package com.lorvenix.flitebook.weather;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.api.ApiClient;
import com.lorvenix.flitebook.api.models.DataRequestPackage;
import com.lorvenix.flitebook.api.models.request.DataRequestType;
import com.lorvenix.flitebook.api.models.request.WeatherRequest;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.util.PreferenceHelper;
import com.lorvenix.flitebook.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state besides the context, so an instance can be created wherever a context is
 * available; nothing here caches results or tracks requests that are in flight.
 */
public class WeatherHandler {

    /**
     * Kept for the object's lifetime and handed to Flitebook.getApiClient and
     * PreferenceHelper.getInstance on each update call; it is not final, but nothing in this class
     * reassigns it after the constructor.
     */
    private Context mContext;
    /**
     * A static final String with a constant initializer is a compile-time constant, so Java
     * inlines its value into every class that reads it; changing it takes effect in those classes
     * only after they are recompiled.
     */
    public static final String DARKSKY_API_KEY = "YOUR_DARKSKY_API_KEY";
    /**
     * The same inlining applies: a caller built against an earlier value keeps that value until it
     * is compiled again.
     */
    public static final String OWM_API_KEY = "YOUR_OWM_API_KEY";

    /**
     * Stores the context as given, with no null check here, so a null context is only noticed, if
     * at all, by the code it is later passed to.
     */
    public WeatherHandler(Context context) {
        mContext = context;
    }

    /**
     * Varargs, so callers may pass zero or more identifiers or an existing array; with no
     * arguments icaos is an empty array, not null, and it is still forwarded either to the found
     * fragment or to newInstance.
     */
    public void downloadActualWeather(FragmentManager manager, String... icaos) {
        // The lookup by TAG lets a later call hand its stations to a fragment added by an earlier
        // call instead of adding a second one; if some other fragment type were registered under
        // this tag, the cast would throw ClassCastException.
        WxActualDownloadFragment fragment = (WxActualDownloadFragment) manager.findFragmentByTag(WxActualDownloadFragment.TAG);

        if (fragment != null) {
            // Existing fragment: the stations are passed through addStations and no fragment
            // transaction is made.
            fragment.addStations(icaos);
        } else {
            // No fragment is registered under the tag yet, so a new one is created already holding
            // these stations.
            WxActualDownloadFragment fragment1 = WxActualDownloadFragment.newInstance(icaos);
            // add(fragment, tag) attaches the fragment without a container view, and the tag is
            // what the lookup above matches on later calls. commitAllowingStateLoss lets the
            // commit go through even after the host has saved its state, where a plain commit
            // would throw, and the cost is that the transaction can be lost if that saved state is
            // restored. The commit is scheduled on the main thread rather than run immediately.
            manager.beginTransaction().add(fragment1, WxActualDownloadFragment.TAG).commitAllowingStateLoss();
        }
    }

    /**
     * Requests only the actual weather for the given stations.
     * To also update forecast and aviation weather (METAR and TAF), use 'updateWeather(ArrayList<String> icaos)' instead.
     * @param icaos station identifiers
     */
    public void updateActualWeather(ArrayList<String> icaos) {
        // The client is fetched on every call instead of being held in a field, so each call uses
        // whatever Flitebook returns for this context at that moment.
        ApiClient client = Flitebook.getApiClient(mContext);
        // One package collects every station, so all of them are queued together as one unit.
        DataRequestPackage requestPackage = new DataRequestPackage(DataRequestType.WEATHER);
        // One request per list entry, in list order; duplicates are not filtered here, and a null
        // list throws NullPointerException at the for-each.
        for (String icao: icaos) {
            WeatherRequest request = new WeatherRequest(icao);
            // Only the actual-weather flag is set; updateWeather sets this and further flags on
            // the same kind of request.
            request.withActual();
            requestPackage.add(request);
        }
        // When the package reports no entries, as after an empty list, nothing is queued and
        // processing is not started, so the call leaves the client untouched.
        if (requestPackage.getSize() > 0) {
            client.addRequestPackage(requestPackage);
            // Runs after addRequestPackage, so the new package is already in the queue when
            // processing is started.
            client.processRequestQueue();
        }
    }

    /**
     * Same flow as updateActualWeather, but the only flag set on each request is the forecast one.
     */
    public void updateForecastWeather(ArrayList<String> icaos) {
        ApiClient client = Flitebook.getApiClient(mContext);
        // A fresh package on each call, so forecast requests are never mixed into a package built
        // by another update method.
        DataRequestPackage requestPackage = new DataRequestPackage(DataRequestType.WEATHER);
        for (String icao: icaos) {
            WeatherRequest request = new WeatherRequest(icao);
            request.withForecast();
            requestPackage.add(request);
        }
        // Same empty-package guard as in updateActualWeather: nothing is queued and processing is
        // not started when no request was added.
        if (requestPackage.getSize() > 0) {
            client.addRequestPackage(requestPackage);
            client.processRequestQueue();
        }
    }

    /**
     * Full refresh: each station gets one request carrying both actual and forecast weather, plus
     * the aviation parts when the preference allows them.
     */
    public void updateWeather(ArrayList<String> icaos) {
        ApiClient client = Flitebook.getApiClient(mContext);
        // Read once per call, before the loop, so every station in this package gets the same
        // choice; the default true applies when the preference was never stored, so the aviation
        // parts are requested unless the user turned them off.
        boolean showAviationWeather = PreferenceHelper.getInstance(mContext).getBoolean(R.string.pref_show_aviation_weather, true);
        DataRequestPackage requestPackage = new DataRequestPackage(DataRequestType.WEATHER);
        for (String icao: icaos) {
            WeatherRequest request = new WeatherRequest(icao);
            request.withActual();
            request.withForecast();
            // Both aviation flags are set together; this method gives no way to ask for one of
            // them without the other.
            if (showAviationWeather) {
                request.withMetar();
                request.withTaf();
            }
            // Added only after all flags are set, so every request entering the package is already
            // fully configured.
            requestPackage.add(request);
        }
        // Same empty-package guard as the other update methods.
        if (requestPackage.getSize() > 0) {
            client.addRequestPackage(requestPackage);
            client.processRequestQueue();
        }
    }

    /**
     * Computes F = C × 9/5 + 32 in double arithmetic and rounds to the nearest whole degree.
     * Example: 21.5 gives 38.7 + 32 = 70.7, returned as 71; -40 returns -40.
     */
    public static int toFarenheit(double tempCelsius) {
        double tempFahrenheit = tempCelsius * 9.0 / 5.0 + 32.0;
        // Math.round rounds halves toward positive infinity: -17.5 gives 0.5 and returns 1, while
        // -22.5 gives -8.5 and returns -8. Math.round(NaN) is 0, and the cast to int keeps only
        // the low 32 bits of the long result, which matters only far outside realistic
        // temperatures.
        return (int) Math.round(tempFahrenheit);
    }

    /**
     * Looks the code up in a table keyed by numeric codes written as strings and returns an icon
     * resource name, or null when the code has no entry. Keys must match exactly, so "0800" or "
     * 800" find nothing even though they parse as 800, and callers holding an int need
     * String.valueOf first. Several codes share one name: "500" through "504" all yield wic_rain,
     * while "511" yields wic_rain_mix.
     */
    public static String getOwmIconString(String code) {
        // The map is local and rebuilt on every call, so nothing is shared between calls or
        // threads; HashMap.get also accepts a null code and simply returns null.
        Map<String, String> iconCodes = new HashMap<>();
        // Codes with the same leading digit mostly share an icon, but not always: in this 2xx
        // block, 211, 212 and 221 give wic_thunderstorm, and every other listed 2xx code gives
        // wic_storm_showers.
        iconCodes.put("200", "wic_storm_showers");
        iconCodes.put("201", "wic_storm_showers");
        iconCodes.put("202", "wic_storm_showers");
        iconCodes.put("210", "wic_storm_showers");
        iconCodes.put("211", "wic_thunderstorm");
        iconCodes.put("212", "wic_thunderstorm");
        iconCodes.put("221", "wic_thunderstorm");
        iconCodes.put("230", "wic_storm_showers");
        iconCodes.put("231", "wic_storm_showers");
        iconCodes.put("232", "wic_storm_showers");
        // All nine listed 3xx codes give the same icon, but a 3xx code that is not listed, such as
        // "303", still returns null.
        iconCodes.put("300", "wic_sprinkle");
        iconCodes.put("301", "wic_sprinkle");
        iconCodes.put("302", "wic_sprinkle");
        iconCodes.put("310", "wic_sprinkle");
        iconCodes.put("311", "wic_sprinkle");
        iconCodes.put("312", "wic_sprinkle");
        iconCodes.put("313", "wic_sprinkle");
        iconCodes.put("314", "wic_sprinkle");
        iconCodes.put("321", "wic_sprinkle");
        iconCodes.put("500", "wic_rain");
        iconCodes.put("501", "wic_rain");
        iconCodes.put("502", "wic_rain");
        iconCodes.put("503", "wic_rain");
        iconCodes.put("504", "wic_rain");
        // 511 is the only 5xx key that gives wic_rain_mix; 520 to 522 and 531 give wic_showers
        // instead.
        iconCodes.put("511", "wic_rain_mix");
        iconCodes.put("520", "wic_showers");
        iconCodes.put("521", "wic_showers");
        iconCodes.put("522", "wic_showers");
        iconCodes.put("531", "wic_showers");
        iconCodes.put("600", "wic_snow");
        iconCodes.put("601", "wic_snow");
        iconCodes.put("602", "wic_snow");
        // In the 6xx block, 611 and 612 give wic_sleet, and 615 through 622 give wic_rain_mix
        // rather than a snow icon.
        iconCodes.put("611", "wic_sleet");
        iconCodes.put("612", "wic_sleet");
        iconCodes.put("615", "wic_rain_mix");
        iconCodes.put("616", "wic_rain_mix");
        iconCodes.put("620", "wic_rain_mix");
        iconCodes.put("621", "wic_rain_mix");
        iconCodes.put("622", "wic_rain_mix");
        // 701 reuses wic_sprinkle from the 3xx block, and 731 and 751 share wic_cloudy_gusts;
        // every other 7xx key has an icon of its own.
        iconCodes.put("701", "wic_sprinkle");
        iconCodes.put("711", "wic_smoke");
        iconCodes.put("721", "wic_day_haze");
        iconCodes.put("731", "wic_cloudy_gusts");
        iconCodes.put("741", "wic_fog");
        iconCodes.put("751", "wic_cloudy_gusts");
        iconCodes.put("761", "wic_dust");
        iconCodes.put("762", "wic_smog");
        iconCodes.put("771", "wic_day_windy");
        iconCodes.put("781", "wic_tornado");
        // 800 and 951 are the only keys giving wic_day_sunny; 801 through 804 all collapse into
        // wic_cloudy.
        iconCodes.put("800", "wic_day_sunny");
        iconCodes.put("801", "wic_cloudy");
        iconCodes.put("802", "wic_cloudy");
        iconCodes.put("803", "wic_cloudy");
        iconCodes.put("804", "wic_cloudy");
        // 900 gives wic_tornado, the same name as 781, so one icon can come from two different
        // code ranges.
        iconCodes.put("900", "wic_tornado");
        iconCodes.put("901", "wic_hurricane");
        iconCodes.put("902", "wic_hurricane");
        iconCodes.put("903", "wic_snowflake_cold");
        iconCodes.put("904", "wic_hot");
        iconCodes.put("905", "wic_windy");
        iconCodes.put("906", "wic_hail");
        // Most 95x and 96x keys give wic_cloudy_gusts; 951, 960 and 961 are the exceptions.
        iconCodes.put("951", "wic_day_sunny");
        iconCodes.put("952", "wic_cloudy_gusts");
        iconCodes.put("953", "wic_cloudy_gusts");
        iconCodes.put("954", "wic_cloudy_gusts");
        iconCodes.put("955", "wic_cloudy_gusts");
        iconCodes.put("956", "wic_cloudy_gusts");
        iconCodes.put("957", "wic_cloudy_gusts");
        iconCodes.put("958", "wic_cloudy_gusts");
        iconCodes.put("959", "wic_cloudy_gusts");
        iconCodes.put("960", "wic_thunderstorm");
        iconCodes.put("961", "wic_thunderstorm");
        iconCodes.put("962", "wic_cloudy_gusts");

        // Any code not put above returns null, so a caller turning the name into a resource has to
        // check for null first.
        return iconCodes.get(code);
    }

    /**
     * Maps the codes "0" through "47" and "3200" to wic_yahoo_ followed by the same digits;
     * anything else, including "48" or "-1", returns null.
     */
    public static String getYahooIconString(String code) {
        // Rebuilt on each call like the table in getOwmIconString; keys are decimal strings
        // without leading zeros, so "07" finds nothing.
        Map<String, String> iconCodes = new HashMap<>();

        iconCodes.put("0", "wic_yahoo_0");
        iconCodes.put("1", "wic_yahoo_1");
        iconCodes.put("2", "wic_yahoo_2");
        iconCodes.put("3", "wic_yahoo_3");
        iconCodes.put("4", "wic_yahoo_4");
        iconCodes.put("5", "wic_yahoo_5");
        iconCodes.put("6", "wic_yahoo_6");
        iconCodes.put("7", "wic_yahoo_7");
        iconCodes.put("8", "wic_yahoo_8");
        iconCodes.put("9", "wic_yahoo_9");
        iconCodes.put("10", "wic_yahoo_10");
        iconCodes.put("11", "wic_yahoo_11");
        iconCodes.put("12", "wic_yahoo_12");
        iconCodes.put("13", "wic_yahoo_13");
        iconCodes.put("14", "wic_yahoo_14");
        iconCodes.put("15", "wic_yahoo_15");
        iconCodes.put("16", "wic_yahoo_16");
        iconCodes.put("17", "wic_yahoo_17");
        iconCodes.put("18", "wic_yahoo_18");
        iconCodes.put("19", "wic_yahoo_19");
        iconCodes.put("20", "wic_yahoo_20");
        iconCodes.put("21", "wic_yahoo_21");
        iconCodes.put("22", "wic_yahoo_22");
        iconCodes.put("23", "wic_yahoo_23");
        iconCodes.put("24", "wic_yahoo_24");
        iconCodes.put("25", "wic_yahoo_25");
        iconCodes.put("26", "wic_yahoo_26");
        iconCodes.put("27", "wic_yahoo_27");
        iconCodes.put("28", "wic_yahoo_28");
        iconCodes.put("29", "wic_yahoo_29");
        iconCodes.put("30", "wic_yahoo_30");
        iconCodes.put("31", "wic_yahoo_31");
        iconCodes.put("32", "wic_yahoo_32");
        iconCodes.put("33", "wic_yahoo_33");
        iconCodes.put("34", "wic_yahoo_34");
        iconCodes.put("35", "wic_yahoo_35");
        iconCodes.put("36", "wic_yahoo_36");
        iconCodes.put("37", "wic_yahoo_37");
        iconCodes.put("38", "wic_yahoo_38");
        iconCodes.put("39", "wic_yahoo_39");
        iconCodes.put("40", "wic_yahoo_40");
        iconCodes.put("41", "wic_yahoo_41");
        iconCodes.put("42", "wic_yahoo_42");
        iconCodes.put("43", "wic_yahoo_43");
        iconCodes.put("44", "wic_yahoo_44");
        iconCodes.put("45", "wic_yahoo_45");
        iconCodes.put("46", "wic_yahoo_46");
        iconCodes.put("47", "wic_yahoo_47");
        // The only key outside the contiguous range 0 to 47, so codes 48 to 3199 have no entry.
        iconCodes.put("3200", "wic_yahoo_3200");

        // For a listed code the result equals "wic_yahoo_" + code; for example, "32" gives
        // wic_yahoo_32.
        return iconCodes.get(code);
    }

    /**
     * Returns a German rendering of an English condition phrase when language is de, and the
     * phrase itself otherwise. Matching compares whole strings ignoring case, so "partly cloudy"
     * hits the Partly Cloudy branch while "Partly Cloudy " with a trailing space matches nothing.
     * Because each test is a full-string equality, the order of the branches never changes which
     * one matches.
     */
    public String getDescriptionString(String language, String description) {
        // This early return also skips the capitalization step: for any language but de, the text
        // comes back exactly as passed. The comparison ignores case, so "DE" counts, but a tag
        // such as "de-DE" does not; a null language throws NullPointerException here.
        if (!language.equalsIgnoreCase("de")) return description;
        // On the de path, a null description throws NullPointerException at this first comparison.
        // Each branch only reassigns the local variable, so the caller's string is left as it was.
        if (description.equalsIgnoreCase("AM Clouds/PM Sun")) {
            description = "vormittags bewölkt/nachmittags sonnig";
        } else if (description.equalsIgnoreCase("AM Drizzle")) {
            description = "vormittags Nieselregen";
        } else if (description.equalsIgnoreCase("AM Drizzle/Wind")) {
            // German outputs use both the full vormittags and nachmittags and the short vorm. and
            // nachm. forms; the code does not normalize between them, so each value is shown
            // exactly as written in its branch.
            description = "vorm. Nieselregen/Wind";
        } else if (description.equalsIgnoreCase("AM Fog/PM Clouds")) {
            description = "vormittags Nebel/nachmittags bewölkt";
        } else if (description.equalsIgnoreCase("AM Fog/PM Sun")) {
            description = "vormittags Nebel, nachmittags sonnig";
        } else if (description.equalsIgnoreCase("AM Ice")) {
            description = "vorm. Eis";
        } else if (description.equalsIgnoreCase("AM Light Rain")) {
            description = "vormittags leichter Regen";
        } else if (description.equalsIgnoreCase("AM Light Rain/Wind")) {
            description = "vorm. leichter Regen/Wind";
        } else if (description.equalsIgnoreCase("AM Light Snow")) {
            description = "vormittags leichter Schneefall";
        } else if (description.equalsIgnoreCase("AM Rain")) {
            description = "vormittags Regen";
        } else if (description.equalsIgnoreCase("AM Rain/Snow Showers")) {
            description = "vorm. Regen-/Schneeschauer";
        } else if (description.equalsIgnoreCase("AM Rain/Snow")) {
            description = "vormittags Regen/Schnee";
        } else if (description.equalsIgnoreCase("AM Rain/Snow/Wind")) {
            description = "vorm. Regen/Schnee/Wind";
        } else if (description.equalsIgnoreCase("AM Rain/Wind")) {
            description = "vorm. Regen/Wind";
        } else if (description.equalsIgnoreCase("AM Showers")) {
            description = "vormittags Schauer";
        } else if (description.equalsIgnoreCase("AM Showers/Wind")) {
            description = "vormittags Schauer/Wind";
        } else if (description.equalsIgnoreCase("AM Snow Showers")) {
            description = "vormittags Schneeschauer";
        } else if (description.equalsIgnoreCase("AM Snow")) {
            description = "vormittags Schnee";
        } else if (description.equalsIgnoreCase("AM Thundershowers")) {
            description = "vorm. Gewitterschauer";
        } else if (description.equalsIgnoreCase("Blowing Snow")) {
            description = "Schneetreiben";
        } else if (description.equalsIgnoreCase("Clear")) {
            description = "Klar";
        } else if (description.equalsIgnoreCase("Clear/Windy")) {
            description = "Klar/Windig";
        } else if (description.equalsIgnoreCase("Clouds Early/Clearing Late")) {
            description = "früh Wolken/später klar";
        } else if (description.equalsIgnoreCase("Cloudy")) {
            description = "Bewölkt";
        } else if (description.equalsIgnoreCase("Cloudy/Wind")) {
            description = "Bewölkt/Wind";
        } else if (description.equalsIgnoreCase("Cloudy/Windy")) {
            description = "Wolkig/Windig";
        } else if (description.equalsIgnoreCase("Drifting Snow")) {
            description = "Schneetreiben";
        } else if (description.equalsIgnoreCase("Drifting Snow/Windy")) {
            description = "Schneetreiben/Windig";
        } else if (description.equalsIgnoreCase("Drizzle Early")) {
            description = "früh Nieselregen";
        } else if (description.equalsIgnoreCase("Drizzle Late")) {
            description = "später Nieselregen";
        } else if (description.equalsIgnoreCase("Drizzle")) {
            description = "Nieselregen";
        } else if (description.equalsIgnoreCase("Drizzle/Fog")) {
            description = "Nieselregen/Nebel";
        } else if (description.equalsIgnoreCase("Drizzle/Wind")) {
            description = "Nieselregen/Wind";
        } else if (description.equalsIgnoreCase("Drizzle/Windy")) {
            description = "Nieselregen/Windig";
        } else if (description.equalsIgnoreCase("Fair")) {
            description = "Heiter";
        } else if (description.equalsIgnoreCase("Fair/Windy")) {
            description = "Heiter/Windig";
        } else if (description.equalsIgnoreCase("Few Showers")) {
            description = "vereinzelte Schauer";
        } else if (description.equalsIgnoreCase("Few Showers/Wind")) {
            description = "vereinzelte Schauer/Wind";
        } else if (description.equalsIgnoreCase("Few Snow Showers")) {
            description = "vereinzelt Schneeschauer";
        } else if (description.equalsIgnoreCase("Fog Early/Clouds Late")) {
            description = "früh Nebel, später Wolken";
        } else if (description.equalsIgnoreCase("Fog Late")) {
            description = "später neblig";
        } else if (description.equalsIgnoreCase("Fog")) {
            description = "Nebel";
        } else if (description.equalsIgnoreCase("Fog/Windy")) {
            description = "Nebel/Windig";
        } else if (description.equalsIgnoreCase("Foggy")) {
            description = "neblig";
        } else if (description.equalsIgnoreCase("Freezing Drizzle")) {
            description = "gefrierender Nieselregen";
        } else if (description.equalsIgnoreCase("Freezing Drizzle/Windy")) {
            description = "gefrierender Nieselregen/Windig";
        } else if (description.equalsIgnoreCase("Freezing Rain")) {
            description = "gefrierender Regen";
        } else if (description.equalsIgnoreCase("Haze")) {
            description = "Dunst";
        } else if (description.equalsIgnoreCase("Heavy Drizzle")) {
            description = "starker Nieselregen";
        } else if (description.equalsIgnoreCase("Heavy Rain Shower")) {
            description = "Starker Regenschauer";
        } else if (description.equalsIgnoreCase("Heavy Rain")) {
            description = "Starker Regen";
        } else if (description.equalsIgnoreCase("Heavy Rain/Wind")) {
            description = "starker Regen/Wind";
        } else if (description.equalsIgnoreCase("Heavy Rain/Windy")) {
            description = "Starker Regen/Windig";
        } else if (description.equalsIgnoreCase("Heavy Snow Shower")) {
            description = "Starker Schneeschauer";
        } else if (description.equalsIgnoreCase("Heavy Snow")) {
            description = "Starker Schneefall";
        } else if (description.equalsIgnoreCase("Heavy Snow/Wind")) {
            description = "Starker Schneefall/Wind";
        } else if (description.equalsIgnoreCase("Heavy Thunderstorm")) {
            description = "Schweres Gewitter";
        } else if (description.equalsIgnoreCase("Heavy Thunderstorm/Windy")) {
            description = "Schweres Gewitter/Windig";
        } else if (description.equalsIgnoreCase("Ice Crystals")) {
            description = "Eiskristalle";
        } else if (description.equalsIgnoreCase("Ice Late")) {
            description = "später Eis";
        } else if (description.equalsIgnoreCase("Isolated T-storms")) {
            description = "Vereinzelte Gewitter";
        } else if (description.equalsIgnoreCase("Isolated Thunderstorms")) {
            description = "Vereinzelte Gewitter";
        } else if (description.equalsIgnoreCase("Light Drizzle")) {
            description = "Leichter Nieselregen";
        } else if (description.equalsIgnoreCase("Light Freezing Drizzle")) {
            description = "Leichter gefrierender Nieselregen";
        } else if (description.equalsIgnoreCase("Light Freezing Rain")) {
            description = "Leichter gefrierender Regen";
        } else if (description.equalsIgnoreCase("Light Freezing Rain/Fog")) {
            description = "Leichter gefrierender Regen/Nebel";
        } else if (description.equalsIgnoreCase("Light Rain Early")) {
            description = "anfangs leichter Regen";
        } else if (description.equalsIgnoreCase("Light Rain")) {
            description = "Leichter Regen";
        } else if (description.equalsIgnoreCase("Light Rain Late")) {
            description = "später leichter Regen";
        } else if (description.equalsIgnoreCase("Light Rain Shower")) {
            description = "Leichter Regenschauer";
        } else if (description.equalsIgnoreCase("Light Rain Shower/Fog")) {
            description = "Leichter Regenschauer/Nebel";
        } else if (description.equalsIgnoreCase("Light Rain Shower/Windy")) {
            description = "Leichter Regenschauer/windig";
        } else if (description.equalsIgnoreCase("Light Rain with Thunder")) {
            description = "Leichter Regen mit Gewitter";
        } else if (description.equalsIgnoreCase("Light Rain/Fog")) {
            description = "Leichter Regen/Nebel";
        } else if (description.equalsIgnoreCase("Light Rain/Freezing Rain")) {
            description = "Leichter Regen/Gefrierender Regen";
        } else if (description.equalsIgnoreCase("Light Rain/Wind Early")) {
            description = "früh leichter Regen/Wind";
        } else if (description.equalsIgnoreCase("Light Rain/Wind Late")) {
            description = "später leichter Regen/Wind";
        } else if (description.equalsIgnoreCase("Light Rain/Wind")) {
            description = "leichter Regen/Wind";
        } else if (description.equalsIgnoreCase("Light Rain/Windy")) {
            description = "Leichter Regen/Windig";
        } else if (description.equalsIgnoreCase("Light Sleet")) {
            description = "Leichter Schneeregen";
        } else if (description.equalsIgnoreCase("Light Snow Early")) {
            description = "früher leichter Schneefall";
        } else if (description.equalsIgnoreCase("Light Snow Grains")) {
            description = "Leichter Schneegriesel";
        } else if (description.equalsIgnoreCase("Light Snow Late")) {
            description = "später leichter Schneefall";
        } else if (description.equalsIgnoreCase("Light Snow Shower")) {
            description = "Leichter Schneeschauer";
        } else if (description.equalsIgnoreCase("Light Snow Shower/Fog")) {
            description = "Leichter Schneeschauer/Nebel";
        } else if (description.equalsIgnoreCase("Light Snow with Thunder")) {
            description = "Leichter Schneefall mit Gewitter";
        } else if (description.equalsIgnoreCase("Light Snow")) {
            description = "Leichter Schneefall";
        } else if (description.equalsIgnoreCase("Light Snow/Fog")) {
            description = "Leichter Schneefall/Nebel";
        } else if (description.equalsIgnoreCase("Light Snow/Freezing Rain")) {
            description = "Leichter Schneefall/Gefrierender Regen";
        } else if (description.equalsIgnoreCase("Light Snow/Wind")) {
            description = "Leichter Schneefall/Wind";
        } else if (description.equalsIgnoreCase("Light Snow/Windy")) {
            description = "Leichter Schneeschauer/Windig";
        } else if (description.equalsIgnoreCase("Light Snow/Windy/Fog")) {
            description = "Leichter Schneefall/Windig/Nebel";
        } else if (description.equalsIgnoreCase("Mist")) {
            description = "Nebel";
        } else if (description.equalsIgnoreCase("Mostly Clear")) {
            description = "überwiegend Klar";
        } else if (description.equalsIgnoreCase("Mostly Cloudy")) {
            description = "Überwiegend bewölkt";
        } else if (description.equalsIgnoreCase("Mostly Cloudy/Wind")) {
            description = "meist bewölkt/Wind";
        } else if (description.equalsIgnoreCase("Mostly Sunny")) {
            description = "Überwiegend sonnig";
        } else if (description.equalsIgnoreCase("Partial Fog")) {
            description = "teilweise Nebel";
        } else if (description.equalsIgnoreCase("Partly Cloudy")) {
            description = "Teilweise bewölkt";
        } else if (description.equalsIgnoreCase("Partly Cloudy/Wind")) {
            description = "teilweise bewölkt/Wind";
        } else if (description.equalsIgnoreCase("Patches of Fog")) {
            description = "Nebelfelder";
        } else if (description.equalsIgnoreCase("Patches of Fog/Windy")) {
            description = "Nebelfelder/Windig";
        } else if (description.equalsIgnoreCase("PM Drizzle")) {
            description = "nachm. Nieselregen";
        } else if (description.equalsIgnoreCase("PM Fog")) {
            description = "nachmittags Nebel";
        } else if (description.equalsIgnoreCase("PM Light Snow")) {
            description = "nachmittags leichter Schneefall";
        } else if (description.equalsIgnoreCase("PM Light Rain")) {
            description = "nachmittags leichter Regen";
        } else if (description.equalsIgnoreCase("PM Light Rain/Wind")) {
            description = "nachm. leichter Regen/Wind";
        } else if (description.equalsIgnoreCase("PM Light Snow/Wind")) {
            description = "nachm. leichter Schneefall/Wind";
        } else if (description.equalsIgnoreCase("PM Rain")) {
            description = "nachmittags Regen";
        } else if (description.equalsIgnoreCase("PM Rain/Snow Showers")) {
            description = "nachmittags Regen/Schneeschauer";
        } else if (description.equalsIgnoreCase("PM Rain/Snow")) {
            description = "nachmittags Regen/Schnee";
        } else if (description.equalsIgnoreCase("PM Rain/Wind")) {
            description = "nachm. Regen/Wind";
        } else if (description.equalsIgnoreCase("PM Showers")) {
            description = "nachmittags Schauer";
        } else if (description.equalsIgnoreCase("PM Showers/Wind")) {
            description = "nachmittags Schauer/Wind";
        } else if (description.equalsIgnoreCase("PM Snow Showers")) {
            description = "nachmittags Schneeschauer";
        } else if (description.equalsIgnoreCase("PM Snow Showers/Wind")) {
            description = "nachm. Schneeschauer/Wind";
        } else if (description.equalsIgnoreCase("PM Snow")) {
            description = "nachm. Schnee";
        } else if (description.equalsIgnoreCase("PM T-storms")) {
            description = "nachmittags Gewitter";
        } else if (description.equalsIgnoreCase("PM Thundershowers")) {
            description = "nachmittags Gewitterschauer";
        } else if (description.equalsIgnoreCase("PM Thunderstorms")) {
            description = "nachm. Gewitter";
        } else if (description.equalsIgnoreCase("Rain and Snow")) {
            description = "Schneeregen";
        } else if (description.equalsIgnoreCase("Rain and Snow/Windy")) {
            description = "Regen und Schnee/Windig";
        } else if (description.equalsIgnoreCase("Rain/Snow Showers/Wind")) {
            description = "Regen/Schneeschauer/Wind";
        } else if (description.equalsIgnoreCase("Rain Early")) {
            description = "früh Regen";
        } else if (description.equalsIgnoreCase("Rain Late")) {
            description = "später Regen";
        } else if (description.equalsIgnoreCase("Rain Shower")) {
            description = "Regenschauer";
        } else if (description.equalsIgnoreCase("Rain Shower/Windy")) {
            description = "Regenschauer/Windig";
        } else if (description.equalsIgnoreCase("Rain to Snow")) {
            description = "Regen, in Schnee übergehend";
        } else if (description.equalsIgnoreCase("Rain")) {
            description = "Regen";
        } else if (description.equalsIgnoreCase("Rain/Snow Early")) {
            description = "früh Regen/Schnee";
        } else if (description.equalsIgnoreCase("Rain/Snow Late")) {
            description = "später Regen/Schnee";
        } else if (description.equalsIgnoreCase("Rain/Snow Showers Early")) {
            description = "früh Regen-/Schneeschauer";
        } else if (description.equalsIgnoreCase("Rain/Snow Showers Late")) {
            description = "später Regen-/Schneeschnauer";
        } else if (description.equalsIgnoreCase("Rain/Snow Showers")) {
            description = "Regen/Schneeschauer";
        } else if (description.equalsIgnoreCase("Rain/Snow")) {
            description = "Regen/Schnee";
        } else if (description.equalsIgnoreCase("Rain/Snow/Wind")) {
            description = "Regen/Schnee/Wind";
        } else if (description.equalsIgnoreCase("Rain/Thunder")) {
            description = "Regen/Gewitter";
        } else if (description.equalsIgnoreCase("Rain/Wind Early")) {
            description = "früh Regen/Wind";
        } else if (description.equalsIgnoreCase("Rain/Wind Late")) {
            description = "später Regen/Wind";
        } else if (description.equalsIgnoreCase("Rain/Wind")) {
            description = "Regen/Wind";
        } else if (description.equalsIgnoreCase("Rain/Windy")) {
            description = "Regen/Windig";
        } else if (description.equalsIgnoreCase("Scattered Showers")) {
            description = "vereinzelte Schauer";
        } else if (description.equalsIgnoreCase("Scattered Showers/Wind")) {
            description = "vereinzelte Schauer/Wind";
        } else if (description.equalsIgnoreCase("Scattered Snow Showers")) {
            description = "vereinzelte Schneeschauer";
        } else if (description.equalsIgnoreCase("Scattered Snow Showers/Wind")) {
            description = "vereinzelte Schneeschauer/Wind";
        } else if (description.equalsIgnoreCase("Scattered T-storms")) {
            description = "vereinzelte Gewitter";
        } else if (description.equalsIgnoreCase("Scattered Thunderstorms")) {
            description = "vereinzelte Gewitter";
        } else if (description.equalsIgnoreCase("Shallow Fog")) {
            description = "flacher Nebel";
        } else if (description.equalsIgnoreCase("Showers")) {
            description = "Schauer";
        } else if (description.equalsIgnoreCase("Showers Early")) {
            description = "früh Schauer";
        } else if (description.equalsIgnoreCase("Showers Late")) {
            description = "später Schauer";
        } else if (description.equalsIgnoreCase("Showers in the Vicinity")) {
            description = "Regenfälle in der Nähe";
        } else if (description.equalsIgnoreCase("Showers/Wind")) {
            description = "Schauer/Wind";
        } else if (description.equalsIgnoreCase("Sleet and Freezing Rain")) {
            description = "Schneeregen und gefrierender Regen";
        } else if (description.equalsIgnoreCase("Sleet/Windy")) {
            description = "Schneeregen/Windig";
        } else if (description.equalsIgnoreCase("Snow Grains")) {
            description = "Schneegriesel";
        } else if (description.equalsIgnoreCase("Snow Late")) {
            description = "später Schnee";
        } else if (description.equalsIgnoreCase("Snow Shower")) {
            description = "Schneeschauer";
        } else if (description.equalsIgnoreCase("Snow Showers Early")) {
            description = "früh Schneeschauer";
        } else if (description.equalsIgnoreCase("Snow Showers Late")) {
            description = "später Schneeschauer";
        } else if (description.equalsIgnoreCase("Snow Showers")) {
            description = "Schneeschauer";
        } else if (description.equalsIgnoreCase("Snow Showers/Wind")) {
            description = "Schneeschauer/Wind";
        } else if (description.equalsIgnoreCase("Snow to Rain")) {
            description = "Schneeregen";
        } else if (description.equalsIgnoreCase("Snow")) {
            description = "Schneefall";
        } else if (description.equalsIgnoreCase("Snow/Wind")) {
            description = "Schneefall/Wind";
        } else if (description.equalsIgnoreCase("Snow/Windy")) {
            description = "Schnee/Windig";
        } else if (description.equalsIgnoreCase("Squalls")) {
            description = "Böen";
        } else if (description.equalsIgnoreCase("Sunny")) {
            description = "Sonnig";
        } else if (description.equalsIgnoreCase("Sunny/Wind")) {
            description = "Sonnig/Wind";
        } else if (description.equalsIgnoreCase("Sunny/Windy")) {
            description = "Sonnig/Windig";
        } else if (description.equalsIgnoreCase("T-showers")) {
            description = "Gewitterschauer";
        } else if (description.equalsIgnoreCase("Thunder in the Vicinity")) {
            description = "Gewitter in der Umgebung";
        } else if (description.equalsIgnoreCase("Thunder")) {
            description = "Gewitter";
        } else if (description.equalsIgnoreCase("Thundershowers Early")) {
            description = "früh Gewitterschauer";
        } else if (description.equalsIgnoreCase("Thundershowers")) {
            description = "Gewitterschauer";
        } else if (description.equalsIgnoreCase("Thunderstorm")) {
            description = "Gewitter";
        } else if (description.equalsIgnoreCase("Thunderstorm/Windy")) {
            description = "Gewitter/Windig";
        } else if (description.equalsIgnoreCase("Thunderstorms Early")) {
            description = "früh Gewitter";
        } else if (description.equalsIgnoreCase("Thunderstorms Late")) {
            description = "später Gewitter";
        } else if (description.equalsIgnoreCase("Thunderstorms")) {
            description = "Gewitter";
        } else if (description.equalsIgnoreCase("Unknown Precipitation")) {
            // Unknown Precipitation and Unknown are separate exact matches; the longer phrase
            // never falls into the Unknown branch.
            description = "Niederschlag";
        } else if (description.equalsIgnoreCase("Unknown")) {
            description = "unbekannt";
        } else if (description.equalsIgnoreCase("Wintry Mix")) {
            // There is no else branch: a phrase not listed keeps its English text and still goes
            // through capitalization below. Adding a translation means adding another else-if with
            // the exact English phrase, in any position.
            description = "Winterlicher Mix";
        }
        // Reached only on the de path, for translated and untranslated text alike. Many German
        // values above start with a lowercase word, such as vormittags Regen, and the casing they
        // are returned with is decided by Util.capitalizeString here.
        return Util.capitalizeString(description);
    }
}
