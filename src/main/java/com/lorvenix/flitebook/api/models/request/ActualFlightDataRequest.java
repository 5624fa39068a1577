/*
 * Describes one request for actual flight data about a single scheduled flight event, filled
 * through its Builder with the event id, flight number, date, airports, crew function, duty flag
 * and an optional link. getList builds these requests from the local Realm store. It picks
 * non-private flights from the last 115 days whose actuals are not finalized, oldest first, and
 * copies the needed values out before closing the Realm.
 */
package com.lorvenix.flitebook.api.models.request;

import android.content.Context;

import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import org.joda.time.DateTime;

/**
 * Get FlightLog data for actuals by OFP link
 */
public class ActualFlightDataRequest extends BaseRequest {
    private String eventId;
    private String flightNumber;
    /**
     * Defaults to the current time when the public no-argument constructor is used; requests made
     * by the builder take the builder's date, which has the same default.
     */
    private long date = System.currentTimeMillis();
    private String depAirport;
    private String arrAirport;
    private String function;
    private boolean isDuty;
    private String link;

    public ActualFlightDataRequest() {
        super(DataRequestType.ACTUAL_FLIGHT_DATA);
    }

    private ActualFlightDataRequest(Builder builder) {
        super(DataRequestType.ACTUAL_FLIGHT_DATA);
        this.eventId = builder.eventId;
        this.flightNumber = builder.flightNumber;
        this.date = builder.date;
        this.depAirport = builder.depAirport;
        this.arrAirport = builder.arrAirport;
        this.function = builder.function;
        this.isDuty = builder.isDuty;
        this.link = builder.link;
    }

    public String getEventId() {
        return eventId;
    }

    /**
     * Removes every space, e.g. "AB 123" becomes "AB123"; the flight number has to be set, as the
     * builder does, before this is called.
     */
    public String getFlightNumber() {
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

    public String getFunction() {
        return function;
    }

    public boolean isDuty() {
        return isDuty;
    }

    public String getLink() {
        return link;
    }

    public static class Builder {
        private String eventId;
        private String flightNumber;
        private long date = System.currentTimeMillis();
        private String depAirport;
        private String arrAirport;
        private String function;
        private boolean isDuty;
        private String link;

        /**
         * The event id is the only value the builder requires; all other strings may stay null and
         * isDuty false.
         */
        public Builder(String eventId) {
            this.eventId = eventId;
        }

        public Builder withFlightNumber(String flightNumber) {
            this.flightNumber = flightNumber;
            return this;
        }

        public Builder withDate(long date) {
            this.date = date;
            return this;
        }

        public Builder withDepAirport(String depAirport) {
            this.depAirport = depAirport;
            return this;
        }

        public Builder withArrAirport(String arrAirport) {
            this.arrAirport = arrAirport;
            return this;
        }

        public Builder withRotationFunction(String function) {
            this.function = function;
            return this;
        }

        public Builder withIsDuty(boolean isDuty) {
            this.isDuty = isDuty;
            return this;
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public ActualFlightDataRequest build() {
            return new ActualFlightDataRequest(this);
        }
    }

    /**
     * @return one request per non-private flight of the last 115 days whose actuals are not finalized
     */
    public static ArrayList<BaseRequest> getList(Context context) {
        ArrayList<BaseRequest> items = new ArrayList<>();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            //Get all flights of the last 115 days whose actuals are not finalized yet
            DateTime today = DateUtil.getUtcMidnight();
            // The window runs from UTC midnight 115 days back up to today's UTC midnight, both
            // ends inclusive, so flights later today are excluded. Example: with today's midnight
            // at day D, a flight at D-115 00:00 is included and one at D 06:00 is not.
            long maxDate = today.getMillis();
            long minDate = today.minusDays(115).getMillis();
            // The finalized filter reaches through the linked eventModifications object. Sorting
            // by scheduled start makes the requests come out oldest first.
            RealmResults<Event> thisRotationFlights = realm.where(Event.class)
                    .equalTo("type", EventType.FLIGHT)
                    .equalTo("isPrivate", false)
                    .between("startTimeSked", minDate, maxDate)
                    .equalTo("eventModifications.isActualsFinalized", false)
                    .sort("startTimeSked")
                    .findAll();
            for (Event flight : thisRotationFlights) {
                // Only plain values (id, millis, strings, boolean) are copied from the managed
                // Event, so the requests stay usable after the Realm is closed below. The link
                // comes from the LANDING_REPORT event link when one exists; otherwise it stays
                // null.
                ActualFlightDataRequest.Builder builder = new ActualFlightDataRequest.Builder(flight.getId())
                        .withDate(flight.getStartTimeSked())
                        .withFlightNumber(flight.getTitle())
                        .withDepAirport(flight.getLocation().getIata())
                        .withArrAirport(flight.getDestination().getIata())
                        .withRotationFunction(flight.getEventFlightDetails().getCrewFunction())
                        .withIsDuty(flight.getEventFlightDetails().isDuty());
                //link type 3: OFP
                if (flight.getEventLink(EventLink.LANDING_REPORT) != null)
                    builder.withLink(flight.getEventLink(EventLink.LANDING_REPORT).getUrl());
                items.add(builder.build());
            }
        } finally {
            // Closed in finally so the Realm instance is released even if reading a flight's
            // location, destination or details throws.
            realm.close();
        }
        return items;
    }
}
