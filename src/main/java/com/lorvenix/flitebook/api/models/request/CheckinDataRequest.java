/*
 * Builds check-in download requests for upcoming flight and simulator events that carry a check-in
 * link. The static getList queries public events starting at or after today's UTC midnight that
 * have a check-in link with a non-null URL, narrows them by the download selection and sorts them
 * by scheduled start. It then copies each event into a request through the nested Builder.
 * Requests built here never get a rotation function or duty flag, so those stay null and false.
 */
package com.lorvenix.flitebook.api.models.request;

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

public class CheckinDataRequest extends BaseRequest {

    private String eventId;
    private String flightNumber;
    /**
     * Defaults to the moment the request object is created; the builder path replaces it with the
     * builder's own value.
     */
    private long date = System.currentTimeMillis();
    private String depAirport;
    private String arrAirport;
    private String function;
    private boolean isDuty;
    private String link;

    /**
     * The public constructor leaves every field except date unset.
     */
    public CheckinDataRequest() {
        super(DataRequestType.CHECKIN_DATA);
    }

    /**
     * Private so that field-by-field construction goes only through Builder.build().
     */
    private CheckinDataRequest(Builder builder) {
        super(DataRequestType.CHECKIN_DATA);
        eventId = builder.eventId;
        flightNumber = builder.flightNumber;
        date = builder.date;
        depAirport = builder.depAirport;
        arrAirport = builder.arrAirport;
        function = builder.function;
        isDuty = builder.isDuty;
        link = builder.link;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFlightNumber() {
        // Space-free form of the title, for example "LH 400" gives "LH400"; a request created
        // without a flight number throws NullPointerException here.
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

    /**
     * Returns an empty list when no event matches.
     */
    public static ArrayList<BaseRequest> getList(DownloadSelection downloadSelection) {
        ArrayList<BaseRequest> requests = new ArrayList<>();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            RealmQuery<Event> eventQuery = realm.where(Event.class)
                    .in("type", new Integer[]{EventType.FLIGHT, EventType.SIM})
                    .equalTo("isPrivate", false)
                    .equalTo("eventLinks.type", EventLink.CHECKIN_DETAILS)
                    .isNotNull("eventLinks.url")
                    .greaterThanOrEqualTo("startTimeSked", DateUtil.getUtcMidnight().getMillis());

            // Ids 1 to 7 keep events from today's UTC midnight up to the given number of days,
            // parsed from the selection value; ids 30 to 32 keep one rotation; other ids keep the
            // full window from today onward.
            if (downloadSelection.getId() >= 1 && downloadSelection.getId() <= 7) {
                final DateTime today = DateUtil.getUtcMidnight();
                eventQuery.between("startTimeSked", today.getMillis(), today.plusDays(Integer.valueOf(downloadSelection.getValue())).getMillis());
            } else if (downloadSelection.getId() >= 30 && downloadSelection.getId() <= 32) {
                eventQuery.equalTo("eventRotationDetails.id", downloadSelection.getValue());
            }

            RealmResults<Event> flights = eventQuery.sort("startTimeSked").findAll();

            for (Event flight : flights) {
                Builder builder = new Builder(flight.getId())
                        .withFlightNumber(flight.getTitle())
                        .withDate(flight.getStartTimeSked())
                        .withDepAirport(flight.getLocation().getIata())
                        .withArrAirport(flight.getDestination().getIata());

                // getEventLink is called again to read the URL, and a missing link leaves link
                // null.
                if (flight.getEventLink(EventLink.CHECKIN_DETAILS) != null) {
                    builder.withLink(flight.getEventLink(EventLink.CHECKIN_DETAILS).getUrl());
                }
                requests.add(builder.build());
            }
        } finally {
            // The requests hold only copied strings and numbers, so closing the Realm here does
            // not invalidate them.
            realm.close();
        }

        return requests;
    }

    /**
     * Collects values for an immutable-style CheckinDataRequest; the event id is required by the
     * constructor and all other values are optional.
     */
    public static class Builder {

        private String eventId, flightNumber, depAirport, arrAirport, function, link;
        /**
         * Set to the current time when the builder is created, so omitting withDate gives a
         * request dated at builder creation.
         */
        private long date = System.currentTimeMillis();
        private boolean isDuty;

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

        public CheckinDataRequest build() {
            // Each call creates a new request from the builder's current values, so one builder
            // can produce several independent requests.
            return new CheckinDataRequest(this);
        }

    }

}
