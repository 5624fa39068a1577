/*
 * Mutable holder for one airport's weather: an ICAO code, an id, actual and forecast text, and
 * METAR and TAF text. Each of the four texts is paired with its own long time value. It has only
 * plain getters and setters with no validation. Strings stay null and times stay zero until set,
 * and nothing keeps a text and its time in step.
 */
package com.lorvenix.flitebook.weather;

public class WeatherReport {

    /**
     * Stored exactly as given, with no trimming or case change.
     */
    private String icao;
    private String actual;
    private String forecast;
    private String id;
    /**
     * Each time field belongs to the text field of the same name and is set independently of it.
     */
    private long actualTime;
    private long forecastTime;
    private String metar;
    private String taf;
    private long metarTime;
    private long tafTime;

    public String getIcao() {
        return icao;
    }

    public void setIcao(String icao) {
        this.icao = icao;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getActual() {
        return actual;
    }

    public void setActual(String actual) {
        this.actual = actual;
    }

    public long getActualTime() {
        return actualTime;
    }

    public void setActualTime(long actualTime) {
        this.actualTime = actualTime;
    }

    public String getForecast() {
        return forecast;
    }

    public void setForecast(String forecast) {
        this.forecast = forecast;
    }

    public long getForecastTime() {
        return forecastTime;
    }

    public void setForecastTime(long forecastTime) {
        this.forecastTime = forecastTime;
    }

    public String getMetar() {
        return metar;
    }

    public void setMetar(String metar) {
        this.metar = metar;
    }

    public long getMetarTime() {
        return metarTime;
    }

    public void setMetarTime(long metarTime) {
        this.metarTime = metarTime;
    }

    public String getTaf() {
        return taf;
    }

    public void setTaf(String taf) {
        this.taf = taf;
    }

    public long getTafTime() {
        return tafTime;
    }

    public void setTafTime(long tafTime) {
        this.tafTime = tafTime;
    }
}
