/*
 * Realm model that pairs an airline with its own subtype string for an aircraft type.
 */
package com.lorvenix.flitebook.realm.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class AirlineAircraftSubtype extends RealmObject {
  @PrimaryKey
  private String id;
  private Airline airline;
  private String companySubtype;

  public AirlineAircraftSubtype(){
  }

  public AirlineAircraftSubtype(Airline airline, String companySubtype){
    // The id joins the airline code and the subtype, e.g. "XY" and "320N" give "XY_320N", so the
    // same pair always maps to one primary key.
    id = airline.getCode()+"_"+companySubtype;
    this.airline = airline;
    this.companySubtype = companySubtype;
  }
}
