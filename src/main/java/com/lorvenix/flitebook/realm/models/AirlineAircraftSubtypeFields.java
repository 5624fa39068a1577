/*
 * Field names of AirlineAircraftSubtype as query strings, with dotted paths such as "airline.code"
 * that filter on the linked airline's fields.
 */
package com.lorvenix.flitebook.realm.models;

public final class AirlineAircraftSubtypeFields {
  public static final String ID = "id";
  public static final String COMPANY_SUBTYPE = "companySubtype";
  public static final class AIRLINE {
    public static final String $ = "airline";
    public static final String CODE = $+".code";
    public static final String CODE_SHORT = $+".codeShort";
    public static final String NAME = $+".name";
  }
}
