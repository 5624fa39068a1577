/*
 * Builds a new mutable HashMap on every call, mapping two-digit string delay codes to English
 * descriptions, with 83 entries. Keys are zero-padded strings, so lookups must use "05", not "5"
 * or an Integer. Codes 00, 07, 10, 19, 20, 30, 40, 50, 53, 54, 59, 60, 70, 78, 79, 80 and 90 are
 * absent, and get returns null for them.
 */
package com.lorvenix.flitebook.util;

import java.util.HashMap;
import java.util.Map;

public class DelayCodeMap {
    /**
     * Each caller gets its own map, so changes to one copy do not reach later calls.
     */
    public static Map<String, String> create() {
        Map<String, String> dCodeMap = new HashMap<String, String>();
        // Keys run in decades: 01-09, 11-18, 21-29, 31-39, 41-49, 51-58, 61-69, 71-77, 81-89 and
        // 91-99, with the gaps named above.
        dCodeMap.put("01", "Only to be used by Network Control (FRA OZ/O-Z and MUC OG/H-Z)");
        dCodeMap.put("02", "Missed Slot");
        dCodeMap.put("03", "Automatically initiated by aircraft equipped with ACARS for departure time discrepancies up to 3 minutes");
        dCodeMap.put("04", "Lack of aircraft");
        dCodeMap.put("05", "Inadequate ground time");
        dCodeMap.put("06", "No gate/stand available due to own airline activity");
        // 07 is skipped between 06 and 08, so a lookup of "07" returns null.
        dCodeMap.put("08", "Actual block time of incoming aircraft above scheduled block time");
        dCodeMap.put("09", "Scheduled ground time less than officially declared minimum ground time");
        // Codes 11-18 have passenger and baggage texts, and 19 and 20 are not present.
        dCodeMap.put("11", "Late Pax acceptance");
        dCodeMap.put("12", "Late check-in");
        dCodeMap.put("13", "Check-in error");
        dCodeMap.put("14", "Oversales/ Booking Error");
        dCodeMap.put("15", "Bording");
        dCodeMap.put("16", "Passenger Special Handling");
        dCodeMap.put("17", "Catering Order");
        dCodeMap.put("18", "Baggage Processing");
        dCodeMap.put("21", "Cargo Documentation");
        dCodeMap.put("22", "Late Cargo Positioning");
        dCodeMap.put("23", "Late Acceptance Cargo");
        dCodeMap.put("24", "Inadequate Cargo Packing");
        // "25" has the same text as "14", so looking up a code by its description can match
        // either.
        dCodeMap.put("25", "Oversales/ Booking Error");
        dCodeMap.put("26", "Late Preparation in Warehouse");
        dCodeMap.put("27", "Mail Dokumentation, Packing");
        dCodeMap.put("28", "Late Mail Positioning");
        dCodeMap.put("29", "Late Mail Acceptance");
        // Codes 31-39 hold loading, servicing and equipment texts.
        dCodeMap.put("31", "Aircraft Documentation late / inaccurate");
        dCodeMap.put("32", "Loading/ Unloading");
        dCodeMap.put("33", "Loading Equipment");
        dCodeMap.put("34", "Serving Equipment");
        dCodeMap.put("35", "Aircraft Cleaning");
        dCodeMap.put("36", "Fuelling/ Defueling");
        dCodeMap.put("37", "Catering");
        dCodeMap.put("38", "Unit Loading Devices (ULD) missing, unserviceable");
        dCodeMap.put("39", "Technical Equipment, Lack of or Breakdown");
        // Codes 41-49 hold maintenance and aircraft texts.
        dCodeMap.put("41", "Aircraft Defects");
        dCodeMap.put("42", "Scheduled Maintenance");
        dCodeMap.put("43", "Non Scheduled Maintenance");
        dCodeMap.put("44", "Lack of Spares");
        dCodeMap.put("45", "Aircraft on Ground (AOG) Spares");
        dCodeMap.put("46", "Aircraft/ Equipment Change");
        dCodeMap.put("47", "Stand-by Aircraft");
        dCodeMap.put("48", "Scheduled Cabin Configuration/ Version Adjustment");
        dCodeMap.put("49", "Maintenance Equipment/ Facilities/ Tools");
        dCodeMap.put("51", "Damage during Flight Operation");
        dCodeMap.put("52", "Damage during Ground Operation");
        // 53 and 54 are not present, so this decade has 51, 52 and 55-58.
        dCodeMap.put("55", "Departure Control System");
        dCodeMap.put("56", "Cargo Preparation/ Documentation");
        dCodeMap.put("57", "Flight Plan");
        dCodeMap.put("58", "LINK OTHERS");
        // "61" has the same text as "57"; a reverse lookup by description cannot tell them apart.
        dCodeMap.put("61", "Flight Plan");
        dCodeMap.put("62", "Operational Requirements");
        dCodeMap.put("63", "Late Crew Boarding or Departure Procedures");
        dCodeMap.put("64", "Flight Deck Crew Shortage");
        dCodeMap.put("65", "Flight Deck Crew Error or Special Request");
        dCodeMap.put("66", "Late Cabin Crew Boarding or Departure Procedure");
        dCodeMap.put("67", "Cabin Crew Shortage");
        dCodeMap.put("68", "Cabin Crew Error or Special Request");
        dCodeMap.put("69", "Captain's Request for Aircraft Security Search");
        dCodeMap.put("71", "Weather at Departure Station (Below Operating Limits)");
        dCodeMap.put("72", "Weather at Destination Station (Below Operating Limits)");
        dCodeMap.put("73", "Weather En-Route (Below Operation Limits)");
        dCodeMap.put("74", "Weather at Alternate Station (Below Operation Limits)");
        dCodeMap.put("75", "De-icing of Aircraft");
        dCodeMap.put("76", "Removal of snow, ice, water and sand from airport");
        dCodeMap.put("77", "Ground Handling impaired by adhered weather conditions");
        // Codes 81-84 share the ATFM prefix and differ only in their reason.
        dCodeMap.put("81", "ATFM due to ATC En-Route Demand/ Capacity");
        dCodeMap.put("82", "ATFM due to ATC Staff/ Equipment En-Route");
        dCodeMap.put("83", "ATFM due to Restrictions at Destination Airport");
        dCodeMap.put("84", "ATFM due to Weather at Destination");
        dCodeMap.put("85", "Mandatory Security");
        dCodeMap.put("86", "Immigration, Customs, Health");
        dCodeMap.put("87", "Airport Facilities");
        dCodeMap.put("88", "Restriction at Airport of Destination");
        dCodeMap.put("89", "Restriction at Airport of Departure with or without ATFM Restrictions");
        dCodeMap.put("91", "Load Connection");
        dCodeMap.put("92", "Through Check-in Error, Passenger or Baggage");
        dCodeMap.put("93", "Aircraft Rotation - Late Arrival of A/C");
        dCodeMap.put("94", "Cabin Crew Rotation");
        dCodeMap.put("95", "Flight Crew Rotation");
        dCodeMap.put("96", "Operational Control");
        dCodeMap.put("97", "Industrial Action within own Airline");
        dCodeMap.put("98", "Industrial Action outside own Airline");
        // "99" is the highest key. HashMap iteration is not in code order, so keys must be sorted
        // for a numbered display.
        dCodeMap.put("99", "Provisional Code if reason cannot immediately be matched");
        // The caller owns the returned map and may change it.
        return dCodeMap;
    }
}
