/*
 * Caches weather text for one airport code as a Realm object: actual, metar, forecast and taf
 * strings, each with its own time stamp, plus owmId. A stamp of 0 means no data, and both
 * constructors start every stamp there. isActualValid and isTafValid compare a stamp with the
 * current clock, and once it is over two hours old they clear that text and stamp inside a Realm
 * transaction.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import org.joda.time.Duration;

public class Weather extends RealmObject {
    /**
     * icao is the primary key, so each code has at most one Weather row.
     */
    @PrimaryKey
    private String icao;
    private String owmId;
    private String actual;
    private String metar;
    private String forecast;
    private String taf;

    private long actualTime;
    private long forecastTime;
    private long metarTime;
    private long tafTime;

    /**
     * Realm needs this no-argument constructor; the zeros mark every stamp as empty.
     */
    public Weather() {
        actualTime = 0;
        forecastTime = 0;
        metarTime = 0;
        tafTime = 0;
    }

    public Weather(String icao) {
        actualTime = 0;
        forecastTime = 0;
        metarTime = 0;
        tafTime = 0;

        this.icao = icao;
    }

    public String getOwmId() {
        return owmId;
    }

    public String getIcao() {
        return icao;
    }

    public void setIcao(String icao) {
        this.icao = icao;
    }

    /**
     * Unlike the builders in UserKeys, these with* setters return void, so calls cannot be
     * chained.
     */
    public void withOwmId(String owmId) {
        this.owmId = owmId;
    }

    public String getActual() {
        return actual;
    }

    public void withActual(String actual) {
        this.actual = actual;
    }

    public long getActualTime() {
        return actualTime;
    }

    public void withActualTime(long actualTime) {
        this.actualTime = actualTime;
    }

    public String getForecast() {
        return forecast;
    }

    public void withForecast(String forecast) {
        this.forecast = forecast;
    }

    public long getForecastTime() {
        return forecastTime;
    }

    public void withForecastTime(long forecastTime) {
        this.forecastTime = forecastTime;
    }

    public String getMetar() {
        return metar;
    }

    public void withMetar(String metar) {
        this.metar = metar;
    }

    public long getMetarTime() {
        return metarTime;
    }

    public void withMetarTime(long metarTime) {
        this.metarTime = metarTime;
    }

    public String getTaf() {
        return taf;
    }

    public void withTaf(String taf) {
        this.taf = taf;
    }

    public long getTafTime() {
        return tafTime;
    }

    public void withTafTime(long tafTime) {
        this.tafTime = tafTime;
    }

    /**
     * Returns false at once for a stamp of 0. Otherwise it measures the span in milliseconds from
     * actualTime to now and allows up to 2*60*60*1000 = 7,200,000 ms, two hours. isLongerThan is
     * strict, so a span of exactly two hours still counts as valid, and a stamp later than now
     * gives a negative span that also passes.
     */
    public boolean isActualValid(){
        if (actualTime == 0) return false;
        Duration duration = new Duration(actualTime,System.currentTimeMillis());
        boolean valid = !duration.isLongerThan(new Duration(2*60*60*1000));
        if (!valid) {
            // Expired data is wiped in a write transaction, so the next call takes the zero check
            // and returns false without measuring.
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    actual = null;
                    actualTime = 0;
                }
            });
        }
        return valid;
    }

    /**
     * Same rule as isActualValid, applied to taf and tafTime.
     */
    public boolean isTafValid() {
        if (tafTime == 0) return false;
        Duration duration = new Duration(tafTime,System.currentTimeMillis());
        boolean valid = !duration.isLongerThan(new Duration(2*60*60*1000));
        if (!valid) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    taf = null;
                    tafTime = 0;
                }
            });
        }
        return valid;
    }


}
