/*
 * Maps an airline code to the drawable resource of its logo and returns -1 when no logo is known,
 * so callers must check the result before using it as a resource id.
 */
package com.lorvenix.flitebook.airlines;

import com.lorvenix.flitebook.R;

import java.util.Arrays;

public class AirlineIcons {
    /**
     * The three codes in the first list share one logo. The other checks call equals on the
     * constant, so a null argument falls through to -1.
     */
    public static int get(String airlineCode) {
        if (Arrays.asList(AirlineCodes.LUFTHANSA, AirlineCodes.LUFTHANSA_CARGO,
                AirlineCodes.LUFTHANSA_CITYLINE).contains(airlineCode))
            return R.drawable.airline_lufthansa_new;
        else if (AirlineCodes.CONDOR.equals(airlineCode))
            return R.drawable.airline_condor;
        else if (AirlineCodes.GERMANWINGS.equals(airlineCode))
            return R.drawable.airline_germanwings;
        else if (AirlineCodes.EUROWINGS.equals(airlineCode))
            return R.drawable.airline_eurowings;
        else if (AirlineCodes.SWISS_INTERNATIONAL.equals(airlineCode))
            return R.drawable.airline_swiss;
        else if (AirlineCodes.SWISSAIR.equals(airlineCode))
            return R.drawable.airline_swissair;
        else
            return -1;
    }
}
