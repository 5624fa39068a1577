package com.lorvenix.flitebook.api.models.request;

/**
 * Kind of a data request. Each request class passes one constant to the BaseRequest constructor,
 * for example CURRENCY for CurrencyRequest and CREW_ROTATION for CrewRotationRequest.
 */
public enum DataRequestType {
    ROSTER, //Roster
    ROSTER_TXT, //Roster as text data
    ROSTER_PDF, //Roster as PDF document
    REQUEST_DATA, //Request data
    CREWLIST, //Crew list
    CREW_ROTATION, //Crew rotation
    BOOKING_DATA, //Booking data
    CHECKIN_DATA, //Check-in data
    BRIEFING_DOCS, //Briefing document
    BASIC_FLIGHT_DATA, //Basic flight data
    ACTUAL_FLIGHT_DATA, //Actual flight data
    AIRCRAFT_ROTATION, //Aircraft rotation
    AIRCRAFT_TECH_INFO, //Aircraft technical data
    LAYOVER_INFO_DLH, //Layover information DLH
    LAYOVER_INFO_LCAG, //Layover information LCAG
    COUNTRY_REGULATIONS, //Country specific regulations
    DOCUMENT, //Document
    WEATHER, //Weather info
    CURRENCY, HOTEL_VOUCHER
}
