/*
 * Persists one rotation's day list, per-day and total allowances with their currency, and two
 * linked File records for check-in and crew rotation data. Setters chain and return the same
 * object, and the id is either given directly or built from airline, year and rotation id. Events
 * pointing here show up through a backlink.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.util.DateUtil;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.Index;
import io.realm.annotations.LinkingObjects;
import io.realm.annotations.PrimaryKey;
import lombok.Getter;

public class EventRotationDetails extends RealmObject {

    @PrimaryKey @Getter private String id;
    /**
     * Indexed for faster equality queries; unlike id it is not unique, so several records can
     * share one rotation id.
     */
    @Index @Getter private String rotationId;
    @Getter private long rotationStartDate;
    @Getter private double allowanceTotal = 0.;
    @Getter private RealmList<Long> rotationDays;
    @Getter private RealmList<Double> allowancePerDay;
    @Getter private String allowanceCurrency = "";
    @Getter private File checkinData;
    @Getter private File crewRotationData;

    /**
     * Realm fills this with each Event whose eventRotationDetails field points here; on an
     * unmanaged instance it stays null.
     */
    @LinkingObjects("eventRotationDetails") @Getter private final RealmResults<Event> events = null;

    public EventRotationDetails() {}

    /**
     * Joins the airline, the four-digit year of the start date's UTC midnight and the rotation id
     * with dashes, so airline XY and rotation R7 give XY-yyyy-R7; the same rotation id in another
     * year gives a different key.
     */
    public static String makeStandardId(String airline, long rotationStartDate, String rotationId) {
        return airline+"-"+ DateUtil.getUtcMidnight(rotationStartDate).toString("yyyy")+"-"+rotationId;
    }

    public EventRotationDetails withStandardId(String airline, long rotationStartDate) {
        // Uses the rotationId already on the object, so call withRotationId first, or the id ends
        // in the text null.
        id = makeStandardId(airline, rotationStartDate, rotationId);
        return this;
    }

    public EventRotationDetails withId(String id) {
        this.id = id;
        return this;
    }

    public EventRotationDetails withRotationId(String rotationId) {
        this.rotationId = rotationId;
        return this;
    }

    public EventRotationDetails withRotationStartDate(long rotationStartDate) {
        this.rotationStartDate = rotationStartDate;
        return this;
    }

    public EventRotationDetails withAllowanceTotal(double allowanceTotal) {
        this.allowanceTotal = allowanceTotal;
        return this;
    }

    public EventRotationDetails withRotationDays(RealmList<Long> rotationDays) {
        this.rotationDays = rotationDays;
        return this;
    }

    public EventRotationDetails withAllowancePerDay(RealmList<Double> allowancePerDay) {
        this.allowancePerDay = allowancePerDay;
        return this;
    }

    public EventRotationDetails withAllowanceCurrency(String allowanceCurrency) {
        this.allowanceCurrency = allowanceCurrency;
        return this;
    }

    public EventRotationDetails withCheckinData(File checkinData) {
        this.checkinData = checkinData;
        return this;
    }

    public EventRotationDetails withCrewRotationData(File crewRotationData) {
        this.crewRotationData = crewRotationData;
        return this;
    }
}
