/*
 * Names each Weather field as a string for Realm queries, text fields first and their time stamps
 * after. Each value must equal its field name in Weather, so TAF_TIME is "tafTime".
 */
package com.lorvenix.flitebook.realm.models;

public final class WeatherFields {
    public static final String ICAO= "icao";
    public static final String OWM_ID= "owmId";
    public static final String ACTUAL= "actual";
    public static final String FORECAST= "forecast";
    public static final String TAF= "taf";
    public static final String METAR= "metar";

    public static final String ACTUAL_TIME= "actualTime";
    public static final String FORECAST_TIME= "forecastTime";
    public static final String TAF_TIME= "tafTime";
    public static final String METAR_TIME= "metarTime";
}
