/*
 * Stores, as a Realm object keyed by id, an optional value for each of an event's fields, where -1
 * marks an unset number and null marks an unset flag or string. Instances are built by chaining
 * the with* setters, which each assign one field and return the same object. isEmpty reports
 * whether every field is still unset, and each has*Diff method tests one field against its marker.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class DiffEvent extends RealmObject {

    /**
     * Primary key, so Realm holds at most one DiffEvent per id; the no-argument constructor leaves
     * it null.
     */
    @PrimaryKey
    private String id;
    private String title;
    private long startTimeSked;
    private long endTimeSked;
    private long startTimeActual;
    private long endTimeActual;
    private String locationIcao;
    private String destinationIcao;
    private long briefingTime;
    private long pickupTime;
    private String crewFunction;
    private int landingCount;
    /**
     * Boxed so that null can mean unset, giving three states: null, true and false.
     */
    private Boolean isLvo;
    private String tailsign;
    private String aircraftSubtype;

    /**
     * Sets every numeric field to the -1 marker and the flag, tailsign and subtype to null, while
     * title, both ICAO codes and crewFunction stay null by default, so a new instance is empty.
     * Realm needs this public no-argument form to create instances.
     */
    public DiffEvent() {
        startTimeSked =-1;
        endTimeSked =-1;
        startTimeActual =-1;
        endTimeActual =-1;
        briefingTime =-1;
        pickupTime =-1;
        landingCount = -1;
        isLvo = null;
        tailsign = null;
        aircraftSubtype = null;
    }

    /**
     * Uses the same unset markers as the no-argument constructor and fills in only the key, so new
     * DiffEvent("x").isEmpty() is true.
     */
    public DiffEvent(String id) {
        startTimeSked =-1;
        endTimeSked =-1;
        startTimeActual =-1;
        endTimeActual =-1;
        briefingTime =-1;
        pickupTime =-1;
        landingCount = -1;
        isLvo = null;
        tailsign = null;
        aircraftSubtype = null;
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public DiffEvent withId(String id) {
        this.id = id;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DiffEvent withTitle(String title) {
        this.title = title;
        return this;
    }

    public long getStartTimeSked() {
        return startTimeSked;
    }

    public DiffEvent withStartTimeSked(long startTimeSked) {
        this.startTimeSked = startTimeSked;
        return this;
    }

    public long getEndTimeSked() {
        return endTimeSked;
    }

    public DiffEvent withEndTimeSked(long endTimeSked) {
        this.endTimeSked = endTimeSked;
        return this;
    }

    public long getStartTimeActual() {
        return startTimeActual;
    }

    public DiffEvent withStartTimeActual(long startTimeActual) {
        this.startTimeActual = startTimeActual;
        return this;
    }

    public long getEndTimeActual() {
        return endTimeActual;
    }

    public DiffEvent withEndTimeActual(long endTimeActual) {
        this.endTimeActual = endTimeActual;
        return this;
    }

    public String getLocationIcao() {
        return locationIcao;
    }

    public DiffEvent withLocationIcao(String locationIcao) {
        this.locationIcao = locationIcao;
        return this;
    }

    public String getDestinationIcao() {
        return destinationIcao;
    }

    public DiffEvent withDestinationIcao(String destinationIcao) {
        this.destinationIcao = destinationIcao;
        return this;
    }

    public long getBriefingTime() {
        return briefingTime;
    }

    public DiffEvent withBriefingTime(long briefingTime) {
        this.briefingTime = briefingTime;
        return this;
    }

    public long getPickupTime() {
        return pickupTime;
    }

    public DiffEvent withPickupTime(long pickupTime) {
        this.pickupTime = pickupTime;
        return this;
    }

    public String getCrewFunction() {
        return crewFunction;
    }

    public DiffEvent withCrewFunction(String crewFunction) {
        this.crewFunction = crewFunction;
        return this;
    }

    public int getLandingCount() {
        return landingCount;
    }

    public DiffEvent withLandingCount(int landingCount) {
        this.landingCount = landingCount;
        return this;
    }

    /**
     * Unboxes the stored Boolean, so call this only when hasLvoDiff() is true; while isLvo is
     * still null the unboxing throws NullPointerException.
     */
    public boolean isLvo() {
        return isLvo;
    }

    public DiffEvent withLvo(boolean lvo) {
        isLvo = lvo;
        return this;
    }

    public String getTailsign() {
        return tailsign;
    }

    public DiffEvent withTailsign(String tailsign) {
        this.tailsign = tailsign;
        return this;
    }

    public String getAircraftSubtype() {
        return aircraftSubtype;
    }

    public DiffEvent withAircraftSubtype(String aircraftSubtype) {
        this.aircraftSubtype = aircraftSubtype;
        return this;
    }

    /**
     * Strings count as unset when null or empty, via TextUtils.isEmpty, while numbers must equal
     * -1 and the flag must be null; a single set field, such as landingCount 0, makes the result
     * false.
     */
    public boolean isEmpty() {
        return TextUtils.isEmpty(title) &&
                startTimeSked == -1 &&
                endTimeSked == -1 &&
                startTimeActual == -1 &&
                endTimeActual == -1 &&
                TextUtils.isEmpty(locationIcao) &&
                TextUtils.isEmpty(destinationIcao) &&
                briefingTime == -1 &&
                pickupTime == -1 &&
                TextUtils.isEmpty(crewFunction) &&
                landingCount == -1 &&
                isLvo == null &&
                TextUtils.isEmpty(tailsign) &&
                TextUtils.isEmpty(aircraftSubtype);
    }

    public boolean hasBriefingDiff() {
        return briefingTime != -1;
    }

    public boolean hasAtdDiff() {
        return startTimeActual != -1;
    }

    public boolean hasAtaDiff() {
        return endTimeActual != -1;
    }

    /**
     * Zero landings is a real value here; only -1 means no value.
     */
    public boolean hasLdgDiff() {
        return landingCount != -1;
    }

    public boolean hasLvoDiff() {
        return isLvo != null;
    }

    /**
     * Tests for null only, so an empty tailsign returns true here even though isEmpty treats it as
     * unset.
     */
    public boolean hasTailsignDiff() {
        return tailsign != null;
    }

    public boolean hasAcftSubTypeDiff() {
        return aircraftSubtype != null;
    }
}
