/*
 * Realm object for a crew function linked to an `Airline`, with an abbreviation, a name and an int
 * order. Its primary key is a String that `createId` builds from two parts.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class CrewFunction extends RealmObject
{
    @PrimaryKey
    private String id;
    private Airline airline;
    private String abbreviation;
    private String name;
    /**
     * A primitive int, so an object whose order was never set reads 0.
     */
    private int order;

    public CrewFunction() {
        super();
    }

    public void setAirline(Airline airline) {
        this.airline = airline;
    }

    public void setId(String id) { this.id = id; }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getId() {
        return id;
    }

    public Airline getAirline() {
        return airline;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getName() {
        return name;
    }

    public int getOrder() {
        return order;
    }

    /**
     * Joins the parts with an underscore, for example `createId("X1", "CP")` gives `"X1_CP"`. A
     * null part becomes the text `"null"`. Parts that contain underscores can build the same id
     * from different pairs, such as `("a_b", "c")` and `("a", "b_c")`.
     */
    public static String createId(String bid, String code) {
        return bid+"_"+code;
    }
}
