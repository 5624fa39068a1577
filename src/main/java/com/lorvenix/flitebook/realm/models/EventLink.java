/*
 * Realm model for a URL attached to an event. The link type, one of the four constants, is part of
 * the id, so an event can have at most one stored link per type.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class EventLink extends RealmObject {
    public static final int FLIGHT_LEG_DETAILS = 0;
    public static final int CHECKIN_DETAILS = 1;
    public static final int CREWLIST = 2;
    public static final int LANDING_REPORT = 3;
    @PrimaryKey
    private String id;
    private String url;
    private int type;

    public EventLink() {
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    /**
     * Call this after withType, since it reads getType(). Otherwise the id ends in 0. Event "E1"
     * with CREWLIST gives "E1-2".
     */
    public EventLink createFor(String eventId){
        this.id = eventId + "-" +getType();
        return this;
    }

    /**
     * Returns the whole composite id, such as "E1-2", not only the event part.
     */
    public String getEventId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public EventLink withType(int type) {
        this.type = type;
        return this;
    }

    public String getUrl() {
        return url;
    }

    public EventLink withUrl(String url) {
        this.url = url;
        return this;
    }
}
