/*
 * Holds int constants for three separate code spaces, namely duty functions, entry types and entry
 * origins, plus lookups for labels and for which entries open a detail page. Values repeat across
 * groups, and within one group, so an int only has meaning together with its group.
 */
package com.lorvenix.flitebook.util;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * contains event types
 */
public class EventType {

    public static final int DUTY = 0,
            DH = 1,
            GT = 2,
            GROUND = 3,
            KT = 4;

    /**
     * Two names share a value here: VACATION and PT are both 6, and OTX and FREE are both 5.
     */
    public static final int FLIGHT = 1,
            SIM = 2,
            SBAPT = 3,
            OFF = 4,
            OTX = 5,
            VACATION = 6,
            PT = 6,
            FREE = 5,
            PARTTIME = 7,
            SICK = 8,
            GC = 9,
            STBY = 10,
            LAYOVER = 11,
            SEPERATOR = 12,
            REQUEST_DATE = 13,
            APPOINTMENT = 14,
            X_LAYOVER = 15,
            X_HOMEBASE = 16,
            X_STBY = 17,
            X_DAY = 18,
            DATE_SEPERATOR = 19;

    public static final int FLITEBOOK = 0,
            IMPORTED = 1,
            MANUAL = 2,
            PRIVATE = 99;


    public static HashMap<Integer, String> getFunctionMap() {
        // Keys come from several groups (DH 1, GT 2, KT 4, OTX 5, PRIVATE 99), so get(FLIGHT) also
        // returns "DH" because both are 1.
        HashMap<Integer, String> funMap = new HashMap<>();
        funMap.put(DH, "DH");
        funMap.put(GT, "GT");
        funMap.put(KT, "KT");
        funMap.put(OTX, "OTX");
        funMap.put(PRIVATE, "PVT");
        return funMap;
    }


    public static List<Integer> getEntryTypesWithDetailPage() {
        // A new fixed-size list on each call; add or remove throws.
        return Arrays.asList(FLIGHT, SIM, SBAPT, APPOINTMENT);
    }

    public static boolean hasDetailPage(int entryType) {
        // The int is autoboxed and compared by value, so OTX (5) gives false and APPOINTMENT (14)
        // gives true.
        return getEntryTypesWithDetailPage().contains(entryType);
    }


    public static List<String> getEventsWithoutDetailPage() {
        return Arrays.asList("-");
    }

    public static boolean hasDetailPage(String event) {
        // The inverse rule: only "-" has no page, so any other string, null included, returns
        // true.
        return !getEventsWithoutDetailPage().contains(event);
    }
}
