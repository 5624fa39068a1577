/*
 * Field names of Airline as string constants for use in queries.
 */
package com.lorvenix.flitebook.realm.models;

public final class AirlineFields {
  public static final String CODE = "code";
  public static final String CODE_SHORT = "codeShort";
  public static final String NAME = "name";
}
