/*
 * Reads every Note from the default Realm into an unmanaged list.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmList;

public class NoteDao {

    public NoteDao() {

    }

    public RealmList<Note> getAll() {
        RealmList<Note> realmList = new RealmList<>();
        Realm realm = RealmHelper.getDefaultRealm();
        try {
            // copyFromRealm detaches the results so they stay usable after the Realm is closed
            // below; with no notes the list is empty.
            realmList.addAll(realm.copyFromRealm(realm.where(Note.class).findAll()));
        } finally {
            realm.close();
        }
        return realmList;
    }

}
