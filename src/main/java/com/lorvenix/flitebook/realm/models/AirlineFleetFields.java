/*
 * Field names of AirlineFleet as query strings. The nested classes give dotted paths into the
 * linked airline and aircraft types, for example "aircraftTypes.code" to find fleets that contain
 * a given type.
 */
package com.lorvenix.flitebook.realm.models;

public final class AirlineFleetFields {
  public static final String ID = "id";
  public static final String TITLE = "title";
  public static final class AIRLINE {
    public static final String $ = "airline";
    public static final String CODE = $+".code";
    public static final String CODE_SHORT = $+".codeShort";
    public static final String NAME = $+".name";
  }
  public static final class AIRCRAFT_TYPES {
    public static final String $ = "aircraftTypes";
    public static final String CODE = $+".code";
    public static final String CODE_SHORT = $+".codeShort";
    public static final String NAME = $+".name";
    /**
     * This path reaches two links deep, from the fleet through its aircraft types to their airline
     * subtypes.
     */
    public static final String AIRLINE_SUBTYPES = $+".airlineSubtypes";
  }
}
