/*
 * Field-name constants for Route queries; YEAR_VALUES holds the list field name and the dotted
 * paths that filter routes by fields of their year entries.
 */
package com.lorvenix.flitebook.realm.models;

public final class RouteFields {
    public static final String LOCATION_ICAO = "locationIcao";
    public static final String DESTINATION_ICAO = "destinationIcao";
    public static final String ID = "id";;
    public static final String DISTANCE = "distance";;
    public static final class YEAR_VALUES {
        public static final String $ = "yearValues";
        public static final String YEAR = "yearValues.year";
        public static final String COUNT = "yearValues.count";
    }
}
