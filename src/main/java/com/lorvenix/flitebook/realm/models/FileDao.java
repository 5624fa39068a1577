/*
 * Keeps the non-null Realm passed at construction and defines no methods.
 */
package com.lorvenix.flitebook.realm.models;

import android.support.annotation.NonNull;

import io.realm.Realm;

public class FileDao {

    private Realm mRealm;

    public FileDao(@NonNull Realm realm) {
        mRealm = realm;
    }

}
