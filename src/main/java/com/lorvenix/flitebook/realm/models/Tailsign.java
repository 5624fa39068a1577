/*
 * Stores one aircraft tailsign with a display name and a link to its AircraftType. The primary key
 * joins the type's code and the tailsign with an underscore.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings({"unused", "WeakerAccess"})
public class Tailsign extends RealmObject {

    /* ATTRIBUTES */

    @PrimaryKey
    private String id; //AIRCRAFT TYPE CODE + _ + TAILSIGN CODE
    private String tailsign;
    private String name;
    private AircraftType type;

    /* CONSTRUCTORS */

    public Tailsign() {
    }

    public Tailsign(String tailsign, String name, AircraftType type) {
        // type must be non-null because its code is read here. For type code X and tailsign Y the
        // key is X_Y, so one tailsign under two types gives two rows.
        this.id = type.getCode() + '_' + tailsign;
        this.tailsign = tailsign;
        this.name = name;
        this.type = type;
    }

    /* GETTERS */

    public String getTailsign() {
        return tailsign;
    }

    public String getName() {
        return name;
    }

    public AircraftType getType() {
        return type;
    }

}
