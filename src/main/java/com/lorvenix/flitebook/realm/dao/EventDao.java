/*
 * Data access for Event records over a Realm given at construction, offering an observable list of
 * all events and a lookup by id.
 */
package com.lorvenix.flitebook.realm.dao;

import android.arch.lifecycle.LiveData;
import android.support.annotation.NonNull;

import com.lorvenix.flitebook.realm.models.Event;
import com.lorvenix.flitebook.realm.viewmodels.LiveRealmData;

import io.realm.Realm;
import io.realm.RealmResults;

public class EventDao extends Dao<Event> {
    private Realm realm;

    public EventDao(@NonNull Realm realm) {
        super(realm);
        this.realm = realm;
    }

    public LiveData<RealmResults<Event>> findAllAsync(){
        // The asynchronous query is sorted by scheduled start time, ascending, and wrapped in
        // LiveRealmData to be handed out as LiveData.
        return new LiveRealmData<>(realm.where(Event.class).sort("startTimeSked").findAllAsync());
    }

    public Event findById(String id) {
        // Returns null when no event has this id.
        return realm.where(Event.class).equalTo("id", id).findFirst();
    }
}
