/*
 * Carries a roster request for a time range. The begin and end times are given either as DateTime
 * values or as epoch milliseconds. The setters return this for chaining, and either bound stays
 * null until it is set.
 */
package com.lorvenix.flitebook.api.models.request;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class RosterRequest extends BaseRequest {

    private DateTime begin;
    private DateTime end;

    public RosterRequest() {
        super(DataRequestType.ROSTER);
    }

    public DateTime getBegin() {
        return begin;
    }

    /**
     * Stores the given DateTime as it is, keeping whatever time zone it carries.
     */
    public RosterRequest withBegin(DateTime begin) {
        this.begin = begin;
        return this;
    }

    /**
     * The long is read as epoch milliseconds and pinned to UTC. For example, 0 becomes
     * 1970-01-01T00:00Z.
     */
    public RosterRequest withBegin(long begin) {
        this.begin = new DateTime(begin, DateTimeZone.UTC);
        return this;
    }

    public DateTime getEnd() {
        return end;
    }

    public RosterRequest withEnd(DateTime end) {
        this.end = end;
        return this;
    }

    public RosterRequest withEnd(long end) {
        this.end = new DateTime(end, DateTimeZone.UTC);
        return this;
    }
}
