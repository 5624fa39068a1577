/*
 * Field names of AircraftType as string constants for queries. The nested class gives dotted paths
 * such as "airlineSubtypes.airline" that filter through the linked subtypes.
 */
package com.lorvenix.flitebook.realm.models;

public final class AircraftTypeFields {
  public static final String CODE = "code";
  public static final String CODE_SHORT = "codeShort";
  public static final String NAME = "name";
  public static final class AIRLINE_SUBTYPES {
    public static final String $ = "airlineSubtypes";
    public static final String ID = $+".id";
    public static final String AIRLINE = $+".airline";
    public static final String COMPANY_SUBTYPE = $+".companySubtype";
  }
}
