/*
 * Abstract base that holds the Realm instance subclasses query, typed by the model class each
 * subclass serves.
 */
package com.lorvenix.flitebook.realm.dao;

import io.realm.Realm;
import io.realm.RealmModel;

public abstract class Dao<T extends RealmModel> {
    protected Realm realm;

    public Dao(Realm realm){
        this.realm = realm;
    }
}
