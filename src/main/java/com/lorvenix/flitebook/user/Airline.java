package com.lorvenix.flitebook.user;

/**
 * The airlines the app has a crew data connection for. UserData maps the homebase's airline code
 * onto one of these, and the airline-dependent factories (ApiClient, AirlineValues, booking
 * classes, document handler, download selection) switch on it. Not to be confused with the Realm
 * model realm.models.Airline, which holds every airline of the public data.
 */
public enum Airline {
    DLH,
    GEC
}
