/*
 * Holds three-letter airline codes as constants and maps each of them to a two-letter code.
 */
package com.lorvenix.flitebook.airlines;

public class AirlineCodes {
    public static final String LUFTHANSA = "DLH";
    public static final String LUFTHANSA_CARGO = "GEC";
    public static final String LUFTHANSA_CITYLINE = "CLH";
    public static final String CONDOR = "CFG";
    public static final String GERMANWINGS = "GWI";
    public static final String EUROWINGS = "EWE";
    public static final String SWISS_INTERNATIONAL = "SWR";
    public static final String SWISSAIR = "SWR2";

    /**
     * Returns 2-letter IATA airline code
     * @param code the 3-letter ICAO airline code
     * @return the 2-letter IATA airline code
     */
    public static String getCodeShort(String code) {
        // The comparison calls equals on the argument, so a null code throws, and any code not
        // listed returns null. The first two constants share the short code LH, so this mapping
        // cannot be reversed uniquely.
        if (code.equals(LUFTHANSA))
            return "LH";
        else if (code.equals(LUFTHANSA_CARGO))
            return "LH";
        else if (code.equals(CONDOR))
            return "DE";
        else if (code.equals(GERMANWINGS))
            return "4U";
        else if (code.equals(EUROWINGS))
            return "EW";
        else if (code.equals(LUFTHANSA_CITYLINE))
            return "CL";
        else if (code.equals(SWISS_INTERNATIONAL))
            return "LX";
        else if (code.equals(SWISSAIR))
            return "SR";
        else
            return null;
    }

}
