/*
 * Builds basic-flight-data download requests from the local Realm store, one per matching
 * scheduled flight. The static getList queries public flights whose actuals are not yet finalized,
 * optionally narrows them by the user's download selection, and copies each event's id, title,
 * scheduled start, airport codes and optional leg-details URL into a new request through the
 * chained with-setters. Only plain values are copied out, so the returned requests stay usable
 * after the Realm is closed.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;

import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class BasicFlightDataRequest extends BaseRequest {

    private String eventId;
    private String flightNumber;
    /**
     * Scheduled start in epoch milliseconds, taken from the event's startTimeSked; stays 0 unless
     * withDate is called.
     */
    private long date;
    private String depAirport;
    private String arrAirport;
    private String link;

    public BasicFlightDataRequest() {
        super(DataRequestType.BASIC_FLIGHT_DATA);
    }

    public BasicFlightDataRequest withEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public BasicFlightDataRequest withFlightNumber(String flightNumber) {
        this.flightNumber = flightNumber;
        return this;
    }

    public BasicFlightDataRequest withDate(long date) {
        this.date = date;
        return this;
    }

    public BasicFlightDataRequest withDepAirport(String depAirport) {
        this.depAirport = depAirport;
        return this;
    }

    public BasicFlightDataRequest withArrAirport(String arrAirport) {
        this.arrAirport = arrAirport;
        return this;
    }

    public BasicFlightDataRequest withLink(String link) {
        this.link = link;
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFlightNumber() {
        // Strips every space, so "LH 400" becomes "LH400"; flightNumber must be set first, since
        // calling replace on null throws NullPointerException.
        return flightNumber.replace(" ", "");
    }

    public long getDate() {
        return date;
    }

    public String getDepAirport() {
        return depAirport;
    }

    public String getArrAirport() {
        return arrAirport;
    }

    public String getLink() {
        return link;
    }

    /**
     * The context parameter is not read here; the result is sorted by scheduled start and is empty
     * when no flight matches.
     */
    public static ArrayList<BaseRequest> getList(Context context, DownloadSelection downloadSelection) {
        ArrayList<BaseRequest> requests = new ArrayList<>();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // Realm ANDs chained conditions, so the base window runs from eight days before the
            // first UTC day of the current month up to the DateUtil upper limit, and any selection
            // filter added below narrows this window further.
            RealmQuery<Event> eventQuery = realm.where(Event.class)
                    .equalTo("type", EventType.FLIGHT)
                    .equalTo("isPrivate", false)
                    .between("startTimeSked",
                            DateUtil.getUtcBeginOfMonth().minusDays(8).getMillis(), //Start with events up to 8 days before current month
                            DateUtil.getTangoUpperLimit())
                    .equalTo("eventModifications.isActualsFinalized", false);

            // Selection ids 1 to 7 carry a day count as their value: a value of "3" keeps flights
            // from today's UTC midnight to three days later, and a non-numeric value makes
            // Integer.valueOf throw NumberFormatException.
            if (downloadSelection.getId() >= 1 && downloadSelection.getId() <= 7) {
                final DateTime today = DateUtil.getUtcMidnight();
                eventQuery.between("startTimeSked", today.getMillis(), today.plusDays(Integer.valueOf(downloadSelection.getValue())).getMillis());
            } else if (downloadSelection.getId() >= 30 && downloadSelection.getId() <= 32) {
                // Selection ids 30 to 32 carry a rotation id, and only flights of that rotation
                // are kept.
                eventQuery.equalTo("eventRotationDetails.id", downloadSelection.getValue());
            }

            RealmResults<Event> flights = eventQuery.sort("startTimeSked").findAll();

            for (Event flight : flights) {
                BasicFlightDataRequest request = new BasicFlightDataRequest()
                        .withEventId(flight.getId())
                        .withFlightNumber(flight.getTitle())
                        .withDate(flight.getStartTimeSked())
                        .withDepAirport(flight.getLocation().getIata())
                        .withArrAirport(flight.getDestination().getIata());
                // The leg-details link is optional, so link stays null for flights without one.
                if (flight.getEventLink(EventLink.FLIGHT_LEG_DETAILS) != null) {
                    request.withLink(flight.getEventLink(EventLink.FLIGHT_LEG_DETAILS).getUrl());
                }
                requests.add(request);
            }
        } finally {
            // Closing in finally releases the Realm instance even when building a request throws.
            realm.close();
        }

        return requests;
    }

}
