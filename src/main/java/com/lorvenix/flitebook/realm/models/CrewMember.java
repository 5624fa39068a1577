/*
 * Realm object for one crew member's entry on an event, keyed by `id`. It points to its event only
 * through the `eventId` String and links a `CrewMemberData` that holds personal data such as the
 * birthday. Setters are chaining `with*` methods. `hasBirthday` reads the linked data, so that
 * link must be set before it is called. `isDh` reads `special`, and the static `isCoc` asks
 * `AirlineValues` about a code without using any instance.
 */
package com.lorvenix.flitebook.realm.models;

import android.content.Context;
import android.text.TextUtils;

import com.lorvenix.flitebook.api.airlines.AirlineValues;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class CrewMember extends RealmObject
{
    @PrimaryKey
    private String id;
    /**
     * A plain String, not a Realm link, so nothing here checks that the event exists.
     */
    private String eventId;
    private String function;
    private String special;
    private String exTo;
    private String pos;
    private String room;
    private String languages;
    /**
     * Primitive fields read 0 and false when never set.
     */
    private int order;
    private boolean isManualEntry;

    private CrewMemberData crewMemberData;

    @Ignore
    private boolean isCoc;

    public CrewMember() {
        super();
    }

    public String getId() {
        return id;
    }

    public CrewMember withId(String id) {
        this.id = id;
        return this;
    }

    public String getEventId() {
        return eventId;
    }

    public CrewMember withEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public CrewMemberData getCrewMemberData() {
        return crewMemberData;
    }

    public CrewMember withCrewMemberData(CrewMemberData crewMemberData) {
        this.crewMemberData = crewMemberData;
        return this;
    }

    /**
     * A static method: it depends only on the context and the code passed in, not on this member.
     */
    public static boolean isCoc(Context context, String code) {
        return AirlineValues.get(context).isCoc(code);
    }

    public String getFunction() {
        return function;
    }

    public CrewMember withFunction(String function) {
        this.function = function;
        return this;
    }

    public String getSpecial() {
        return special;
    }

    public CrewMember withSpecial(String special) {
        this.special = special;
        return this;
    }

    public String getExTo() {
        return exTo;
    }

    public CrewMember withExTo(String exTo) {
        this.exTo = exTo;
        return this;
    }

    public String getPos() {
        return pos;
    }

    public CrewMember withPos(String pos) {
        this.pos = pos;
        return this;
    }

    public String getRoom() {
        return room;
    }

    public CrewMember withRoom(String room) {
        this.room = room;
        return this;
    }

    public String getLanguages() {
        return languages;
    }

    public CrewMember withLanguages(String languages) {
        this.languages = languages;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public CrewMember withOrder(int order) {
        this.order = order;
        return this;
    }

    public boolean isManualEntry() {
        return isManualEntry;
    }

    public CrewMember withIsManualEntry(boolean isManualEntry) {
        this.isManualEntry = isManualEntry;
        return this;
    }

    /**
     * Treats the range as epoch milliseconds, with the start included and the end excluded. Only
     * the first anniversary at or after `rangeStart` is tested. The stored time of day is kept by
     * `withYear`. For example, with a birthday of 5 Jan and `rangeStart` at 10 Jan 2021 00:00 UTC,
     * the 2021 date falls before the start, so 5 Jan 2022 is tested against `rangeEnd`.
     */
    public boolean hasBirthday(long rangeStart, long rangeEnd) {
        // -1 is the value for no known birthday, so this returns false without building any dates.
        if (crewMemberData.getBirthday() == -1) return false;
        // birthday moved into the year of rangeStart (UTC), or the next year if before rangeStart
        DateTime original = new DateTime(crewMemberData.getBirthday(), DateTimeZone.UTC);
        // The year is taken in UTC. A `rangeStart` late on 31 Dec in a zone ahead of UTC can
        // therefore still count as the earlier year.
        int startYear = new DateTime(rangeStart, DateTimeZone.UTC).getYear();
        DateTime birthday = original.withYear(startYear);
        if (birthday.getMillis() < rangeStart) birthday = original.withYear(startYear + 1);
        // For a range from Dec 28 to Jan 4, a Jan 2 birthday is tried in the later year. A Feb
        // 29 birthday moves to Feb 28 in a non-leap year.
        return birthday.getMillis() >= rangeStart && birthday.getMillis() < rangeEnd;
    }

    public boolean isDh() {
        // The emptiness check keeps `equalsIgnoreCase` from being called on a null `special`. The
        // comparison ignores case, so `"dh"` and `"Dh"` also count.
        return !TextUtils.isEmpty(special) && special.equalsIgnoreCase("DH");
    }
}
