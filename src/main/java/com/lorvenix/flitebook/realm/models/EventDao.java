/*
 * Looks up rotation data by rotation id in a caller-supplied Realm, and each query returns null
 * when nothing matches.
 */
package com.lorvenix.flitebook.realm.models;

import android.support.annotation.NonNull;

import io.realm.Realm;

public class EventDao {
    private Realm mRealm;

    public EventDao(@NonNull Realm mRealm) {
        this.mRealm = mRealm;
    }

    /**
     * Follows the eventRotationDetails link and sorts ascending by startTimeSked, so the earliest
     * event is returned.
     */
    public Event getFirstLegOfRotation(String rotationId) {
        return mRealm.where(Event.class)
                .equalTo("eventRotationDetails.rotationId", rotationId)
                .sort("startTimeSked")
                .findFirst();
    }

    public EventRotationDetails getRotationDetails(String rotationId) {
        return mRealm.where(EventRotationDetails.class)
                .equalTo("rotationId", rotationId)
                .findFirst();
    }

}
