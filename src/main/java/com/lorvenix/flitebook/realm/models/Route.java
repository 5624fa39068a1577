/*
 * Realm model of a route between two airports identified by ICAO codes, with a stored distance and
 * per-year counts. Only the codes, id, distance and year list are persisted; the Airport fields
 * are ignored by Realm and filled lazily from the public data Realm. Callers set both endpoints
 * before calling setId, which derives the primary key from them.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class Route extends RealmObject {
    @PrimaryKey
    private String id;
    private String locationIcao;
    private String destinationIcao;
    private long distance;
    private RealmList<YearValue> yearValues;

    @Ignore
    private Airport location;
    @Ignore
    private Airport destination;

    public Route() {
    }

    public String getId() {
        return id;
    }

    /**
     * Concatenates the two codes, e.g. "ABCD" and "WXYZ" give "ABCDWXYZ", so the same pair flown
     * the other way is a separate route; throws if either code is null or empty.
     */
    public Route setId() {
        if (!TextUtils.isEmpty(locationIcao) && !TextUtils.isEmpty(destinationIcao)) {
            this.id = locationIcao + destinationIcao;
        } else {
            throw new IllegalArgumentException("Route requires departure and destination to set id");
        }

        return this;
    }

    public Airport getLocation() {
        if (this.location != null) return this.location;
        Realm publicRealm = RealmHelper.getPublicDataRealm();
        try {
            this.location = publicRealm.where(Airport.class).equalTo("icao", locationIcao).findFirst();
            // A detached copy is cached because the managed result is invalid once publicRealm is
            // closed; a missing airport leaves the cache null, so the next call queries again.
            this.location = this.location != null ? publicRealm.copyFromRealm(this.location) : null;
            return this.location;
        } finally {
            publicRealm.close();
        }
    }

    public String getRawLocation() {
        return locationIcao;
    }

    public Route withLocation(Airport location) {
        this.location = location;
        this.locationIcao = location.getIcao();
        return this;
    }

    public Route withLocation(String icao) {
        // Clears the cached airport so the next getLocation looks up the new code.
        this.location = null;
        this.locationIcao = icao;
        return this;
    }

    public Airport getDestination() {
        if (this.destination != null) return this.destination;
        Realm publicRealm = RealmHelper.getPublicDataRealm();
        try {
            this.destination = publicRealm.where(Airport.class).equalTo("icao", destinationIcao).findFirst();
            this.destination = this.destination != null ? publicRealm.copyFromRealm(this.destination) : null;
            return this.destination;
        } finally {
            publicRealm.close();
        }
    }

    public String getRawDestination() {
        return destinationIcao;
    }

    public Route withDestination(Airport destination) {
        this.destination = destination;
        this.destinationIcao = destination.getIcao();
        return this;
    }

    public Route withDestination(String icao) {
        this.destination = null;
        this.destinationIcao = icao;
        return this;
    }

    public enum DISTANCE_UNIT {NM, KM, SM}

    public Route withDistance(double distanceM) {
        // Takes metres and stores whole kilometres: 1500 m becomes 2.
        this.distance = Math.round(distanceM / 1000); //Store as km
        return this;
    }

    public long getDistance() {
        return getDistance(DISTANCE_UNIT.KM);
    }

    /**
     * Converts from the stored kilometres, so rounding happens twice: 100 km gives 54 NM and 62
     * SM. A null unit throws from the switch.
     */
    public long getDistance(DISTANCE_UNIT unit) {
        switch (unit) {
            case NM:
                return Math.round(this.distance / 1.852);
            case SM:
                return Math.round(this.distance / 1.60934);
            default:
            case KM:
                return this.distance;
        }
    }

    public RealmList<YearValue> getYearValues() {
        return this.yearValues;
    }

    public Route withYearCounts(RealmList<YearValue> yearValues) {
        this.yearValues = yearValues;
        return this;
    }

    public int getTotalCount(){
        return this.yearValues.sum("count").intValue();
    }

    public int getTotalCount(Integer... year){
        // Sums counts only for entries whose year is listed, e.g. entries 2019:3, 2020:5 and
        // 2021:2 with years 2019 and 2021 give 5.
        return this.yearValues.where().in("year", year).sum("count").intValue();
    }
}
