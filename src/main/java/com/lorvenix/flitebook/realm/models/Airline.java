/*
 * Realm model of an airline keyed by its code, with a short code and a name that can be changed
 * after creation. It also resolves a crew function by matching this airline's code and a
 * two-character abbreviation cut from a function code.
 */
package com.lorvenix.flitebook.realm.models;

import android.text.TextUtils;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Airline extends RealmObject {
    @PrimaryKey
    private String code;

    private String codeShort;

    private String name;

    public Airline() {
    }

    public Airline(String code, String codeShort, String name) {
        this.code = code;
        this.codeShort = codeShort;
        this.name = name;
    }

    public void setCodeShort(String codeShort) {
        this.codeShort = codeShort;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getCode() {
        return code;
    }

    public String getCodeShort() {
        return codeShort;
    }

    public String getName() {
        return name;
    }

    public CrewFunction getFunction(String alfCode){
        // Takes the Realm this object belongs to, so the object must be managed; the overload
        // below accepts an explicit Realm.
        return getFunction(getRealm(), alfCode);
    }

    public CrewFunction getFunction(Realm realm, String alfCode){
        // A code shorter than two characters cannot yield an abbreviation, so null is returned
        // rather than letting substring throw.
        if (TextUtils.isEmpty(alfCode) || alfCode.length() < 2)
            return null;
        // Only the first two characters are compared: for "CPT1" the query looks for abbreviation
        // "CP" under this airline's code, and returns null if none matches.
        return realm.where(CrewFunction.class)
                .equalTo("airline.code", this.code)
                .equalTo("abbreviation", alfCode.substring(0, 2))
                .findFirst();
    }
}
