package com.lorvenix.flitebook.airlines;

import android.text.TextUtils;

import java.util.Arrays;

public class AirlineValidator {

    /**
     * Validate employeeid
     *
     * @param airlineCode the 3-letter airline code
     * @param employeeid  the part of the employee id after the airline code
     * @return null in case of valid employeeid, example employeeid otherwise
     */
    public static String validateEmployeeId(String airlineCode, String employeeid) {
        // DLH and GEC
        if (Arrays.asList(AirlineCodes.LUFTHANSA, AirlineCodes.LUFTHANSA_CARGO)
                .contains(airlineCode)) {
            // valid employee id: [0-9]{6}[A-Za-z]{1}
            boolean valid = !TextUtils.isEmpty(employeeid) && employeeid.matches("[0-9]{6}[A-Za-z]{1}");

            return valid ? null : "123456A";


        }

        // Airlines other than DLH and GEC have no rule, so any id passes, even an empty or null
        // one.
        return null;
    }
}
