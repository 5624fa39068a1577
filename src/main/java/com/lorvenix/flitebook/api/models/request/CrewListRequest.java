/*
 * Builds crew-list download requests for flight and simulator events whose crew list is not yet
 * finalized. The static getList filters public events by an airline-specific lower limit on
 * scheduled start, optionally narrows them by the download selection, sorts them in ascending
 * order and turns each event into a request through the nested Builder. The event type is copied
 * into entryType, and the crew-list link is attached when the event has one.
 */
package com.lorvenix.flitebook.api.models.request;

import com.lorvenix.flitebook.api.airlines.AirlineValues;
import com.lorvenix.flitebook.api.models.DownloadSelection;
import com.lorvenix.flitebook.base.Flitebook;
import com.lorvenix.flitebook.realm.RealmHelper;
import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.models.EventLink;
import com.lorvenix.flitebook.util.DateUtil;
import com.lorvenix.flitebook.util.EventType;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;

import org.joda.time.DateTime;

public class CrewListRequest extends BaseRequest {

    private String eventId;
    private String flightNumber;
    /**
     * Default is the object's creation time; requests from the builder take the builder's date
     * instead.
     */
    private long date = System.currentTimeMillis();
    /**
     * Defaults to 1 both here and in the builder; getList overrides it with the event's type.
     */
    private int entryType = 1;
    private String link;

    public CrewListRequest() {
        super(DataRequestType.CREWLIST);
    }

    private CrewListRequest(Builder builder) {
        super(DataRequestType.CREWLIST);
        this.eventId = builder.eventId;
        this.flightNumber = builder.flightNumber;
        this.date = builder.date;
        this.entryType = builder.entryType;
        this.link = builder.link;
    }

    public String getEventId() {
        return eventId;
    }

    public String getFlightNumber() {
        // Unlike most other request types in this package, this getter returns the title with its
        // spaces kept.
        return flightNumber;
    }

    public long getDate() {
        return date;
    }

    public int getEntryType() {
        return entryType;
    }

    public String getLink() {
        return link;
    }

    /**
     * The only mutator on this class, so the link can be set or replaced after the request is
     * built.
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns an empty list when nothing matches; requests come out in ascending order of
     * scheduled start.
     */
    public static ArrayList<BaseRequest> getList(DownloadSelection downloadSelection) {
        ArrayList<BaseRequest> requests = new ArrayList<>();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            RealmQuery<Event> eventQuery = realm.where(Event.class)
                    .in("type", new Integer[]{EventType.FLIGHT, EventType.SIM})
                    .equalTo("isPrivate", false)
                    .greaterThanOrEqualTo("startTimeSked", AirlineValues.get(Flitebook.getContext()).getCrewlistLimit())
                    .equalTo("eventModifications.isCrewListFinalized", false);

            // Ids 1 to 7 narrow to today's UTC midnight plus the day count in the selection value,
            // and ids 30 to 32 narrow to one rotation id; both are ANDed with the airline limit
            // above.
            if (downloadSelection.getId() >= 1 && downloadSelection.getId() <= 7) {
                final DateTime today = DateUtil.getUtcMidnight();
                eventQuery.between("startTimeSked", today.getMillis(), today.plusDays(Integer.valueOf(downloadSelection.getValue())).getMillis());
            } else if (downloadSelection.getId() >= 30 && downloadSelection.getId() <= 32) {
                eventQuery.equalTo("eventRotationDetails.id", downloadSelection.getValue());
            }

            RealmResults<Event> flights = eventQuery.sort("startTimeSked", Sort.ASCENDING).findAll();

            for (Event flight : flights) {
                Builder builder = new Builder(flight.getId())
                        .withDate(flight.getStartTimeSked())
                        .withFlightNumber(flight.getTitle())
                        .withEntryType(flight.getType());
                // Events without a crew-list link keep a null link.
                if (flight.getEventLink(EventLink.CREWLIST) != null) {
                    builder.withLink(flight.getEventLink(EventLink.CREWLIST).getUrl());
                }
                requests.add(builder.build());
            }
        } finally {
            // Closed in finally, so the Realm is released even when a request fails to build.
            realm.close();
        }

        return requests;
    }

    public static class Builder {

        /**
         * Unset strings stay null in the built request.
         */
        private String eventId, flightNumber, link;
        private long date = System.currentTimeMillis();
        private int entryType = 1;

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

        public Builder withEntryType(int entryType) {
            this.entryType = entryType;
            return this;
        }

        public Builder withLink(String link) {
            this.link = link;
            return this;
        }

        public CrewListRequest build() {
            return new CrewListRequest(this);
        }

    }

}
