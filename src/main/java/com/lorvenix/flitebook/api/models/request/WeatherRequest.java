/*
 * Turns one template weather request into one request per airport found in upcoming Realm events.
 * The template's download selection filters the events, which are sorted by scheduled start. Their
 * location and destination codes are collected without duplicates. Each resulting station request
 * copies the template's actual, forecast, METAR and TAF flags.
 */
package com.lorvenix.flitebook.api.models.request;

import android.text.TextUtils;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.util.DateUtil;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import org.joda.time.DateTime;

public class WeatherRequest extends BaseRequest {

    private String icao;
    private boolean withActual;
    private boolean withForecast;
    private boolean withMetar;
    private boolean withTaf;

    /**
     * The request kind is WEATHER. The code is stored unchanged and returned by getStation.
     */
    public WeatherRequest(String icao) {
        super(DataRequestType.WEATHER);
        this.icao = icao;
        withOption(1);
    }

    public void withActual() {
        this.withActual = true;
    }

    public void withForecast() {
        this.withForecast = true;
    }

    public void withMetar() {
        this.withMetar = true;
    }

    public void withTaf() {
        this.withTaf = true;
    }

    public String getStation() {
        return icao;
    }

    public boolean getActual() {
        return withActual;
    }

    public boolean getForecast() {
        return withForecast;
    }

    public boolean getMetar() {
        return withMetar;
    }

    public boolean getTaf() {
        return withTaf;
    }

    /**
     * The returned requests hold only station strings and booleans, so they stay usable after the
     * Realm is closed in finally.
     */
    public static ArrayList<BaseRequest> getList(WeatherRequest weatherRequest) {
        final ArrayList<BaseRequest> requests = new ArrayList<>();
        final Set<String> stations = new LinkedHashSet<>();
        final Realm realm = RealmHelper.getDefaultRealm();

        try {
            final RealmQuery query = realm.where(Event.class);
            final DownloadSelection selection = weatherRequest.getSelectionOption();

            // For ids 1 to 7 the selection value is parsed as a number of days. Value "3" selects
            // events whose scheduled start falls between today's UTC midnight and the same time
            // three days later. A non-numeric value throws NumberFormatException.
            if (selection.getId() >= 1 && selection.getId() <= 7) {
                DateTime now = DateUtil.getUtcMidnight();
                query.between("startTimeSked", now.getMillis(),
                        now.plusDays(Integer.valueOf(selection.getValue())).getMillis());
            } else if (selection.getId() >= 30 && selection.getId() <= 32) {
                // Ids 30 to 32 match events by rotation id against the selection value.
                query.equalTo("eventRotationDetails.id", selection.getValue());
            } else {
                // Any other id keeps every event from today's UTC midnight onward.
                query.greaterThanOrEqualTo("startTimeSked", DateUtil.getUtcMidnight().getMillis());
            }

            final RealmResults<Event> results = query.sort("startTimeSked", Sort.ASCENDING).findAll();
            for (Event event : results) {
                // The location is always added, while the destination is added only when
                // non-empty. The LinkedHashSet drops repeated codes and keeps the order of first
                // appearance, which follows the sorted start times.
                stations.add(event.getRawLocation());

                if (!TextUtils.isEmpty(event.getRawDestination())) {
                    stations.add(event.getRawDestination());
                }
            }

            for (String station : stations) {
                WeatherRequest request = new WeatherRequest(station);

                if (weatherRequest.getActual()) {
                    request.withActual();
                }
                if (weatherRequest.getForecast()) {
                    request.withForecast();
                }
                if (weatherRequest.getMetar()) {
                    request.withMetar();
                }
                if (weatherRequest.getTaf()) {
                    request.withTaf();
                }

                requests.add(request);
            }
        } finally {
            realm.close();
        }

        return requests;
    }
}
