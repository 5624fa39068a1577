package com.lorvenix.flitebook.util;

public class FlightUtils {

    // Flight types 1, 2 and 4 are counted as deadhead
    public static boolean countsAsDh(int flightType) {
        // Every other value, including 0 and negative numbers, is not deadhead.
        return flightType == EventType.DH
                || flightType == EventType.GT
                || flightType == EventType.KT;
    }

}
