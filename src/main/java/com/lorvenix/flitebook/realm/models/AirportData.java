/*
 * User data for an airport, keyed by ICAO code, holding attached files and notes. The Airport
 * record itself lives in the public data Realm. It is not stored here; getAirport loads it on
 * demand and caches it in an ignored field.
 */
package com.lorvenix.flitebook.realm.models;

import com.lorvenix.flitebook.documents.DocumentTypes;
import com.lorvenix.flitebook.realm.RealmHelper;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class AirportData extends RealmObject {
    @PrimaryKey
    private String icao;

    private RealmList<File> files;

    private RealmList<Note> notes;

    @Ignore
    private Airport airport;

    public AirportData() {
    }

    public AirportData(String icao){
        this.icao = icao;
    }

    public String getIcao() {
        return icao;
    }

    public AirportData withIcao(String icao) {
        this.icao = icao;
        return this;
    }

    public RealmList<Note> getNotes() {
        return notes;
    }

    public AirportData withNotes(RealmList<Note> notes) {
        this.notes = notes;
        return this;
    }

    public RealmList<File> getFiles() {
        return files;
    }

    public AirportData withFiles(RealmList<File> files) {
        this.files = files;
        return this;
    }

    /**
     * Scans the attached files and returns true at the first one with the layover-info document
     * type.
     */
    public boolean hasLayoverInfo(){
        if (files.size() > 0) {
            for (File f : files) {
                // file type 7 marks layover information
                if (f.getType() == DocumentTypes.LAYOVER_INFO)
                    return true;
            }
        }
        return false;
    }

    public Airport getAirport() {
        // A loaded airport is reused. A null result is not cached, so a missing airport is looked
        // up again on every call.
        if(airport != null)
            return airport;

        Realm realm = RealmHelper.getPublicDataRealm();
        try {
            airport = realm.where(Airport.class).equalTo("icao", icao).findFirst();
            if (airport != null) {
                // The record is copied out of the Realm so it stays readable after the close
                // below.
                airport = realm.copyFromRealm(airport);
            }
        } finally {
            realm.close();
        }
        return airport;
    }
}
